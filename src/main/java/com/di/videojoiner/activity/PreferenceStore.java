/*
 * Reads and writes a few app values in the default SharedPreferences, named by the public key
 * fields below. Each getter reads storage only when the given key matches one of its own keys,
 * ignoring case, and otherwise returns a fallback without reading. Every writer commits
 * synchronously. The key fields are static but not final, so reassigning one changes which entry
 * all callers read and write.
 */
package com.di.videojoiner.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceStore {

	public static String crashFlagKey = "Crash_Flag";




	public static String crashTimeKey = "Crash_Time";



	public static String totalTimeKey="TotalTime_string";

	public static String inputFilePathKey="inputfilepath_string";





	public static String outputFilePathKey="outputfilepath_string";







	/**
	 * Returns 0 for any key other than crashTimeKey. The check ignores case but the lookup uses
	 * the key as passed, so "crash_time" passes the check yet reads a different entry, normally
	 * absent, and gives 0. A null key throws NullPointerException.
	 */
	public static Long getCrashTime(Context context, String key){

		Long temp = 0L;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(key.equalsIgnoreCase(PreferenceStore.crashTimeKey)){
			temp = sp.getLong(key, 0);
		}

		return temp;

	}



	public static Long getTotalTime(Context context, String key){

		Long temp = 0L;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(key.equalsIgnoreCase(PreferenceStore.totalTimeKey)){
			temp = sp.getLong(key, 0);
		}

		return temp;

	}




	/**
	 * Returns the stored path for the input or output key, "0" if that entry is unset, and "" for
	 * any other key.
	 */
	public static String getFilePath(Context context, String key){

		String temp = "";

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(key.equalsIgnoreCase(PreferenceStore.inputFilePathKey)){
			temp = sp.getString(key, "0");
		}

		if(key.equalsIgnoreCase(PreferenceStore.outputFilePathKey)){
			temp = sp.getString(key, "0");
		}

		return temp;

	}




	public static Boolean getCrashFlag(Context context, String key){

		Boolean temp = false;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(key.equalsIgnoreCase(PreferenceStore.crashFlagKey)){
			temp = sp.getBoolean(key, false);
		}

		return temp;

	}

	
	public static void putString(Context context, String key, String value){
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}	
	
	public static void putBoolean(Context context, String key, Boolean value){
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	

	public static void putLong(Context context, String key, Long value){
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Performs the same write as putLong.
	 */
	public static void putLongPref(Context context, String key, Long value){
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	

}
