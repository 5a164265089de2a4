package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;



/**
 * TODO THEMES
 */
public class ColorsAdapter extends BaseAdapter {
    private String[] apps;

    public ColorsAdapter(Activity activity, String[] apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.length;
    }

    @Override
    public Object getItem(int position) {
        return apps[position];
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
