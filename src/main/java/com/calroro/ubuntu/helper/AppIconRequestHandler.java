/*
 * Serves Picasso requests for the "appicon" scheme by drawing an installed app's launcher icon
 * into a bitmap. The request key is matched against label + userId + pkg of each entry in the
 * shared app list. LauncherApps then looks up the icon under that app's profile.
 */
package com.calroro.ubuntu.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;

import com.calroro.ubuntu.model.AppInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives Picasso the icon of the app whose label + userId + pkg is the request's key.
 */
public class AppIconRequestHandler extends RequestHandler {
    /**
     * Requests built with getUri carry this scheme, and canHandleRequest accepts only it.
     */
    private static final String SCHEME = "appicon";
    private final Activity activity;
    private final ArrayList<AppInfo> apps;
    private final HashMap<String, UserProfile> userManagerHashMap;

    public AppIconRequestHandler(Activity activity, ArrayList<AppInfo> apps, HashMap<String, UserProfile> userManagerHashMap) {
        this.activity = activity;
        this.apps = apps;
        this.userManagerHashMap = userManagerHashMap;
    }

    /**
     * For label "Mail", userId "0" and pkg "com.example.mail", the key is "Mail0com.example.mail".
     * load() reads it back, decoded, with getSchemeSpecificPart().
     */
    public static Uri getUri(String key) {
        return Uri.fromParts(SCHEME, key, null);
    }

    /**
     * The badged icon of one launcher activity; a null profile is the current user.
     */
    public static Drawable getIcon(Context context, String pkg, String activityName, UserProfile userProfile) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Lists the package's launcher activities under the given profile's user handle.
        for (LauncherActivityInfo info : launcherApps.getActivityList(pkg, userProfile != null ? userProfile.getUserHandle() : Process.myUserHandle())) {
            if (info.getName().equals(activityName)) {
                // The badged icon carries the work-profile badge for other profiles and is sized
                // for the screen density.
                return info.getBadgedIcon(context.getResources().getDisplayMetrics().densityDpi);
            }
        }
        return null;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        String key = request.uri.getSchemeSpecificPart();
        // Picasso loads off the main thread, which may refill the list meanwhile: read a copy.
        for (AppInfo app : apps.toArray(new AppInfo[0])) {
            // Null entries are skipped. The first app whose joined key matches wins, so two apps
            // with the same joined key share the first one's icon.
            if (app != null && key.equals(app.label + app.userId + app.pkg)) {
                // A userId with no map entry gives a null profile, which getIcon treats as the
                // current user.
                Drawable icon = getIcon(activity, app.pkg, app.activityInfoName, userManagerHashMap.get(app.userId));
                if (icon == null) {
                    // Returning null gives Picasso no bitmap, so the request fails.
                    return null;
                }
                // The icon is drawn at its intrinsic size into an ARGB_8888 bitmap, so
                // transparency is kept.
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(new Canvas(bitmap));
                return new Result(bitmap, Picasso.LoadedFrom.DISK);
            }
        }
        return null;
    }
}
