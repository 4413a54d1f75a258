/*
 * Keeps string settings in one private SharedPreferences file named after the app_name resource.
 * getInstance must run first, because it sets the static context and file name that getString and
 * putString read.
 */
package com.di.videojoiner.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.di.videojoiner.R;

/**
 * The ConfigLoader (derived from Singleton design pattern) is used to save
 * arbitrary user data required for application functioning.
 */
public class ConfigLoader {

	/**
	 * Shared by every caller of the single instance; only getInstance assigns it.
	 */
	private static Context context;

	/** The single instance. */
	private static ConfigLoader instance = null;

	/** Name of the shared preferences file. */
	public static String appName;

	/**
	 * Gets the single instance of ConfigLoader.
	 * 
	 * @return single instance of ConfigLoader
	 */
	public static ConfigLoader getInstance(Context con) {
		// Every call replaces the static context and re-reads the file name from app_name. The
		// latest caller's context then serves every holder of the single instance.
		context = con;
		appName = context.getString(R.string.app_name);
		// The object is made only once; later calls only refresh context and appName.
		if (instance == null) {
			instance = new ConfigLoader();
		}

		return instance;
	}

	
    /**
     * Opens the preferences on every call, so a value written by putString is seen at once.
     */
    public String getString(String key) {
        if (context != null) {

            // A missing key yields "", as does any call made before
            // getInstance has set a context.
            SharedPreferences pref = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            return pref.getString(key, "");

        }
        return "";
    }

   

	/**
	 * Put string.
	 * 
	 * @param key
	 *            the key
	 * @param stringValue
	 *            the string value
	 */
    public void putString(String key, String stringValue) {

        SharedPreferences prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An existing value under the same key is replaced.
        editor.putString(key, stringValue);
        // commit writes synchronously, blocking the caller until the disk write finishes.
        editor.commit();


    }

}
