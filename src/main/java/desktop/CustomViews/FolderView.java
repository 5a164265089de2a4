/*
 * Draws a folder's items as a centred grid of square tiles and maps touches on that grid back to
 * item positions. setViews must come first: it stores the list, derives the tile size and, when
 * there are fewer than 20 items, appends an "AddApps" tile. The column count follows from the view
 * width, and onMeasure, onDraw and positionAt all use that same value, so what is drawn and what
 * is hit-tested always line up. Touches go through a GestureDetector. A tap reports the tile
 * position to the click listener. A long press on an "App" tile asks desktopView to open the app
 * menu at the touch point.
 */
package desktop.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.desktop.DesktopItem;
import app.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * A folder's items, drawn row by row in square tiles. A tap is reported to the listener as
 * (1, position); a long press on an app shows AppContextMenu on the desktop.
 */
public class FolderView extends View {
    public boolean enableShadow;
    public DesktopView desktopView;
    private Drawable iconBg;
    private LockableScrollView folderViewScroll;
    private ItemClickListener mOnViewClickListener;
    private ArrayList<DesktopItem> items = new ArrayList<>();
    private int tileSize, padding;
    private boolean isLockedAppsFolder;
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 density-independent pixels turned into real pixels, for example 24
        // px at density 2.
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent claim the gesture, so the
                // later events that form taps and long presses reach this detector.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0)
                    mOnViewClickListener.onItemClick(1, position);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0 && "App".equals(items.get(position).type)) {
                    // The touch point is in this view's coordinates, so the difference between the
                    // two views' window locations moves it into desktopView's coordinates before
                    // the menu is placed.
                    int[] folder = new int[2], desktop = new int[2];
                    getLocationInWindow(folder);
                    desktopView.getLocationInWindow(desktop);
                    desktopView.showAppMenu(items.get(position), isLockedAppsFolder,
                            folder[0] - desktop[0] + e.getX(), folder[1] - desktop[1] + e.getY());
                }
            }
        });
    }

    public void setIconBg(Drawable iconBg) {
        this.iconBg = iconBg;
    }

    public void setFolderViewScroll(LockableScrollView scrollView) {
        folderViewScroll = scrollView;
    }

    public void setOnViewClickListener(ItemClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * Lays the items out in tiles of cellSize plus padding; while the folder holds under 20 items a
     * last "+" tile (type "AddApps") is added. Returns the tiles' items.
     */
    public ArrayList<DesktopItem> setViews(ArrayList<DesktopItem> views, int cellSize, int padding) {
        // No copy is made, so the "AddApps" tile is added to the caller's own list, and the list
        // returned is that same object.
        items = views;
        tileSize = cellSize + padding;
        this.padding = padding;
        if (items.size() < 20)
            items.add(new DesktopItem("", "AddApps", null, null));
        // The height depends on the item count and the tile size, so the view has to be measured
        // again.
        requestLayout();
        // setFolderViewScroll must be called before this line runs.
        folderViewScroll.scrollTo(0, 0);
        return items;
    }

    public void setLockedAppsFolder(boolean isLockedAppsFolder) {
        this.isLockedAppsFolder = isLockedAppsFolder;
    }

    private int columns() {
        // Both max calls keep this at least 1 and avoid dividing by zero before setViews sets a
        // tile size; for example, width 1000 and tileSize 180 give 5 columns.
        return Math.max(1, getWidth() / Math.max(1, tileSize));
    }

    private int positionAt(float x, float y) {
        int left = (getWidth() - columns() * tileSize) / 2;
        // With width 1000, tileSize 180 and padding 20, left is 50, so a touch at (300, 200) gives
        // column 1 and row 1, which is position 6.
        int column = (int) ((x - left) / Math.max(1, tileSize)), row = (int) ((y - padding / 2) / Math.max(1, tileSize));
        int position = row * columns() + column;
        // Touches in the side margin, in the top half-padding band, right of the last column, or
        // past the last item return -1, and callers ignore -1.
        return x < left || column >= columns() || y < padding / 2 || position >= items.size() ? -1 : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = Math.max(1, width / Math.max(1, tileSize));
        // The row count is rounded up; for example, 12 items in 5 columns take 3 rows, so the
        // height is 3 * 180 + 20 = 560. The height stays 0 until setViews sets a tile size.
        setMeasuredDimension(width, tileSize == 0 ? 0 : (items.size() + columns - 1) / columns * tileSize + padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 removes the shadow layer, so turning enableShadow off takes effect on the
        // next draw.
        labelPaint.setShadowLayer(enableShadow ? 3 : 0, 0, 1, Color.BLACK);
        // For example, cellSize 160 and padding 20 give tileSize 180, and the icon is 106 px
        // square.
        int left = (getWidth() - columns() * tileSize) / 2, iconSize = (tileSize - padding) * 2 / 3;
        for (int i = 0; i < items.size(); i++) {
            DesktopItem item = items.get(i);
            int x = left + i % columns() * tileSize, y = padding / 2 + i / columns() * tileSize;
            if (iconBg != null) {
                iconBg.setBounds(x + padding / 4, y, x + tileSize - padding / 4, y + tileSize - padding / 4);
                iconBg.draw(canvas);
            }
            float iconTop = y + padding / 2f, labelTop = iconTop + iconSize + padding / 4f;
            if (item.icon != null) {
                canvas.drawBitmap(item.icon, null, new RectF(x + (tileSize - iconSize) / 2f, iconTop,
                        x + (tileSize + iconSize) / 2f, iconTop + iconSize), null);
            } else if ("AddApps".equals(item.type)) {
                float textSize = labelPaint.getTextSize();
                // The "+" is drawn at the icon's size, with its baseline at 80% of the icon
                // height. The label size is restored afterwards so the label beneath keeps 12dp
                // text.
                labelPaint.setTextSize(iconSize);
                canvas.drawText("+", x + tileSize / 2f, iconTop + iconSize * 0.8f, labelPaint);
                labelPaint.setTextSize(textSize);
            }
            // The label is cut with an ellipsis to the tile width less half the padding, and it is
            // drawn one text height below labelTop.
            canvas.drawText(TextUtils.ellipsize(item.label, labelPaint, tileSize - padding / 2f, TextUtils.TruncateAt.END).toString(),
                    x + tileSize / 2f, labelTop + labelPaint.getTextSize(), labelPaint);
        }
    }
}
