/*
 * Supplies one page per product category to a view pager. Each page title is the category's name,
 * and each page is a new ClothsShowFragment that gets the listener passed to the constructor and
 * the category as a JSON string argument.
 */
package com.fenteza.wash.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenteza.wash.model.ProductCategory;
import com.fenteza.wash.ui.ClothsShowFragment;
import com.fenteza.wash.util.JsonParser;

import java.util.List;

public class ClotherAdapter extends FragmentPagerAdapter{

	String[] titles; 
	ClothsShowFragment.OnSelectedProductsChangedLinstenr activity;
	List<ProductCategory> productCategories;

	
	public ClotherAdapter(FragmentManager fm,List<ProductCategory> productCategories, ClothsShowFragment.OnSelectedProductsChangedLinstenr activity) {
		super(fm);
		this.productCategories=productCategories;
		this.activity = activity;
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		return productCategories.get(position).getName();
	}
	
    
    @Override
    public Fragment getItem(int position) {
    	
    	// The pager asks for positions from 0 to getCount() - 1, so each position indexes directly
    	// into the category list.
    	ProductCategory productCategory = productCategories.get(position);
    	ClothsShowFragment clothsShowFragment = new ClothsShowFragment();
    	clothsShowFragment.setOnSelectedProductsChangedLinstenr(activity);
   		Bundle productsData = new Bundle();
   		// The category is passed as JSON text under the key "product_category", so code that reads
   		// the fragment's arguments must use the same key.
   		productsData.putString("product_category", JsonParser.ObjectToJsonStr(productCategory));
   		clothsShowFragment.setArguments(productsData);
        return clothsShowFragment;

    }

    
    @Override
    public int getCount() {
    	return productCategories.size();
    }

}
