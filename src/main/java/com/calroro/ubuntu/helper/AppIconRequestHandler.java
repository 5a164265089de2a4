package com.calroro.ubuntu.helper;

import android.app.Activity;
import android.net.Uri;

import com.calroro.ubuntu.model.AppInfo;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TODO START
 */
public class AppIconRequestHandler extends RequestHandler {

    public AppIconRequestHandler(Activity activity, ArrayList<AppInfo> apps, HashMap<String, UserProfile> userManagerHashMap) {
    }

    public static Uri getUri(String key) {
        return Uri.parse("appicon://" + key);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return false;
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        return null;
    }
}
