/*
 * Deletes the given file or folder off the main thread with commons-io. Back on the main thread it
 * relists the fragment's folder, then reports to the callback.
 */
package com.calroro.ubuntu.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.TaskCallback;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes a file or a folder with all it holds for good, then lists the current folder again.
 */
public class DeleteFileTask extends AsyncTask<File, Void, Boolean> {
    private FileExplorerFragment fragment;
    private TaskCallback<Void> callback;

    public DeleteFileTask(FileExplorerFragment fragment, TaskCallback<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        // Only the first argument is deleted. deleteQuietly returns false instead of throwing when
        // the delete fails.
        return FileUtils.deleteQuietly(files[0]);
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // The refresh is skipped when the fragment is detached, but the callback and toast below
        // still run.
        if (fragment.isAdded()) {
            fragment.refresh();
        }
        if (deleted) {
            callback.onSuccess();
        } else {
            Toast.makeText(fragment.mcontext, "Unable to delete", Toast.LENGTH_LONG).show();
            callback.onFailure(null);
        }
    }
}
