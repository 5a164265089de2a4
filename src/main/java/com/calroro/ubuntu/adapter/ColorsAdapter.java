/*
 * Each swatch is a bare View built in code, with no layout to inflate, sized to the full width and
 * 64 dp tall. A tap writes the colour to default shared preferences and closes the host activity,
 * which its caller sees as RESULT_OK.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

/**
 * The palette of ColorsActivity: one swatch per bare-hex colour. A tap saves it as color_pos and
 * taskbar_color ("#" + hex) and returns RESULT_OK.
 */
public class ColorsAdapter extends BaseAdapter {
    private Activity activity;
    private String[] colors;

    public ColorsAdapter(Activity activity, String[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(activity);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.convertDpToPixel(64, activity)));
        }
        // For an entry such as FF5722 this parses #FF5722; Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        convertView.setBackgroundColor(Color.parseColor("#" + colors[position]));
        // The listener is rebound on every call because a recycled view arrives carrying the
        // listener of its earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // color_pos keeps the index into the array, so it only matches the same colour
                // while the array keeps its order.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("color_pos", position)
                        .putString("taskbar_color", "#" + colors[position])
                        .apply();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // Called after finish so the left-slide animation replaces the default exit
                // transition.
                activity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        return convertView;
    }
}
