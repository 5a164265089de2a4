package com.calroro.ubuntu.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.TaskCallback;

import java.io.File;

/**
 * TODO FILES
 */
public class ListContentsTask extends AsyncTask<File, Void, Boolean> {

    public ListContentsTask(FileExplorerFragment fragment, Activity activity) {
    }

    @Override
    protected Boolean doInBackground(File... files) {
        return false;
    }
}
