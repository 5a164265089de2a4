/*
 * Lists an app's launcher shortcuts inside a popup, one row per ShortcutInfo. Icons are resolved
 * through AppUtils with the system LauncherApps service and loaded by Glide while the activity is
 * alive, and labels come from each shortcut's short label. A tap closes the popup and asks
 * AppUtils to start that shortcut.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    private final List<ShortcutInfo> shortcutInfos;
    /**
     * Obtained only on API 21 and above; otherwise it stays null and is passed as null to the
     * AppUtils calls.
     */
    private LauncherApps launcherApps;
    private final Activity context;
    private final PopupWindow shortcutPopup;

    public ShortcutAdapter(Activity context, List<ShortcutInfo> shortcutInfos, PopupWindow shortcutPopup) {
        this.context = context;
        this.shortcutInfos = shortcutInfos;
        this.shortcutPopup = shortcutPopup;

        // LauncherApps was added in API 21, so on older systems the service is not requested at
        // all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        }
    }

    static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvLabel;

        ShortcutViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }

    @Override
    public int getItemCount() {
        return shortcutInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        boolean validFragment;
        // isDestroyed exists only from API 17, so older devices can only check isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            validFragment = !(context.isDestroyed() || context.isFinishing());
        } else {
            validFragment = !context.isFinishing();
        }

        // Glide rejects requests against a destroyed activity, so the icon load is skipped once
        // the activity is going away.
        if (validFragment) {
            Glide.with(context)
                    .load(AppUtils.getShortcutIcon(context, launcherApps, shortcutInfos.get(position)))
                    .placeholder(R.drawable.loading).into(holder.ivIcon);
        }

        // ShortcutInfo's label getter needs API 25; below that the label view is left as it was
        // inflated or last bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            holder.tvLabel.setText(shortcutInfos.get(position).getShortLabel());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the shortcut starts so it does not remain over the
                // launched content.
                shortcutPopup.dismiss();
                AppUtils.startShortcut(launcherApps, shortcutInfos.get(position));
            }
        });
    }


    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's layout params sized to
        // the RecyclerView.
        View view = context.getLayoutInflater().inflate(R.layout.item_shortcut, parent, false);
        return new ShortcutViewHolder(view);
    }

}
