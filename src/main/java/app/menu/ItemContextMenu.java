/*
 * Shows a two-row popup (open, remove) for a desktop item described by a URL and a time rather
 * than an activity name. `createMenu` binds the item and appends rows tagged 0 and 1, and the info
 * button is tagged -1. `onClick` dispatches on the tag and then always calls `hideMenu`, which
 * empties the rows, so `createMenu` must run before each reuse. Opening casts the context to
 * `MainActivity`.
 */
package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.kundan.themes.ubuntu.launcher.R;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.desktop.MenuEntry;

import java.util.ArrayList;

public class ItemContextMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private DesktopItem viewItem;
    private TextView titleTv;


    public ItemContextMenu(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        viewContainer = layoutInflater.inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button
        infoBtn.setTag(-1);
        menu.removeAllViews();

    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds `AppLaunchInfo` from the item's `url` and `time`, and passes `time` again as the
     * second argument to `MainActivity.onItemClickListener`.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(new AppLaunchInfo(viewItem.userId, viewItem.label,true, viewItem.pkg, viewItem.url, viewItem.time, viewItem.isCurrentUser), viewItem.time);
    }

    /**
     * Saves the item's package under "promotionAppPkg" in the default shared preferences, then
     * deletes the stored record and empties the item in place. No listener is called here.
     */
    private void removeItem() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("promotionAppPkg", viewItem.pkg);
        // `apply()` writes the preference asynchronously, so the method does not wait for the
        // write to finish.
        edit.apply();

        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        // Recycles the bitmap and clears the field together, so no later draw touches recycled
        // pixels.
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Appends rows without clearing the container, so it relies on the preceding `hideMenu` or the
     * constructor having emptied it. Index 0 is open and index 1 is remove, matching the switch in
     * `onClick`.
     */
    public void createMenu(DesktopItem item) {
        this.viewItem = item;
        titleTv.setText(item.label);
        ArrayList<MenuEntry> itemMenu = new ArrayList<>();
        int icons[] = new int[]{R.drawable.folder_icon, R.drawable.remove};
        for (int i = 0; i < 2; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else {
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            }
            itemMenu.add(entry);
        }
        for (int i = 0; i < itemMenu.size(); i++) {
            View view;
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            // With two entries, index 0 uses `menu_item` and index 1 uses the last-row layout,
            // whose divider is then hidden.
            if (i < itemMenu.size() - 1) {
                view = layoutInflater.inflate(R.layout.menu_item, null, false);
            } else {
                view = layoutInflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(itemMenu.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(itemMenu.get(i).icon);
            menu.addView(view);
            if (i == itemMenu.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every view with this listener carries an `Integer` tag set in this class: -1 for the
        // info button, 0 or 1 for the rows.
        if ((int) v.getTag() == -1) {
            startInfoActivity();
        } else {
            switch ((int) v.getTag()) {
                case 0:
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        }
        // Runs after every click, so the popup closes and loses its rows even after the info
        // toast.
        hideMenu();
    }

    /**
     * Only shows and places the existing container at (x, y) in its parent's coordinates; the rows
     * must already have been built.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
