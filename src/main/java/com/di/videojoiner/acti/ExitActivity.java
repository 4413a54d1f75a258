/*
 * Shows the exit apps in a three-column grid backed by the shared AppConstants.moreAppsExit list,
 * and fetches them again if connectivity returns while the grid is empty. A NetworkChangeReceiver
 * built with this activity is registered in onResume and removed in onPause, so connectivity
 * broadcasts reach it only while the screen is in front. Fetched lists come back through
 * onExitLinks, which replaces the grid's adapter and also stores the list for later visits.
 */
package com.di.videojoiner.acti;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.IntentFilter;

import com.di.videojoiner.R;
import com.di.videojoiner.activity.FirstActivity;
import com.di.videojoiner.adapter.ResultAdapter;
import com.di.videojoiner.parser.AppConstants;
import com.di.videojoiner.parser.AppInfo;
import com.di.videojoiner.parser.AppLinkFetcher;
import com.di.videojoiner.parser.NetworkChangeReceiver;

import java.util.ArrayList;

/**
 * The exit screen that Back on the home screen opens: the exit apps that FirstActivity fetched,
 * Exit to leave the app and Back to return to the home screen.
 */
public class ExitActivity extends Activity implements AppLinkFetcher.AppLinksListener {

    private RecyclerView appListView;
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appListView = findViewById(R.id.rvExitApps);
        appListView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // ResultAdapter turns a null list into an empty one, so a missing list just shows no
        // cells.
        appListView.setAdapter(new ResultAdapter(this, AppConstants.moreAppsExit));
        findViewById(R.id.btnExitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this screen; unlike Back, it starts nothing.
                finish();
            }
        });
        findViewById(R.id.btnExitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }

    /**
     * Fetches the exit apps again while the list is still empty and the network is up.
     */
    public void onNetworkChanged() {
        // A grid that already has cells is never fetched again, so reconnecting after the list has
        // loaded does nothing.
        if (appListView.getAdapter().getItemCount() == 0 && AppConstants.isNetworkAvailable(this)) {
            new AppLinkFetcher().fetchExitLinks(this, AppConstants.exitPath);
        }
    }

    @Override
    public void onSplashLinks(ArrayList<AppInfo> list) {
    }

    @Override
    public void onExitLinks(ArrayList<AppInfo> list) {
        // A null or empty reply keeps the current adapter and the stored list.
        if (list != null && list.size() > 0) {
            // Once the list is stored, the next exit screen shows it without another fetch.
            AppConstants.moreAppsExit = list;
            appListView.setAdapter(new ResultAdapter(this, list));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
