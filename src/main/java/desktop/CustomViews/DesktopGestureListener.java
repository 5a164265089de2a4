/*
 * Turns flings, long presses and taps on the desktop into launcher actions. The constructor sets a
 * velocity threshold and looks up, by reflection, a status bar method that onFling later invokes
 * to pull down notifications. Taps and long presses go to the DesktopView it was built with, while
 * flings go to the MainActivity that the context must be.
 */
package desktop.CustomViews;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class DesktopGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    private float sensitivity;
    private Object sbservice;
    private Method expandMethod;
    private DesktopView desktopView;

    DesktopGestureListener(DesktopView desktopView, Context context) {
        this.desktopView = desktopView;
        this.context = context;
        // The threshold is 1500 dp in pixels, compared against fling velocities, which are in
        // pixels per second.
        sensitivity = AppUtils.convertDpToPixel(1500, context);


        try {
            Class<?> statusbarManager = null;

            sbservice = context.getSystemService("statusbar");
            statusbarManager = Class.forName("android.app.StatusBarManager");

            // API 17 and later expose expandNotificationsPanel, and earlier releases use expand.
            // If any lookup throws, the fields not yet set stay null and onFling skips the
            // pull-down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                expandMethod = statusbarManager.getMethod("expandNotificationsPanel");
            } else {
                expandMethod = statusbarManager.getMethod("expand");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The checks run in order, so a fling fast both rightward and downward opens only the
        // settings menu; upward and slow flings do nothing, yet the event is still consumed.
        if (velocityX > sensitivity)
            ((MainActivity) context).showLauncherSettingsMenu();
        else if (velocityY > sensitivity) {
            try {
                if (sbservice != null && expandMethod != null) {
                    expandMethod.invoke(sbservice);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {

                e.printStackTrace();
            }
        } else if (velocityX < -sensitivity) {
            ((MainActivity) context).showMenu();
        }
        Log.d("TAG", "onFling: "+velocityY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        desktopView.isWidgetContained();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        desktopView.desktopOnClick();
        return  true;
    }
}
