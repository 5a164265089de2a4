package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TODO START
 */
public class AppListAdapter extends BaseAdapter {
    private ArrayList<AppInfo> apps;

    public AppListAdapter(Activity activity, ArrayList<AppInfo> apps, boolean isAddApps, HashMap<String, UserProfile> userManagerHashMap) {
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
        return new View(parent.getContext());
    }
}
