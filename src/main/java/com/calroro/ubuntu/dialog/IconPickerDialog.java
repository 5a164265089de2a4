/*
 * Builds a four-column grid of theme icons inside an alert dialog. Each cell loads its drawable by
 * resource name from the theme package's own resources. Tapping a cell writes that theme package
 * and resource name into the desktop item, saves it, redraws the desktop through MainActivity and
 * closes the dialog. The context must be MainActivity, both for the icon list and for the refresh.
 */
package com.calroro.ubuntu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.db.ThemeAppIconsInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.List;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;

/**
 * Lists the icons of the applied theme package (MainActivity.themeAppIcons); the chosen one
 * becomes the desktop item's icon and is saved with it.
 */
public class IconPickerDialog {
    private Context context;
    private DesktopItem item;
    private List<ThemeAppIconsInfo> icons;

    public IconPickerDialog(Context context, DesktopItem item) {
        this.context = context;
        this.item = item;
        // Keeps the list object MainActivity holds at construction time; the cast fails with a
        // ClassCastException for any other context.
        this.icons = ((MainActivity) context).themeAppIcons;
    }

    public void showDialog() {
        // Each cell is a square of 56 dp converted to pixels for this screen.
        final int size = (int) AppUtils.convertDpToPixel(56, context);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return icons.size();
            }

            @Override
            public Object getItem(int position) {
                return icons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells come in as convertView; layout params are set only on newly made
                // views.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(context);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                try {
                    // The drawable is found by name in the "drawable" type of the theme package. A
                    // missing package or name throws, and the catch shows an empty cell.
                    Resources res = context.getPackageManager().getResourcesForApplication(icons.get(position).themePkg);
                    imageView.setImageDrawable(res.getDrawable(res.getIdentifier(icons.get(position).themResIdName,
                            "drawable", icons.get(position).themePkg), null));
                } catch (Exception e) {
                    // Clearing the image matters for recycled views, which would otherwise keep
                    // the previous cell's icon.
                    imageView.setImageDrawable(null);
                }
                return imageView;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.change_foler_icon)
                .setView(gridView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The listener is added after create() so it can dismiss the final dialog it captures.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // useTheme with the package and resource name is what makes the desktop draw this
                // icon; the record is saved before the refresh so the redraw reads the new values.
                item.useTheme = true;
                item.themePackage = icons.get(position).themePkg;
                item.themeResIdName = icons.get(position).themResIdName;
                DesktopItemRecord.saveItem(item);
                ((MainActivity) context).refreshDesktop();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
