/*
 * Application subclass that gets the shared product-selection manager once at process start and
 * hands it to any component holding the application.
 */
package com.fenteza.wash.data;

import android.app.Application;

import com.fenteza.wash.mgr.SelectProductMgr;

/******************************************************
 * info: 存储全局内存数据
 ******************************************************/
public class YzlApp extends Application{

	SelectProductMgr selectProductMgr;
	
	public void onCreate() {
		super.onCreate();
		selectProductMgr = SelectProductMgr.getInstance();
	}
	
	public SelectProductMgr getSelectProductMgr(){
		return selectProductMgr;
	}

}
