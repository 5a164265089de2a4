package com.calroro.ubuntu;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;

/**
 * The application: it opens the launcher's database before any screen starts.
 */
public class FileExplorerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    /**
     * The result intent that hands a picked file back to the app that asked for it.
     */
    public Intent getFileAttachIntent() {
        return new Intent();
    }
}
