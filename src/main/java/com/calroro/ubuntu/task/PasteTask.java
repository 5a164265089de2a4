package com.calroro.ubuntu.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.TaskCallback;

import java.io.File;

/**
 * TODO FILES
 */
public class PasteTask extends AsyncTask<File, Void, Boolean> {

    public PasteTask(FileExplorerFragment fragment, int pasteMode, TaskCallback<Void> callback) {
    }

    @Override
    protected Boolean doInBackground(File... files) {
        return false;
    }
}
