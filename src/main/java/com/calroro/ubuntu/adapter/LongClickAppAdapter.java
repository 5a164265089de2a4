/*
 * Lists the actions offered when an app icon is long-pressed, one row per entry of a string-array
 * resource with a matching icon array. The constructor swaps two labels to their reverse action
 * when the app is already hidden or locked. Each bind sets the label, loads the icon through Glide
 * while the activity is still alive, and wires a tap that closes the shortcut popup and hands the
 * chosen row index to MainActivity.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.model.AppInfo;
import com.kundan.themes.ubuntu.launcher.R;

public class LongClickAppAdapter extends RecyclerView.Adapter<LongClickAppAdapter.LongClickViewHolder> {

    /**
     * Row labels; the row count and each row's index come from this array, and indices 2 and 3 are
     * treated as the hide and lock actions.
     */
    private final String[] long_click_app_options;
    /**
     * Icons are read by the same index as the labels, so this array needs at least as many entries
     * as the labels.
     */
    private final TypedArray long_click_app_imgs;
    private final Activity context;
    private final AppInfo appDetail;
    /**
     * Position of the long-pressed app in the caller's list, passed back unchanged on tap so
     * MainActivity can locate it.
     */
    private final int app_position;
    /**
     * The popup hosting this list, closed before the chosen action runs.
     */
    private final PopupWindow shortcutPopup;

    public LongClickAppAdapter(Activity context, AppInfo appDetail, int app_position, PopupWindow shortcutPopup) {
        this.context = context;
        this.appDetail = appDetail;
        this.app_position = app_position;
        this.shortcutPopup = shortcutPopup;
        long_click_app_options = context.getResources().getStringArray(R.array.long_click_app_options);
        long_click_app_imgs = context.getResources().obtainTypedArray(R.array.long_click_app_imgs);
        // Relabels rather than removes, so the row count and indices stay the same and
        // MainActivity still receives index 2 or 3 for these actions.
        if (appDetail.isHidden) {
            long_click_app_options[2] = context.getString(R.string.unhide_app);
        }
        if (appDetail.isLocked) {
            long_click_app_options[3] = context.getString(R.string.unlock_app);
        }
    }

    static class LongClickViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvLabel;

        LongClickViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }

    @Override
    public int getItemCount() {
        return long_click_app_options.length;
    }

    @Override
    public void onBindViewHolder(@NonNull LongClickViewHolder holder, int position) {
        holder.tvLabel.setText(long_click_app_options[position]);
        boolean validFragment;
        // isDestroyed exists only from API 17, so older devices can only check isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            validFragment = !(context.isDestroyed() || context.isFinishing());
        } else {
            validFragment = !context.isFinishing();
        }

        // Glide rejects requests against a destroyed activity, so the icon is skipped rather than
        // risk that once the activity is going away.
        if (validFragment) {
            Glide.with(context)
                    .load(long_click_app_imgs.getDrawable(position))
                    .placeholder(R.drawable.loading).into(holder.ivIcon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so any follow-up UI MainActivity shows is not stacked
                // under it.
                shortcutPopup.dismiss();
                ((MainActivity) context).listLongClickShowPopup(appDetail, position, app_position);
            }
        });

    }

    @NonNull
    @Override
    public LongClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item layout's params sized to
        // the RecyclerView.
        View view = context.getLayoutInflater().inflate(R.layout.item_app_long_click, parent, false);
        return new LongClickViewHolder(view);
    }
}
