/*
 * Binds a list of AppInfo entries to item_app cells, loads each icon with Glide and opens the
 * entry's link on a tap. The adapter keeps the caller's list object itself, so getItemCount always
 * reports that list's current size.
 */
package com.di.videojoiner.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.di.videojoiner.R;
import com.di.videojoiner.parser.AppInfo;

import java.util.ArrayList;

/**
 * The grid of promoted apps: each cell shows the app's icon and name, and a tap opens its link.
 * A null list, which parseApps gives for a malformed reply, shows no cell.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.AppHolder> {

    private final Context context;
    private final ArrayList<AppInfo> apps;

    public ResultAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        // With an empty list in place of null, getItemCount returns 0 instead of throwing.
        this.apps = apps == null ? new ArrayList<AppInfo>() : apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Final so that the click listener below can capture this position's entry.
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getName());
        // The launcher icon is shown both while the icon loads and when loading fails.
        Glide.with(context).load(app.getIconLink()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any link parses; the toast appears only when no installed activity can view
                    // the URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the icon and name views once per cell, so binding can reuse them.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
        }
    }
}
