/*
 * Fills this_pc_grid_items cells from AppAdItem entries. Each cell shows the name as text and the
 * image fetched by Glide with a loading placeholder, and a click opens the app's store listing by
 * package name.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.model.AppAdItem;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

/**
 * The More Apps grid: each app or game offered by the remote config; a tap opens its store page.
 */
public class MoreAppsAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<AppAdItem> apps;

    public MoreAppsAdapter(Activity activity, ArrayList<AppAdItem> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.this_pc_grid_items, parent, false);
        }
        final AppAdItem app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(app.name);
        // Glide ties each request to its ImageView, so a recycled cell drops the request for its
        // earlier position instead of showing that image over the new one.
        Glide.with(activity).load(app.image).placeholder(R.drawable.loading)
                .into((ImageView) convertView.findViewById(R.id.imageView1));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme is tried first, and only a store app on the device
                    // handles it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.pkg)));
                } catch (ActivityNotFoundException e) {
                    // With no app for that scheme, ActivityNotFoundException leads to the same
                    // listing opened as an https page for the same package.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.pkg)));
                }
            }
        });
        return convertView;
    }
}
