/*
 * Offers four resize actions for one desktop widget, each changing one dimension by 30 dp within
 * fixed limits. The constructor captures two screen dimensions and looks up the widget's stored
 * record. Each action edits the DesktopItem in memory, copies the new size into that record and
 * saves it when one was found, then asks the DesktopView to redraw its widgets. createMenu fills
 * the item list and showMenu positions the container. Any click runs at most one action and then
 * hideMenu, which empties the list, so createMenu must run again before the next show.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;
import app.desktop.MenuEntry;
import desktop.CustomViews.DesktopView;

import java.util.ArrayList;

public class WidgetResizeMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;

    /**
     * screenWidth holds getHeightOrWidth(context, false) and screenHeight holds the true call;
     * both are read once at construction and serve as the upper bounds for growing.
     */
    int screenWidth;
    int screenHeight;

    private DesktopView desktopView;
    private DesktopItem viewItem;

    /**
     * Stored record found by the item's system flag and widgetId. When it is null, a resize
     * changes only the in-memory item and is not saved.
     */
    private DesktopItemRecord widget;

    public WidgetResizeMenu(Context context, DesktopItem desktopItem,
                            DesktopView desktopView) {
        this.context = context;
        screenWidth = AppUtils.getHeightOrWidth(context, false);
        screenHeight = AppUtils.getHeightOrWidth(context, true);
        widget = DesktopItemRecord.getSystemWidget("Widgets", desktopItem.isSystemWidget, desktopItem.widgetId, "ASC");
        viewItem = desktopItem;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu,
                null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoImage = viewContainer
                .findViewById(R.id.item_info);
        // The info icon is shown as a cross. With tag -1 it matches no resize case, so tapping it
        // only closes the menu.
        infoImage.setImageResource(R.drawable.cross);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoImage.setOnClickListener(this);
        infoImage.setTag(-1);
        menu.removeAllViews();
    }

    private void decreaseHeight() {
        // The pixel value from convertDpToPixel is compared with 180, while the step is 30 in dp.
        // Once the converted height is 180 or less, only a toast is shown and the size stays.
        if (AppUtils.convertDpToPixel(viewItem.widgetHeightDp, context) > 180) {
            viewItem.widgetHeightDp -= 30;
            if (widget != null) {
                // Copying the value before save keeps the stored size equal to the displayed one.
                widget.widgetHeightDp = viewItem.widgetHeightDp;
                widget.save();
            }
            // Redraw happens only after a change; the limit branch leaves the view as it is.
            desktopView.refreshWidgets(true);
        } else {
            Toast.makeText(context, "Min height limit reached",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void decreaseWidth() {
        if (AppUtils.convertDpToPixel(viewItem.widgetWidthDp, context) > 180) {
            viewItem.widgetWidthDp -= 30;
            if (widget != null) {
                widget.widgetWidthDp = viewItem.widgetWidthDp;
                widget.save();
            }
            desktopView.refreshWidgets(true);
        } else {
            Toast.makeText(context, "Min width limit reached",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void increaseHeight() {
        // The bound is checked before adding. With screenHeight 1920, growth is allowed while the
        // converted height is below 1740, so the last allowed step can end past 1740.
        if (AppUtils.convertDpToPixel(viewItem.widgetHeightDp, context) < screenHeight - 180) {
            viewItem.widgetHeightDp += 30;
            if (widget != null) {
                widget.widgetHeightDp = viewItem.widgetHeightDp;
                widget.save();
            }
            desktopView.refreshWidgets(true);
        } else {
            Toast.makeText(context, "Max height limit reached",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void increaseWidth() {
        // Same rule against screenWidth: with 1080, growth is allowed while the converted width is
        // below 900.
        if (AppUtils.convertDpToPixel(viewItem.widgetWidthDp, context) < screenWidth - 180) {
            viewItem.widgetWidthDp += 30;
            if (widget != null) {
                widget.widgetWidthDp = viewItem.widgetWidthDp;
                widget.save();
            }
            desktopView.refreshWidgets(true);
        } else {
            Toast.makeText(context, "Max width limit reached",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void createMenu() {
        titleTv.setText(R.string.widgetMenu);
        ArrayList<MenuEntry> itemArray = new ArrayList<MenuEntry>();

        // Array order fixes the actions: 0 increase width, 1 decrease width, 2 increase height, 3
        // decrease height, as switched on in onClick.
        String[] customWidgetText = {context.getString(R.string.increase_width),
                context.getString(R.string.decrease_width),
                context.getString(R.string.increase_height),
                context.getString(R.string.decrease_height)};
        int[] customWidgetImages = {R.drawable.increase_width,
                R.drawable.decrease_width, R.drawable.increase_height,
                R.drawable.decrease_height};

        for (int i = 0; i < 4; i++) {
            MenuEntry entry = new MenuEntry();
            entry.label = customWidgetText[i];
            entry.icon = customWidgetImages[i];
            itemArray.add(entry);
        }

        // now add views to popup
        for (int i = 0; i < itemArray.size(); i++) {
            View itemView;

            // There is no first-item layout here: indices 0 to 2 use menu_item and only index 3
            // uses the last-item layout.
            if (i < itemArray.size() - 1) {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.menu_item, null, false);
            } else {
                itemView = LayoutInflater.from(this.context).inflate(
                        R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) itemView.findViewById(R.id.item_text))
                    .setText(itemArray.get(i).label);
            itemView.findViewById(R.id.item_image).setBackgroundResource(
                    itemArray.get(i).icon);
            menu.addView(itemView);
            if (i == itemArray.size() - 1) {
                itemView.findViewById(R.id.item_divider)
                        .setVisibility(View.INVISIBLE);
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
        // Unlike the hideMenu of the other two menus, this does not notify the DesktopView.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * click listener on menu items
     */
    @Override
    public void onClick(View v) {
        // Tags 0 to 3 pick a resize and the cross's -1 skips the switch. Either way the menu
        // closes after one click, so each further step needs the menu opened again.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    increaseWidth();
                    break;
                case 1:
                    decreaseWidth();
                    break;
                case 2:
                    increaseHeight();
                    break;
                case 3:
                    decreaseHeight();
                    break;
                default:
                    break;
            }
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
    }

}
