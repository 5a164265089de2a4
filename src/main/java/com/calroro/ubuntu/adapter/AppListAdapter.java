/*
 * Binds each AppInfo in the given list to an app_list_item row, showing its label and an icon
 * loaded through AppIconRequestHandler for the profile the map holds under the app's userId. In
 * add-apps mode the check box writes straight into AppInfo.isSelected. Whoever owns the list
 * therefore reads the selection from those same objects, because the adapter keeps the list and
 * map it was given rather than copies.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.ubuntu.helper.AppIconRequestHandler;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of AppsListActivity: icon and label; in add-apps mode a check box that selects the app.
 */
public class AppListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<AppInfo> apps;
    private final boolean isAddApps;
    /**
     * Keyed by AppInfo.userId; a missing key hands null to the icon lookup.
     */
    private final HashMap<String, UserProfile> userManagerHashMap;

    public AppListAdapter(Activity activity, ArrayList<AppInfo> apps, boolean isAddApps, HashMap<String, UserProfile> userManagerHashMap) {
        this.activity = activity;
        this.apps = apps;
        this.isAddApps = isAddApps;
        this.userManagerHashMap = userManagerHashMap;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.app_list_item, parent, false);
        }
        final AppInfo app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.label);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(
                AppIconRequestHandler.getIcon(activity, app.pkg, app.activityInfoName, userManagerHashMap.get(app.userId)));
        if (isAddApps) {
            // The row toggles its check box; a row click listener keeps the list's own click away.
            final CheckBox cb_select = convertView.findViewById(R.id.cb_select);
            cb_select.setVisibility(View.VISIBLE);
            // The old listener is detached first because a recycled row still carries the one
            // bound to another app, and setChecked would otherwise write this row's state into
            // that other app.
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(app.isSelected);
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    app.isSelected = isChecked;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling fires the checked-change listener above, so a tap on the row
                    // updates isSelected just as a tap on the box does.
                    cb_select.toggle();
                }
            });
        }
        return convertView;
    }
}
