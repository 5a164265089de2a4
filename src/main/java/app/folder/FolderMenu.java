/*
 * Builds a pop-up folder panel from the apps_folder layout, wraps a FolderView that draws the
 * given desktop items, and relays its clicks to one listener. The constructor wires up the
 * FolderView, the close button and the title. setOnViewClickListener must be called before any
 * click arrives, because both click handlers call the stored listener directly. showMenu places
 * and reveals the panel at once, while the items are laid out only after a 100 ms delay.
 */
package app.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kundan.themes.ubuntu.launcher.R;

import app.desktop.DesktopItem;
import app.listener.ItemClickListener;
import app.helpers.BitmapHelper;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;

import java.util.ArrayList;

public class FolderMenu {
    private Context context;
    private View viewContainer;
    private FolderView folderView;
    private ArrayList<DesktopItem> viewItem;
    private String label;
    private ItemClickListener mOnViewClickListener;

    /**
     * The FolderView takes its icon background and desktop view from desktopView, and is given the
     * scroll container it scrolls inside.
     */
    public FolderMenu(Context context,ArrayList<DesktopItem> views,String label,DesktopView desktopView)
    {
        this.context=context;
        viewItem=views;
        this.label = label;
        viewContainer= LayoutInflater.from(context).inflate(R.layout.apps_folder,null,false);

        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;
        folderView.setIconBg(desktopView.getIconBg());
        folderView.setFolderViewScroll(viewContainer.findViewById(R.id.folderViewScroll));

        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the item callback with index and position both 0, so the
                // listener receives it the same way as an item click at 0,0.
                mOnViewClickListener.onItemClick(0,0);            }
        });

        TextView itemLabel = viewContainer.findViewById(R.id.item_lable);
        itemLabel.setText(label);
        folderView.setOnViewClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index,int position) {
                mOnViewClickListener.onItemClick(index,position);
            }
        });
    }
    public View getMenu(){
        return viewContainer;
    }
    public void setOnViewClickListener(ItemClickListener onViewClickListener){
        mOnViewClickListener = onViewClickListener;
    }
    public void showMenu(int posX,int posY){
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list returned by setViews replaces the one kept from here on; the two sizes
                // are 65 dp and 25 dp converted to pixels.
                viewItem=folderView.setViews(viewItem,
                        BitmapHelper.convertDpToPixel(context,65),
                        BitmapHelper.convertDpToPixel(context,25));
                // The folder is flagged as locked only when its title equals the locked apps
                // string exactly.
                if(label.equals(context.getString(R.string.locked_apps)))
                folderView.setLockedAppsFolder(true);
                folderView.invalidate();
            }
        },100);
        // These lines run before the posted runnable, so the panel is visible at posX, posY for
        // about 100 ms before its items are set.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(posX);
        viewContainer.setY(posY);
    }
}
