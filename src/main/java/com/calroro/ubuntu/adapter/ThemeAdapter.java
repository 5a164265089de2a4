/*
 * Binds AppAdItem entries to RecyclerView rows in one of two modes, picked by whichScreen. In
 * "themeMarket" mode a list layout is used and position 0 acts as the default theme: tapping it
 * clears the saved theme settings and finishes the Activity with a result. Any other mode uses the
 * lock-screen layout. In both modes, tapping any other row launches that item's package. Images
 * load through Glide from baseUrl plus a file name, so setBaseUrl must be called before the first
 * bind; otherwise the URL starts with the text "null".
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.dialog.AppErrorDialog;
import com.calroro.ubuntu.model.AppAdItem;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private Activity context;
    private ArrayList<AppAdItem> appThems;
    private String baseUrl;
    private String whichScreen;

    public ThemeAdapter(Activity context, ArrayList<AppAdItem> appThems, String whichScreen) {
        this.context = context;
        this.appThems = appThems;
        this.whichScreen = whichScreen;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, final int position) {
        // A new editor is made on each bind, and the click listener below captures it.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Position 0 in theme-market mode always shows default_theme.jpg, yet the name still comes
        // from item 0 in the list.
        if (whichScreen.equals("themeMarket") && position == 0) {
            Glide.with(context).load(baseUrl + "default_theme.jpg")
                    .placeholder(R.drawable.loading).into(holder.image);

        } else if (whichScreen.equals("themeMarket")) {
            Glide.with(context).load(baseUrl + appThems.get(position).image)
                    .placeholder(R.drawable.loading).into(holder.image);

        } else {
            Glide.with(context).load(baseUrl + appThems.get(position).image)
                    .placeholder(R.drawable.loading).into(holder.image);
        }
        holder.name.setText(appThems.get(position).name);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichScreen.equals("themeMarket") && position == 0) {
                    // Writing null for the colours and height and -1 for color_pos resets the
                    // theme, and the caller is told through the isApplyDefaultTheme extra.
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    editor.apply();
                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("isApplyDefaultTheme", true);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                } else {
                    try {
                        // An item with a null pkg does nothing when tapped. Any exception while
                        // resolving or starting the launch intent shows AppErrorDialog instead.
                        if (appThems.get(position).pkg != null)
                            context.startActivity(new Intent(context.getPackageManager()
                                    .getLaunchIntentForPackage(appThems.get(position).pkg)));
                    } catch (Exception e) {
                        new AppErrorDialog(context, appThems.get(position).pkg, R.drawable.transparent, "", false).showDialog();
                    }
                }
            }
        });

    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = context.getLayoutInflater();
        // Both layouts must contain rl_main, launcher_name and launcher_icon, because
        // ThemeViewHolder looks up those ids for either mode.
        if (whichScreen.equals("themeMarket"))
            view = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
        else
            view = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return appThems.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_main;
        private TextView name;
        private ImageView image;

        ThemeViewHolder(View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            name = itemView.findViewById(R.id.launcher_name);
            image = itemView.findViewById(R.id.launcher_icon);
        }
    }
}
