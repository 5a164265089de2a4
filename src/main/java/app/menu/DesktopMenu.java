/*
 * Builds a three-entry popup for the desktop that opens the camera, the wallpaper picker or the
 * gallery. The constructor inflates the contex_menu container once. createMenu fills its item
 * list, showMenu positions and reveals it, and any click runs the chosen action and then hideMenu,
 * which empties the list and tells the DesktopView. The list is emptied on hide and createMenu
 * only appends, so createMenu must run before each showMenu. The camera and wallpaper actions cast
 * the context to MainActivity, so the host must be one.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.background.BackgroundSelection;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import app.desktop.MenuEntry;
import desktop.CustomViews.DesktopView;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class DesktopMenu implements View.OnClickListener {
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private DesktopView desktopView;

    private TextView titleTv;

    /**
     * True between showMenu and the next hideMenu or hideWallpaperMenu call.
     */
    private boolean isWallpaperMenuShowing = false;

    public DesktopMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu,
                null, false);
        // INVISIBLE rather than GONE, so ll_main still takes up its layout space.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoImage = viewContainer
                .findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoImage.setOnClickListener(this);
        // The info icon shares this listener; tag -1 keeps it apart from the item indices 0 and
        // up, so onClick routes it to startInfoActivity.
        infoImage.setTag(-1);
        menu.removeAllViews();
    }

    /**
     * Casts the context to MainActivity, so any other host throws ClassCastException here.
     */
    private void camera() {
        ((MainActivity) context).getCameraPermission(false);
    }

    private void gallery() {
        // Without storage permission this only asks for it, under request code 40 with the gallery
        // rationale, and does not open the gallery; the user has to tap again after granting.
        if (!AppUtils.hasPermissions(context, MainActivity.STORAGE_PERMISSION)) {
            EasyPermissions.requestPermissions((Activity) context,
                    context.getString(R.string.rationale_gallery_storage), 40,
                    MainActivity.STORAGE_PERMISSION);
        } else {
            AppUtils.openGallery((Activity) context);
        }
    }

    private void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The picker's result is delivered to the host activity under request code 22; the slide
     * transition and the interstitial request follow the start.
     */
    private void wallpaper() {
        ((Activity) context).startActivityForResult(new Intent(context,
                BackgroundSelection.class), 22);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Appends rows without clearing, so it relies on a hide method having emptied the list;
     * calling it twice while shown would list every entry twice.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuEntry> itemArray = new ArrayList<MenuEntry>();

        int[] icons = {R.drawable.camera_menu_icon,
                R.drawable.wallpaper, R.drawable.change_bg};

        // The index fixes both label and action: 0 camera, 1 wallpapers, 2 gallery, matching the
        // cases in onClick.
        for (int i = 0; i < 3; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = this.context.getString(R.string.camera);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = this.context.getString(R.string.wallpapers);
                entry.icon = icons[i];
            } else {
                entry.label = this.context.getString(R.string.gallery);
                entry.icon = icons[i];
            }

            itemArray.add(entry);
        }

        // now add views to popup
        for (int i = 0; i < itemArray.size(); i++) {
            View itemView;
            // Layout is chosen by position: with three entries, i=0 gets the first-item layout,
            // i=1 the plain row on white, and i=2 the last-item layout with rounded bottom
            // corners.
            if (i == 0) {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.first_white_desktop_menu_item, null, false);
            } else if (i < itemArray.size() - 1) {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.menu_item, null, false);
                itemView.findViewById(R.id.rl_main).setBackgroundColor(
                        Color.WHITE);
            } else {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.last_desktop_menu_item, null, false);
                itemView.findViewById(R.id.rl_main).setBackgroundResource(
                        R.drawable.white_bottom_rounded_corner_bg);
            }
            ((TextView) itemView.findViewById(R.id.item_text)).setText(itemArray
                    .get(i).label);
            itemView.findViewById(R.id.item_image).setBackgroundResource(
                    itemArray.get(i).icon);
            menu.addView(itemView);
            // The last row's divider is hidden; INVISIBLE keeps its height.
            if (i == itemArray.size() - 1) {
                itemView.findViewById(R.id.item_divider).setVisibility(
                        View.INVISIBLE);
            }

            // The tag is the entry index that onClick switches on.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * return menu view
     */
    public View getMenu() {
        return viewContainer;
    }

    /**
     * hide menu
     */
    public void hideMenu() {
        this.menu.removeAllViews();
        // Unlike hideWallpaperMenu, this also tells the DesktopView to hide its menu.
        this.desktopView.hideMenu();
        this.viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    public void hideWallpaperMenu() {
        this.menu.removeAllViews();
        this.viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    public boolean isWallpaperMenuShowing() {
        return isWallpaperMenuShowing;
    }

    /**
     * click listener on menu items
     */
    @Override
    public void onClick(View v) {
        // Every click, including a tag that matches no case, ends in hideMenu, so one tap runs at
        // most one action and closes the menu.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    camera();
                    break;
                case 1:
                    wallpaper();
                    break;
                case 2:
                    gallery();
                    break;

                default:
                    break;
            }
        } else {
            startInfoActivity();
        }
        hideMenu();
    }

    /**
     * show menu
     */
    public void showMenu(int toX, int toY) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(toX);
        viewContainer.setY(toY);
        isWallpaperMenuShowing = true;
    }
}
