package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calroro.ubuntu.model.QuickAccessItem;

import java.util.ArrayList;

/**
 * TODO FILES
 */
public class QuickAccessAdapter extends BaseAdapter {
    private ArrayList<QuickAccessItem> apps;

    public QuickAccessAdapter(Activity activity, ArrayList<QuickAccessItem> apps) {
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
