package app.helpers;

import android.content.Context;

import com.activeandroid.query.Select;

import app.data.DesktopItemRecord;
import app.desktop.DesktopItem;

import java.util.ArrayList;
import java.util.List;

public class BitmapHelper {

    public static int convertDpToPixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The stored items of a folder ("Desktop", "Widgets" or a folder's label), in the order of
     * their ids ("ASC" or "DESC"). Icons are not loaded here.
     */
    public static ArrayList<DesktopItem> getData(String folderName, String order) {
        List<DesktopItemRecord> records = new Select().from(DesktopItemRecord.class)
                .where("parentFolder = ?", folderName).orderBy("Id " + order).execute();
        ArrayList<DesktopItem> items = new ArrayList<>();
        for (DesktopItemRecord record : records) {
            items.add(record.toDesktopItem());
        }
        return items;
    }
}
