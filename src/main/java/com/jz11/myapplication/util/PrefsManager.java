/*
 * Reads and writes strings in one private SharedPreferences file, opened through the application
 * context from DownloadUtils. The object itself holds no state, so the lazily created instance and
 * any instance built with the public constructor all see the same data.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 保存一些参数到SharedPreferences中。
 */
public class PrefsManager {

	private static PrefsManager instance ;
	
	public PrefsManager() {
	
	} 
	
	public static PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}
	
	private Editor getEditor(){
		SharedPreferences preferences = getPreferences();
		Editor editor =null;
		if (preferences != null) {
			editor = preferences.edit();
		}
		return editor;
	}
	
	private SharedPreferences getPreferences(){
		return DownloadUtils.getAppContext().getSharedPreferences("com.gm88.client", Context.MODE_PRIVATE);
	}

    public String getString(String key){
		SharedPreferences preferences = getPreferences();
		if(preferences != null){
			// A key that was never stored reads as an empty string.
			return preferences.getString(key,"");
		}else{
			return "" ;
		}
	}

	public boolean putString(String key,String value){
		Editor editor = getEditor() ;
		if (editor != null ) {
			// commit writes synchronously, but its boolean result is ignored, so true only means
			// an editor was obtained.
			editor.putString(key, value).commit();
			return true ;
		}else{
			return false ;
		}
	}

}
