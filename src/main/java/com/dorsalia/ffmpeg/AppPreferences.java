/*
 * Wraps the private SharedPreferences file "videosettings" as one shared instance that holds two
 * integers, a success flag and a view type. Each setter writes through the one shared Editor and
 * commits synchronously, so the value is on disk before the setter returns.
 */
package com.dorsalia.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private static AppPreferences instance;

	private String settingsName = "videosettings";
	private String galleryAdsKey = "galleryMultyAds";
	private String galleryAdsCounterKey = "galleryMultyAdsCounter";
	private String galleryInsideCounterKey = "galleryMultyAdsCounterInside";
	private String galleryInsideAdsKey = "galleryMultyAdsInside";
	private String outputAdsKey = "outputMultyAds";
	private String outputAdsCounterKey = "outputMultyAdsCounter";
	private String audioAdsKey = "AudioListMultyAds";
	private String audioAdsCounterKey = "AudioListMultyAdsCounter";
	private String viewTypeKey = "viewType";
	private String outputNativeAdsKey = "Output_activity_native_ads";
	private String successFlagKey = "Successflag";

	public AppPreferences(Context c) {
		this.prefs = c.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	/**
	 * The first Context passed in decides which preferences object is kept; later calls ignore
	 * their argument and return the cached instance.
	 */
	public static AppPreferences getInstance(Context c) {
		if (instance == null) {
			instance = new AppPreferences(c);
		}
		return instance;
	}

	public int getSuccessFlag() {
		return this.prefs.getInt(this.successFlagKey, 0);
	}

	public void setSuccessFlag(int flag) {
		this.editor.putInt(this.successFlagKey, flag).commit();
	}

	public int getViewType() {
		// Defaults to 1 when nothing is stored, while the success flag defaults to 0.
		return this.prefs.getInt(this.viewTypeKey, 1);
	}

	public void setViewType(int viewType) {
		this.editor.putInt(this.viewTypeKey, viewType).commit();
	}
}
