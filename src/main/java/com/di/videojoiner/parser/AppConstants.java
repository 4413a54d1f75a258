/*
 * Holds app-wide static settings and shared lists, plus two helpers: a connectivity check and a
 * scan that appends a folder's MP4 paths to videoPaths. AppLinkFetcher builds its request URL from
 * baseUrl, the request path, "/" and serviceVersion. Its splash response overwrites privacyLink
 * and termsLink.
 */
package com.di.videojoiner.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class AppConstants {
	/**
	 * Filled here only by collectMp4Files and never cleared in this class, so scanning the same
	 * folder twice adds each path twice.
	 */
	public static ArrayList<String> videoPaths = new ArrayList<>();
	public static String brandName="Logo Maker";
	public static String appName="Video Joiner";
	public static String playStoreUrl ="https://play.google.com/store/apps/details?id=com.di.logomaker";
	public static ArrayList<AppInfo> moreAppsSplash= new ArrayList<>();
	public static ArrayList<AppInfo> moreAppsExit = new ArrayList<>();

	/*** For fetching more app links from server*/
	public static String serviceVersion="58";
	public static String baseUrl="http://backend.example/service";
	public static String splashPath="/app_link/photo_editor_splash";
	public static String exitPath="/app_link/photo_editor_exit";
	public static String privacyLink="";
	public static String termsLink="";
	public static File shayariFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Shayari");

	public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
	public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

	public static String adMobUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * it returns false.
	 */
	public  static  Boolean isNetworkAvailable(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans only the folder's direct entries, last listed first. The match is a case-sensitive
	 * ".mp4" anywhere in the path, so "a.mp4.tmp" is taken and "A.MP4" is not. listFiles returns
	 * null for a non-folder or an unreadable folder, and then only a message is printed.
	 */
	public static void collectMp4Files(File folder){
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles != null) {
			for (int i = listOfFiles.length-1 ; i >= 0 ;  i--) {
				String filePath = listOfFiles[i].toString();
				File file = new File(filePath);
				String f_size = ""+file.length();
				Log.d(""+f_size, ""+file.length());
				if (file.toString().contains(".mp4")) {
					AppConstants.videoPaths.add(filePath);
					Log.e("file", "listAllImages: "+filePath);
				}
				System.out.println(filePath);
			}
		} else {
			System.out.println("Empty Folder");
		}

	}

}
