/*
 * Shows a list of apps as grid cells, each with a label, an icon and badges for hidden and locked
 * apps. Icons load through a Picasso instance that has an AppIconRequestHandler added; that
 * handler is built from the same list and user map, and each icon is requested by a URI made from
 * the app's fields. A tap on a locked app opens a LockedAppDialog. A tap on any other app passes
 * the position to MainActivity and raises a saved counter. A long press opens a popup with the
 * app's UserProfile.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.dialog.LockedAppDialog;
import com.calroro.ubuntu.helper.AppIconRequestHandler;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AppGridAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it, and each constructor call replaces it with the inflater
     * of the newest Activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<AppInfo> appsList;
    private Activity mContext;
    private HashMap<String, UserProfile> userManagerHashMap;
    private Picasso mPicasso;
    private Picasso.Builder builder;

    public AppGridAdapter(Activity c, ArrayList<AppInfo> appsList, HashMap<String, UserProfile> userManagerHashMap) {
        this.mContext = c;
        this.appsList = appsList;
        this.userManagerHashMap = userManagerHashMap;

        // Get Layout Inflater Service
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add Custom Request Handler
        if (builder == null) builder = new Picasso.Builder(c);
        // The handler gets the same list and map as the adapter, so the icon keys built in getView
        // match entries it can look up.
        builder.addRequestHandler(new AppIconRequestHandler(c, appsList, userManagerHashMap));
        mPicasso = builder.build();
    }

    @Override
    public int getCount() {
        return appsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View finalConvertView;
        // A new holder is made on every call and is never stored as a tag, so the views are found
        // again even when a recycled row is reused.
        AppGridViewHolder holder = new AppGridViewHolder();

        // A recycled row may still show another app's state, so every badge below sets its
        // visibility in both branches and both listeners are replaced.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.start_apps_grid_items, parent, false);

        holder.iv_icon = convertView.findViewById(R.id.iv_icon);
        holder.tv_app_name = convertView.findViewById(R.id.tv_app_name);
        holder.iv_hidden_icon = convertView.findViewById(R.id.iv_hidden_icon);
        holder.iv_locked_icon = convertView.findViewById(R.id.iv_locked_icon);

        holder.tv_app_name.setText(appsList.get(position).label);

        // The key joins label, userId and package with no separator; for example "Mail", "0" and
        // "com.x" give "Mail0com.x".
        mPicasso.load(AppIconRequestHandler.getUri(appsList.get(position).label + appsList.get(position).userId + appsList.get(position).pkg))
                .into(holder.iv_icon);

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the rows stay
        // aligned.
        if (appsList.get(position).isHidden)
            holder.iv_hidden_icon.setVisibility(View.VISIBLE);
        else
            holder.iv_hidden_icon.setVisibility(View.INVISIBLE);

        if (appsList.get(position).isLocked)
            holder.iv_locked_icon.setVisibility(View.VISIBLE);
        else
            holder.iv_locked_icon.setVisibility(View.INVISIBLE);

        // A final copy so the long-press listener can capture the row and use it as the popup
        // anchor.
        finalConvertView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the list at click time, so if the list changed after binding, the position
                // points to whatever entry is there now.
                AppLaunchInfo appLaunchInfo = new AppLaunchInfo(appsList.get(position).userId,
                        appsList.get(position).label, true, appsList.get(position).pkg,
                        appsList.get(position).activityInfoName, appsList.get(position).isHidden,
                        appsList.get(position).isLocked, appsList.get(position).isCurrentUser);
                // The cast to MainActivity below fails unless the Activity passed in is a
                // MainActivity; the counter is saved under "adCount" with apply, which writes in
                // the background.
                if (appsList.get(position).isLocked)
                    new LockedAppDialog(mContext, appLaunchInfo, position, "app_pin_start_menu").showDialog();
                else {
                    ((MainActivity) mContext).listClickListener(position);

                    ((MainActivity) mContext).count++;

                    ((MainActivity) mContext).editor.putInt("adCount",
                            ((MainActivity) mContext).count);
                    ((MainActivity) mContext).editor.apply();
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The profile is null if the map has no entry for this userId, and it is passed on
                // unchanged.
                UserProfile profile = userManagerHashMap.get(appsList.get(position).userId);
                AppUtils.showPopup(mContext, appsList.get(position), position, finalConvertView, profile);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    public static class AppGridViewHolder {
        ImageView iv_icon, iv_hidden_icon, iv_locked_icon;
        TextView tv_app_name;
    }
}
