/*
 * Process-wide settings backed by a private SharedPreferences file, created on the first
 * getInstance call; later context arguments are ignored. String values are read and written
 * straight through. The two flags are cached fields filled only by load, so their getters return
 * false and 0 until load runs.
 */
package com.pelmezo.kphone.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
	private static ConfigStore instance;
	private SharedPreferences prefs;
	
	private boolean virtualRoomsOn;
	private int saveMyFavIn;
	
	private ConfigStore(Context context){
		prefs = context.getSharedPreferences("thunderConfig", Context.MODE_PRIVATE);
	}
	
	public static ConfigStore getInstance(Context context){
		if(instance == null){
			instance = new ConfigStore(context);
		}
		return  instance;
	}
	
	public String getValue(String key) {
		// A missing key yields the empty string, not null.
		return prefs.getString(key, "");
	}

	public void load(){
		virtualRoomsOn = prefs.getBoolean("VirtualRoomsOn", false);
		saveMyFavIn = prefs.getInt("SaveMyFavIn", 0);		
	}
	
	public void putValue(String key, String value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// commit writes synchronously before returning.
		edit.commit();
	}
	public boolean isVirtualRoomsOn() {
		return virtualRoomsOn;
	}

	public int getSaveMyFavIn() {
		return saveMyFavIn;
	}
}
