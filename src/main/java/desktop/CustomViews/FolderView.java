package desktop.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import app.desktop.DesktopItem;
import app.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * A folder's items. TODO DESKTOP
 */
public class FolderView extends View {
    public boolean enableShadow;
    public DesktopView desktopView;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconBg(Bitmap iconBg) {
    }

    public void setFolderViewScroll(LockableScrollView scrollView) {
    }

    public void setOnViewClickListener(ItemClickListener listener) {
    }

    public ArrayList<DesktopItem> setViews(ArrayList<DesktopItem> items, int cellSize, int padding) {
        return items;
    }

    public void setLockedAppsFolder(boolean isLockedAppsFolder) {
    }
}
