/*
 * Binds QuickAccessItem names to single-TextView rows. Each row's left icon is picked by the
 * hosting ListView's checked state at the moment the row is bound.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.ubuntu.model.QuickAccessItem;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

/**
 * The explorer's quick access list; the checked row shows its selected icon.
 */
public class QuickAccessAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<QuickAccessItem> apps;

    public QuickAccessAdapter(Activity activity, ArrayList<QuickAccessItem> apps) {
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
        // The quick_access_item layout must have a TextView as its root, or this cast throws.
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.quick_access_item, parent, false));
        QuickAccessItem item = apps.get(position);
        row.setText(item.name);
        // The parent must be a ListView with a choice mode set. The icon changes only when the row
        // is bound again, so the list has to redraw after a check.
        row.setCompoundDrawablesWithIntrinsicBounds(((ListView) parent).isItemChecked(position)
                ? item.selectedImg : item.img, null, null, null);
        return row;
    }
}
