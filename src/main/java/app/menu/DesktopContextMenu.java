/*
 * Shows the desktop-level popup, whose four rows open `ThemesActivity` at a chosen tab or open
 * `ColorsActivity`. It reuses the `contex_menu` layout with the header row hidden, and it tags the
 * info button -1. `showMenu` sets `isCustomizeMenuShowing`, and both hide methods clear it. Only
 * `hideMenu` also tells the `DesktopView` to hide its menu. Three handlers cast the context to
 * `MainActivity`.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.ubuntu.activity.ColorsActivity;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.activity.ThemesActivity;
import com.kundan.themes.ubuntu.launcher.R;

import app.desktop.MenuEntry;
import desktop.CustomViews.DesktopView;

import java.util.ArrayList;

public class DesktopContextMenu implements View.OnClickListener {

    private Activity context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private DesktopView desktopView;
    /**
     * True from `showMenu` until either hide method runs; callers read it through
     * `isCustomizeMenuShowing()`.
     */
    private boolean isCustomizeMenuShowing = false;


    public DesktopContextMenu(Activity context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        viewContainer = layoutInflater.inflate(R.layout.contex_menu, null, false);
        // The header is made `INVISIBLE` rather than `GONE`, so it still takes up its space in the
        // layout.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    private void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens `ThemesActivity` at tab 1 without waiting for a result, slides it in, and then asks
     * `MainActivity` for an interstitial with false.
     */
    private void lockScreen() {
        context.startActivity(new Intent(context, ThemesActivity.class).putExtra("tab_pos", 1));
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Request code 19 lets the activity's `onActivityResult` tell a return from `ColorsActivity`
     * apart from the codes 20 and 24 used for `ThemesActivity`.
     */
    private void colors() {
        Intent intent = new Intent(context, ColorsActivity.class);
        context.startActivityForResult(intent, 19);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void moreApps() {
        // Same activity as `themes()`, but at tab 2 and with request code 24.
        context.startActivityForResult(new Intent(context, ThemesActivity.class).putExtra("tab_pos", 2), 24);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Tab 0 with request code 20.
     */
    private void themes() {
        Intent intent = new Intent(context, ThemesActivity.class);
        intent.putExtra("tab_pos", 0);
        context.startActivityForResult(intent, 20);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Builds four fixed entries whose list order sets the tags used in `onClick`: 0 themes, 1 more
     * apps, 2 lock screen, 3 colors. Rows are appended without clearing, so a hide method must run
     * between calls.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuEntry> desktopMenu = new ArrayList<>();
        int icons[] = new int[]{R.drawable.theme, R.drawable.more_apps, R.drawable.lock_screen, R.drawable.colors_icon};
        for (int i = 0; i < 4; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.themes);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.more_apps);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.lock_screen);
                entry.icon = icons[i];
            } else {
                entry.label = context.getString(R.string.colors);
                entry.icon = icons[i];
            }
            desktopMenu.add(entry);
        }

        for (int i = 0; i < desktopMenu.size(); i++) {
            View view;
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            // Index 0 gets the first-row layout, indices 1 and 2 get `menu_item` painted white,
            // and index 3 gets the last-row layout with a rounded-bottom background and a hidden
            // divider.
            if (i == 0) {
                view = layoutInflater.inflate(R.layout.first_white_desktop_menu_item, null, false);
            } else if (i < desktopMenu.size() - 1) {
                view = layoutInflater.inflate(R.layout.menu_item, null, false);
                view.findViewById(R.id.rl_main).setBackgroundColor(Color.WHITE);
            } else {
                view = layoutInflater.inflate(R.layout.last_desktop_menu_item, null, false);
                view.findViewById(R.id.rl_main).setBackgroundResource(R.drawable.white_bottom_rounded_corner_bg);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(desktopMenu.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(desktopMenu.get(i).icon);
            menu.addView(view);
            if (i == desktopMenu.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Closes the popup without calling `desktopView.hideMenu()`, unlike `hideMenu`.
     */
    public void hideCustomizeMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isCustomizeMenuShowing = false;
    }

    /**
     * Clears the rows, hides the `DesktopView`'s menu state and the container, and resets the
     * showing flag.
     */
    public void hideMenu() {
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isCustomizeMenuShowing = false;
    }

    public boolean isCustomizeMenuShowing() {
        return isCustomizeMenuShowing;
    }

    @Override
    public void onClick(View v) {
        // Tag -1 is the info button; tags 0 to 3 are the rows built in `createMenu`.
        if ((int) v.getTag() == -1) {
            startInfoActivity();
        } else {
            switch ((int) v.getTag()) {
                case 0:
                    themes();
                    break;
                case 1:
                    moreApps();
                    break;
                case 2:
                    lockScreen();
                    break;
                case 3:
                    colors();
                    break;
            }
        }
        // Runs after every click, so the `DesktopView` is told to hide its menu whichever entry
        // was chosen.
        hideMenu();
    }

    /**
     * Unlike the other menus, this also records that the popup is showing.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isCustomizeMenuShowing = true;
    }
}
