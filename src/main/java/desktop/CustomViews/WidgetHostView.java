/*
 * Hosts an app widget and sees its touches before the widget does, so that holding a finger down
 * and then moving hands the widget to the desktop for dragging. The setters store the listeners in
 * fields instead of registering them, and the touch listener is called by hand for events that are
 * not intercepted.
 */
package desktop.CustomViews;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calroro.ubuntu.activity.MainActivity;

public class WidgetHostView extends AppWidgetHostView {
    public long longPressTime;
    public View.OnTouchListener onTouchListener;
    public View.OnLongClickListener onLongClickListener;
    private Context context;
    boolean isLongPressCalled = false;

    public WidgetHostView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Example: DOWN at 1000 ms, MOVE at 1250 ms stays with the widget, MOVE at 1350 ms goes to the
     * desktop and sets the flag, and the following UP is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            isLongPressCalled = false;
        if (ev.getAction() == MotionEvent.ACTION_UP && isLongPressCalled) {
            isLongPressCalled = false;
            ((MainActivity) context).desktopView.systemWidgetTouch(WidgetHostView.this, ev);
            // Returning true takes the gesture away from the hosted widget, so releasing after a
            // drag does not reach it as a click.
            return true;
        } else {
            if (onTouchListener != null)
                onTouchListener.onTouch(WidgetHostView.this, ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The hold time is measured from the DOWN, not from the last move, so any move
                    // after 300 ms counts.
                    longPressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:

                    // a move held longer than 300 ms hands the widget over to the desktop
                    if (System.currentTimeMillis() - longPressTime > 300) {
                        ((MainActivity) context).desktopView.systemWidgetTouch(WidgetHostView.this, ev);
                        if (!isLongPressCalled)
                            isLongPressCalled = true;
                    }
                    break;

            }

        }
        // Returning false keeps the events flowing to the widget itself.
        return false;
    }


    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.onLongClickListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
