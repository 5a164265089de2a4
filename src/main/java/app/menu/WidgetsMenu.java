/*
 * Builds a two-entry popup that picks a widget source: the system picker through
 * MainActivity.selectWidget, or the launcher's own widgets in a LauncherWidgetsDialog. It runs the
 * same cycle as the desktop menu. createMenu appends the rows, and showMenu positions the
 * container and marks it shown. A click runs the chosen action, then hideMenu empties the rows,
 * notifies the DesktopView and clears the shown flag. hideWidgetMenu closes the popup without
 * calling the DesktopView, and because the rows are emptied on any hide, createMenu is needed
 * before every show.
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
import com.calroro.ubuntu.dialog.LauncherWidgetsDialog;
import com.kundan.themes.ubuntu.launcher.R;

import app.desktop.MenuEntry;
import desktop.CustomViews.DesktopView;

import java.util.ArrayList;

public class WidgetsMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private DesktopView desktopView;

    private TextView titleTv;

    public SharedPreferences.Editor editor;


    /**
     * True between showMenu and the next hideMenu or hideWidgetMenu call.
     */
    private boolean isWidgetsMenuShowing = false;

    public WidgetsMenu(Context context, DesktopView desktopView) {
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
        // Tag -1 sends info-icon taps to startInfoActivity instead of a widget action.
        infoImage.setTag(-1);

        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        menu.removeAllViews();
    }


    private void launcherWidgets() {

        (new LauncherWidgetsDialog(context)).showDialog();

    }

    private void systemWidgets() {
        // Any exception, including a ClassCastException when the context is not a MainActivity, is
        // turned into a toast instead of reaching the caller.
        try {
            ((MainActivity) context).selectWidget();
        } catch (Exception ignored) {

            Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuEntry> itemArray = new ArrayList<MenuEntry>();

        int[] customWidgetImages = {R.drawable.widget_icon,
                R.drawable.widget_icon};

        // Index 0 is the system picker and 1 the launcher dialog, matching onClick; both rows use
        // the widget_icon drawable.
        for (int i = 0; i < 2; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = this.context.getString(R.string.system);
                entry.icon = customWidgetImages[i];
            } else {
                entry.label = this.context.getString(R.string.launcher);
                entry.icon = customWidgetImages[i];
            }

            itemArray.add(entry);
        }

        // now add views to popup
        for (int i = 0; i < itemArray.size(); i++) {
            View itemView;
            // With two entries there is no middle row: index 0 takes the first-item layout and
            // index 1 the last-item layout with rounded bottom corners.
            if (i == 0) {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.first_white_desktop_menu_item, null, false);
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
        this.desktopView.hideMenu();
        this.viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    public void hideWidgetMenu() {
        this.menu.removeAllViews();
        this.viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    public boolean isWidgetsMenuShowing() {
        return isWidgetsMenuShowing;
    }

    /**
     * click listener on menu items
     */
    @Override
    public void onClick(View v) {
        // Every click, the info icon included, ends in hideMenu, so the menu closes after one
        // action.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    systemWidgets();
                    break;
                case 1:
                    launcherWidgets();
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
        // Coordinates are applied to the whole container with setX/setY, and the shown flag is
        // set.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(toX);
        viewContainer.setY(toY);
        isWidgetsMenuShowing = true;
    }
}
