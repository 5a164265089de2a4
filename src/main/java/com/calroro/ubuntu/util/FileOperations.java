package com.calroro.ubuntu.util;

import android.app.Activity;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.TaskCallback;
import com.calroro.ubuntu.model.FileDetails;

import java.io.File;

/**
 * TODO FILES
 */
public class FileOperations {

    public static void cutFile(boolean moreRemain, File file, Activity activity) {
    }

    public static void copyFile(boolean moreRemain, File file, Activity activity) {
    }

    public static void deleteFile(boolean moreRemain, File file, FileExplorerFragment fragment, TaskCallback<Void> callback) {
    }

    public static void rename(File file, FileExplorerFragment fragment, Activity activity, TaskCallback<Void> callback) {
    }

    public static void showProperties(FileDetails fileDetails, Activity activity) {
    }

    public static void rescanMedia(Activity activity) {
    }
}
