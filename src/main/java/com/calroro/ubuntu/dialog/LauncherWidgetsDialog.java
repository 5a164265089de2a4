package com.calroro.ubuntu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calroro.ubuntu.activity.MainActivity;
import com.kundan.themes.ubuntu.launcher.R;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;

/**
 * Lists the launcher's own widgets; the chosen one becomes a record of folder "Widgets" and shows
 * on the desktop.
 */
public class LauncherWidgetsDialog {
    // The item types DesktopView draws as launcher widgets, in the order of the list.
    private static final String[] WIDGET_TYPES = {"WeatherWidget"};

    private Context context;

    public LauncherWidgetsDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        String[] labels = {context.getString(R.string.weather)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.launcher)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DesktopItem item = new DesktopItem();
                        item.type = WIDGET_TYPES[which];
                        item.label = labels[which];
                        item.parentFolder = "Widgets";
                        DesktopItemRecord.saveItem(item);
                        ((MainActivity) context).refreshDesktop();
                    }
                })
                .show();
    }
}
