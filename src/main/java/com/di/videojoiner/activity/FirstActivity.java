/*
 * Sets up the app's start screen: a full-screen layout, a three-column grid of promoted apps,
 * several ad units, and buttons that open the gallery or the output screen, asking for
 * READ_EXTERNAL_STORAGE first on Android M and later. onCreate fixes the order of work: it creates
 * the link fetcher and config loader, sends the token once, binds views, sets up the grid and
 * loads ads. It then runs crash recovery, which cancels a leftover merge process and clears its
 * files. The promoted-app list arrives either through the AppLinksListener callbacks, which also
 * cache it in AppConstants, or offline from cached JSON config. A network receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.di.videojoiner.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.di.videojoiner.R;
import com.di.videojoiner.adapter.ResultAdapter;
import com.di.videojoiner.acti.ExitActivity;
import com.di.videojoiner.acti.WebActivity;
import com.di.videojoiner.gallery.GalleryActivityNew;
import com.di.videojoiner.network.TokenUploader;
import com.di.videojoiner.parser.AppConstants;
import com.di.videojoiner.parser.AppInfo;
import com.di.videojoiner.parser.AppLinkFetcher;
import com.di.videojoiner.parser.ConfigLoader;
import com.di.videojoiner.parser.NetworkChangeReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity implements
        View.OnClickListener, AppLinkFetcher.AppLinksListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no FirstActivity is alive;
     * scanMediaFile and onActivityResult read it instead of this.
     */
    public static FirstActivity instance;

    // Shared Pref variables
    static SharedPreferences sharedPrefs;
    static SharedPreferences.Editor prefsEditor;
    ImageView menuButton;
    /**
     * Cached value of the "gm" preference: empty before the first run, "0" while the token upload
     * is still pending, "1" once it has been started.
     */
    String gmValue;
    /**
     * Creates the MergedVideos folder on external storage if needed, as a side effect of asking
     * for the path, and returns the absolute path of blank.mp3 inside it; copyFfmpegBinary writes
     * to this path.
     */
    public static String getBlankMp3Path() {
        File root = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/MergedVideos");
        if (!root.exists()) {
            root.mkdirs();
        }
        File outfile = new File(root.getAbsolutePath() + "/blank.mp3");
        return outfile.getAbsolutePath();
    }

    /**
     * Asks the media scanner to re-read one path after the file there was deleted or changed; the
     * completion callback is empty and any exception is swallowed, so the caller never learns the
     * outcome.
     */
    private void scanMediaFile(String fileName) {
        try {
            // Uses the static instance as the Context, so this only works after onCreate has
            // assigned instance.
            MediaScannerConnection.scanFile(instance,
                    new String[]{fileName.trim()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Runs the once-per-install token upload. The "gm" preference moves from empty to "0" on the
     * first launch, and to "1" once TokenUploader has been started with the app name. When there
     * is no network, it stays at "0" and the upload is retried on a later launch.
     */
    private void runStartupTask(String appName) {
        sharedPrefs = getSharedPreferences(this.getPackageName(),
                Context.MODE_PRIVATE);
        gmValue = sharedPrefs.getString("gm", "");
        // startCount is never written in this class, so it is 0 here and the test depends only on
        // the preference being empty.
        if (startCount == 0 && gmValue.equals("")) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmValue = sharedPrefs.getString("gm", "");
        }
        if (AppConstants.isNetworkAvailable(FirstActivity.this)) {
            try {
                // The flag is committed as "1" right after execute returns, whatever the upload's
                // own result.
                if (gmValue.equals("0")) {
                    new TokenUploader(getApplicationContext()).execute(appName);
                    prefsEditor = sharedPrefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    // Recyclerview
    private RecyclerView appListView;
    private ResultAdapter resultAdapter;

    // Banner
    private LinearLayout bannerContainer;

    /**
     * Builds a new ResultAdapter for each call, so every list passed in replaces the grid contents
     * completely.
     */
    private void setupList(ArrayList<AppInfo> appList) {
        appListView.setVisibility(View.VISIBLE);
        resultAdapter = new ResultAdapter(this, appList);
        appListView.setAdapter(resultAdapter);
    }

    /**
     * Cancels a merge that was still running from an earlier session. It sets the broadcast
     * receiver's cancel flag and zeroes the progress value, finds the merge service's process,
     * deletes the output file and rescans its path so the gallery drops it, kills the process and
     * finally empties the FFmpeg list file.
     */
    private void stopMergeService() {
        try {
            FFmpegBroadCastReciever.isCancelled = true;
            progressShowActivity.progressValue = 0;
        } catch (Exception e) {

        }
        // Stays 0 when no running service matches; the lookup scans at most 1000 services.
        int pid1 = 0;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager
                .getRunningServices(1000);
        // If several services match, the pid of the last match is the one kept.
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).process
                    .contains("videotomergeservice4")) {
                pid1 = runningServiceInfos.get(i).pid;
            }
        }
        try {
            File file = new File(PreferenceStore.getFilePath(this,
                    PreferenceStore.outputFilePathKey));
            if (file.exists()) {
                file.delete();
            }
            // Runs after the delete so the media store learns that the file is gone.
            scanMediaFile(PreferenceStore.getFilePath(this,
                    PreferenceStore.outputFilePathKey));
        } catch (Exception e) {

        }
        android.os.Process.killProcess(pid1);
        // Runs after the kill so the stopped process can no longer write to the list file.
        clearOutputFile();
    }

    /**
     * Holds 32 screen names: the first 16 are forward screens and the next 16 are their "Back_"
     * counterparts in the same order, so index i + 16 names the back entry for index i (0 gives
     * "First_Activity" and 16 gives "Back_First_Activity").
     */
    public static String[] activityNames = new String[]{"First_Activity",
            "Gallary_Activity", "Overlay_Activity", "Sticker_Activity",
            "TextPreview_Activity", "TextAdd_Activity", "Effect_Activity",
            "Trim_Activity", "Videotomp3_Activity", "VidSpeed_Activity",
            "Output_Activity", "PreviewPlayer_Activity", "Compress_Activity",
            "Convert_Activity", "AddAudio_Activity", "AddListAudio_Activity",
            "Back_First_Activity", "Back_Gallary_Activity",
            "Back_Overlay_Activity", "Back_Sticker_Activity",
            "Back_TextPreview_Activity", "Back_TextAdd_Activity",
            "Back_Effect_Activity", "Back_Trim_Activity",
            "Back_Videotomp3_Activity", "Back_VidSpeed_Activity",
            "Back_Output_Activity", "Back_PreviewPlayer_Activity",
            "Back_Compress_Activity", "Back_Convert_Activity",
            "Back_AddAudio_Activity", "Back_AddListAudio_Activity"};
    /**
     * Public and static; each launch of the gallery or output screen from this class resets it to
     * 0.
     */
    public static int launchFlag = 0;

    /**
     * Must run after setContentView, since every lookup reads the inflated first_screen layout.
     * Only the menu and more buttons get this activity as click listener; onClick handles them.
     */
    private void bindViews() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        appListView = findViewById(R.id.rvApplist);
        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        bannerContainer = findViewById(R.id.ll_banner);
        startButton = findViewById(R.id.startbtn);
        myCreationButton = findViewById(R.id.iv_mycreation);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        appListView.setHasFixedSize(true);
        // The grid has 3 columns and scrolls vertically; with setHasFixedSize, the RecyclerView
        // keeps its own size when adapter contents change.
        android.support.v7.widget.GridLayoutManager llm = new android.support.v7.widget.GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appListView.setLayoutManager(llm);
    }

    /**
     * Writes the banner bitmap to image.png in the external cache and opens a share chooser with
     * the app's store page as text and the file as the stream.
     */
    private void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        File outFile = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(outFile);
            // Quality 100 is ignored by the PNG format, which is lossless.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any write failure is rethrown unchecked, so the chooser is never shown with a
            // missing or partial file.
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The link is built from getPackageName, so it follows the installed package id.
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Opens AppConstants.termsLink, which loadSplashJson may replace with the ac_link value from
     * config. When no app can handle the URI, it shows a toast instead of crashing.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse(AppConstants.termsLink);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Ad Loader
    private AppLinkFetcher adLoader;
    private ConfigLoader configLoader;

    /**
     * Passes this activity as the AppLinksListener, so the fetched list comes back through
     * onSplashLinks.
     */
    private void loadAds() {
        adLoader.fetchSplashLinks(this, AppConstants.splashPath);
    }

    /**
     * Its results come back through onExitLinks, which only caches them.
     */
    private void loadSecondaryAds() {
        adLoader.fetchExitLinks(this, AppConstants.exitPath);
    }

    /**
     * Offline fallback for the promoted-app grid, read from the cached "splash1_json" config
     * string. It can also override the terms and privacy links, and it does nothing when the
     * string is empty.
     */
    private void loadSplashJson() {
        String res = configLoader.getString("splash1_json");
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject mainObj = new JSONObject(res);
                JSONArray appArray = null;
                // optString returns an empty string for a missing key, so only a non-empty value
                // replaces the current link.
                if (mainObj.optString("ac_link") != null && !TextUtils.isEmpty(mainObj.optString("ac_link"))) {
                    AppConstants.termsLink = mainObj.optString("ac_link");
                }
                if (mainObj.optString("privacy_link") != null && !TextUtils.isEmpty(mainObj.optString("privacy_link"))) {
                    AppConstants.privacyLink = mainObj.optString("privacy_link");
                }
                // A missing "data" key throws JSONException, which is caught below; an empty array
                // leaves the grid as it was.
                appArray = mainObj.getJSONArray("data");
                if (appArray.length() != 0) {
                    ArrayList<AppInfo> appInfoList = new ArrayList<>();
                    appInfoList = adLoader.parseApps(appArray);
                    setupList(appInfoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Local widget variables.
    private ImageView startButton, myCreationButton, moreButton;

    // Starting App Count
    private int startCount;

    /**
     * launchFlag is reset before the gallery is started with the "Mergevideo" flag extra.
     */
    private void openGallery() {
        launchFlag = 0;
        Intent intent = new Intent(FirstActivity.this,
                GalleryActivityNew.class);
        intent.putExtra("flag", "Mergevideo");
        startActivity(intent);
        // Shows the Facebook interstitial only if one has finished loading; otherwise navigation
        // simply happens without an ad.
        showInterstitial();
    }

    /**
     * Same as openGallery but opens the output screen and uses the AdMob interstitial.
     */
    private void openMyCreations() {
        launchFlag = 0;
        Intent intent = new Intent(FirstActivity.this,
                ActivityOutputFragmentNew.class);
        startActivity(intent);
        showAdMobInterstitial();
    }

    private InterstitialAd fbInterstitial;

    /**
     * Creates and starts loading the Facebook interstitial; the listener only logs load errors,
     * and showInterstitial checks isAdLoaded before showing.
     */
    private void loadInterstitial() {
        fbInterstitial = new InterstitialAd(this, AppConstants.facebookInterstitialId);
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("jj", "onInterstitialDisplayed: " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        fbInterstitial.loadAd();
    }

    /**
     * The null check covers the offline path, where setupAds never creates the ad.
     */
    private void showInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded())
            fbInterstitial.show();
    }

    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Builds the AdMob interstitial with the configured unit id. Closing a shown ad triggers
     * loadAdMobInterstitial, so a fresh ad is loading for the next showAdMobInterstitial call.
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(AppConstants.adMobUnitId);

        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadAdMobInterstitial();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        };
        // Set the AdListener.
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    /**
     * adMobInterstitial must already be assigned; setupAds assigns it just before the first call.
     */
    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * isLoaded is false until a load completes, so early taps open the screen without an ad.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    private LinearLayout nativeAdContainer, nativeAdView;

    private NativeAd nativeAd;

    /**
     * Same as openPlayStore but with a caller-supplied URI, such as the market link built in the
     * rate menu item.
     */
    public void openUrl(String terms) {
        Uri uri = Uri.parse(terms);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null or empty list is ignored. Otherwise the list is cached in
     * AppConstants.moreAppsSplash, so setupAds can show it again on a later onCreate without
     * waiting for a fetch.
     */
    @Override
    public void onSplashLinks(ArrayList<AppInfo> appList) {
        if (appList != null && appList.size() > 0) {
            AppConstants.moreAppsSplash = appList;
            setupList(appList);
        }
    }

    /**
     * Empties the list file used by the FFmpeg receiver: opening a PrintWriter on an existing file
     * truncates it to zero length. Any failure, such as a missing folder, is swallowed.
     */
    public void clearOutputFile() {
        try {
            PrintWriter printWriter = new PrintWriter(new File(FFmpegBroadCastReciever.getListFilePath()));
            printWriter.print("");
            printWriter.close();
        } catch (Exception e) {
        }
    }

    /**
     * Only caches a non-empty list; setupAds checks this cache to decide whether to fetch the exit
     * list again.
     */
    @Override
    public void onExitLinks(ArrayList<AppInfo> appList) {
        if (appList != null && appList.size() > 0) {
            AppConstants.moreAppsExit = appList;
        }
    }

    /**
     * Copies the raw ffmpeg resource byte for byte to the path from getBlankMp3Path. It returns
     * true only when both the read and the write succeed, and false when the resource cannot be
     * read or the target cannot be opened or written.
     */
    public boolean copyFfmpegBinary() {
        boolean f = false;

        InputStream is = getBaseContext().getResources().openRawResource(R.raw.ffmpeg);
        byte[] buffer = null;
        try {
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();

        } catch (IOException e) {
            try { is.close(); } catch (IOException closeError) { }
            return f;
        }

        FileOutputStream fos = null;
        try {
            // getBlankMp3Path also creates the MergedVideos folder, so the stream can be opened
            // there.
            fos = new FileOutputStream(getBlankMp3Path());
            fos.write(buffer);
            fos.flush();
            fos.close();
            fos = null;
            buffer = null;
            return true;
        } catch (FileNotFoundException e) {
            fos = null;
            buffer = null;
            return false;
        } catch (IOException e) {
            try { fos.close(); } catch (IOException closeError) { }
            fos = null;
            buffer = null;
            return false;
        }
    }

    /**
     * On Android M and later, the gallery opens only with READ_EXTERNAL_STORAGE granted; otherwise
     * it asks with request code 10, and onRequestPermissionsResult opens the gallery once the
     * permission is granted. Older versions grant the permission at install, so the gallery opens
     * at once.
     */
    public void createvideo(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Chooses between two modes. Online, it hides the banner container, starts both interstitials
     * and the native ad, and fetches the promoted-app lists. Offline, it shows the banner
     * container and fills the grid from cached config JSON.
     */
    public void setupAds() {
        // Checking For Network Status
        if (AppConstants.isNetworkAvailable(FirstActivity.this)) {
            bannerContainer.setVisibility(View.GONE);
            loadInterstitial();
            loadNativeAd();
            adMobInterstitial = createAdMobInterstitial();
            loadAdMobInterstitial();
            loadAds();
            // The exit list is fetched only while the cache from onExitLinks is empty.
            if (AppConstants.moreAppsExit.size() <= 0) {
                loadSecondaryAds();
            }
            // A list cached by an earlier onSplashLinks is shown at once; otherwise loadAds is
            // asked again.
            if (AppConstants.moreAppsSplash.size() > 0) {
                setupList(AppConstants.moreAppsSplash);
            } else {
                loadAds();
            }
        } else {
            // No ad is requested in this branch, so the interstitial fields stay null and both
            // show methods skip the ad.
            bannerContainer.setVisibility(View.VISIBLE);
            loadSplashJson();
        }
    }

    /**
     * Starts loading a Facebook native ad. When it arrives, the ad_unit layout is inflated into
     * the native ad container, its fields and AdChoices view are filled in, and the title and
     * call-to-action are registered as the clickable views.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(FirstActivity.this,
                AppConstants.facebookNativeId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(FirstActivity.this);
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // Clearing the container first means a second load replaces the earlier ad instead
                // of stacking below it.
                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                ImageView adIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView adTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView adMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView adBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button adCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
                adTitle.setText(nativeAd.getAdTitle());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBody());
                adCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
                adMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(FirstActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> captionAndCTAViews = new ArrayList<>();
                captionAndCTAViews.add(adTitle);
                captionAndCTAViews.add(adCallToAction);
                // Only the title and call-to-action views receive ad clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, captionAndCTAViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("jj", "onInterstitialDisplayed:n " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Mirrors createvideo for the output screen, with request code 12 so the permission callback
     * knows which screen to open.
     */
    public void mycreationvideo(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openMyCreations();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            }
        } else {
            openMyCreations();
        }
    }

    /**
     * Both result paths finish an activity: code 3231 finishes the live instance, and code 2
     * passes RESULT_OK up and finishes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3231) {
            if (resultCode == RESULT_OK) {
                instance.finish();
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }

    /**
     * Opens ExitActivity instead of finishing. NEW_TASK together with CLEAR_TASK removes the
     * existing task, so Back cannot return to this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Menu Button Click
            case R.id.menu:
                showPopup(view);
                break;

            // More Button Click
            case R.id.iv_more:
                // The link is opened only when a network is available and termsLink is set; both
                // failures show the same toast.
                if (AppConstants.isNetworkAvailable(FirstActivity.this)) {
                    if (AppConstants.termsLink != null) {
                        openUrl(AppConstants.termsLink);
                    } else {
                        Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.first_screen);
        // Both objects are created before setupAds, which uses them on either network path.
        adLoader = new AppLinkFetcher();
        configLoader = ConfigLoader.getInstance(this);
        runStartupTask(getResources().getString(R.string.app_name));
        // bindViews must run before setupRecyclerView and setupAds, which use the bound views.
        bindViews();
        setupRecyclerView();
        setupAds();

        //PERMISSION FOR M-OS OR ABOVE
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Runs only when the permission is missing and no rationale is due, which is the case
            // on the first request or after "don't ask again".
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        // Assigned before the crash check because stopMergeService reaches scanMediaFile, which
        // uses instance as its Context.
        instance = this;
        if (PreferenceStore.getCrashFlag(this, PreferenceStore.crashFlagKey)) {
            // Recovery runs only within 12 hours (1000 * 60 * 60 * 12 = 43,200,000 ms) of the
            // stored crash time. For example, a crash stored 5 hours ago cancels the merge, while
            // one from 13 hours ago is left alone.
            if (System.currentTimeMillis() < PreferenceStore.getCrashTime(this, PreferenceStore.crashTimeKey) + 1000 * 60 * 60 * 12) {
                stopMergeService();
            }
        }
        // The flag and time are cleared on every start, so a crash record is acted on at most
        // once.
        PreferenceStore.putBoolean(this, PreferenceStore.crashFlagKey, false);
        PreferenceStore.putLongPref(this, PreferenceStore.crashTimeKey, 0L);
        // The copy runs on every launch, and its return value is ignored.
        copyFfmpegBinary();
    }


    @Override
    protected void onDestroy() {
        // Cleared before super so that no static reference keeps the destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory",
                "FirstActivity low memory jordan");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each receiver is unregistered exactly once.
        unregisterReceiver(networkReceiver);
    }

    /**
     * Request codes match the callers: 1 is share, 2 the startup prompt (nothing follows it), 10 is
     * gallery, 12 is my creations. On denial, each case asks again with its own code while the
     * system still shows the prompt, so a denial with "don't ask again" ends there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Each request asks for one permission, so its result is at index 0.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;
            case 10:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                    }
                }
                break;
            case 12:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMyCreations();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * A new instance is made in each onResume and dropped from the system in the next onPause.
     */
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for connectivity changes only while the screen is in the foreground.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("FirstActivity",
                "FirstActivity OnStop jordan");
        super.onStop();
    }

    /**
     * Opens the gallery like openGallery but with no permission check and no interstitial.
     */
    public void onclickMergeVideoBtn(View view) {

        launchFlag = 0;
        Intent i = new Intent(FirstActivity.this,
                GalleryActivityNew.class);
        i.putExtra("flag", "Mergevideo");
        startActivity(i);
    }

    /**
     * Opens the output screen like openMyCreations but with no permission check and no
     * interstitial.
     */
    public void onclickMystudioBtn(View view) {
        launchFlag = 0;
        Intent intent = new Intent(FirstActivity.this,
                ActivityOutputFragmentNew.class);
        startActivity(intent);
    }


    /**
     * Shows the overflow menu from main_menu. Rate opens this package's market page, and share
     * goes through the same permission flow as the gallery but with request code 1. More opens
     * termsLink, and policy opens WebActivity only when the privacy link is set and the device is
     * online.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(FirstActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu popupMenu = popup.getMenu();
        for (int i = 0; i < popupMenu.size(); i++) {
            SubMenu subMenu = popupMenu.getItem(i).getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @java.lang.Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:
                        openUrl("market://details?id=" + FirstActivity.this.getPackageName());
                        break;
                    case R.id.share:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareImage();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // A grant is handled in onRequestPermissionsResult under code 1,
                                // which then calls shareImage.
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        } else {
                            shareImage();
                        }
                        break;
                    case R.id.more:
                        if (AppConstants.isNetworkAvailable(FirstActivity.this)) {
                            if (AppConstants.termsLink != null) {
                                // openPlayStore reads termsLink itself; the null check only
                                // decides between opening it and showing the toast.
                                openPlayStore();
                            } else {
                                Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.policy:
                        if (AppConstants.isNetworkAvailable(FirstActivity.this)) {
                            if (AppConstants.privacyLink != null) {
                                // privacyLink is checked but not passed in the intent.
                                Intent intent = new Intent(FirstActivity.this, WebActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Returns true for every item, including ids not listed above, so the click counts
                // as handled.
                return true;
            }
        });
        popup.show();
    }
}
