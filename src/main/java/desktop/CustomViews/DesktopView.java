package desktop.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The desktop. TODO DESKTOP
 */
public class DesktopView extends RelativeLayout {

    public DesktopView(Context context) {
        super(context);
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void systemWidgetTouch(WidgetHostView view, MotionEvent event) {
    }

    public boolean isWidgetContained() {
        return false;
    }

    public void desktopOnClick() {
    }

    public void refreshWidgets(boolean isResize) {
    }

    public void hideMenu() {
    }

    public Bitmap getIconBg() {
        return null;
    }
}
