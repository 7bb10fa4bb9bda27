/*
 * Keeps the signed-in user as a JSON string in one private preferences file, reached through a
 * shared instance that is created on first use. Writing an empty string marks that no user is
 * signed in.
 */
package com.fenteza.wash.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenteza.wash.model.User;
import com.fenteza.wash.util.JsonParser;

public class UserInfo{

	static UserInfo instance;
	SharedPreferences userPaper;

	public static UserInfo getInstance(Context context){
		if(instance == null){
			instance = new UserInfo(context);
		}

		return instance;
	}

	private UserInfo(Context context){
		super();
		// The file is the package name plus "_yzl", opened as private.
		userPaper = context.getSharedPreferences(Config.PAKAGE_NAME + "_yzl", Context.MODE_PRIVATE);
	}
	

	public void setCurrentUser(User user){
		userPaper.edit().putString("current_user", JsonParser.ObjectToJsonStr(user)).commit();
	}
	
	public void setEmptyUser(){
		userPaper.edit().putString("current_user", "").commit();
	}
	
	/**
	 * An empty or absent value yields null, so callers treat null as signed out.
	 */
	public User getCurrentUser(){
		
		String jsonUser = userPaper.getString("current_user", "");
		
		return TextUtils.isEmpty(jsonUser)?null:(User)JsonParser.jsonToObject(jsonUser, User.class);
	}

}
