/*
 * Copies or moves the file chosen by AppUtils into a target folder in the background. Any
 * exception is returned instead of thrown, so onPostExecute on the main thread relists the folder
 * and reports the error. On success the new path is passed to AppUtils.scanFolder and the callback
 * is told.
 */
package com.calroro.ubuntu.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.callback.TaskCallback;
import com.calroro.ubuntu.util.AppUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies (mode 0) or moves (mode 1) AppUtils.getFileToPaste() into the folder it is given. A name
 * already taken there gets " (n)" added.
 */
public class PasteTask extends AsyncTask<File, Void, Exception> {
    private FileExplorerFragment fragment;
    private int pasteMode;
    private TaskCallback<Void> callback;
    private File target;

    public PasteTask(FileExplorerFragment fragment, int pasteMode, TaskCallback<Void> callback) {
        this.fragment = fragment;
        this.pasteMode = pasteMode;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(File... files) {
        // The source comes from AppUtils, not from the task's arguments; only the destination
        // folder is passed in.
        File src = AppUtils.getFileToPaste();
        try {
            if (src == null) {
                throw new IOException("Nothing to paste");
            }
            // The free name is chosen before copying, so an existing file is never overwritten.
            target = freeName(files[0], src.getName());
            if (src.isDirectory()) {
                if (pasteMode == 1) {
                    FileUtils.moveDirectory(src, target);
                } else {
                    FileUtils.copyDirectory(src, target);
                }
            } else if (pasteMode == 1) {
                FileUtils.moveFile(src, target);
            } else {
                FileUtils.copyFile(src, target);
            }
            // Null means success to onPostExecute.
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * With "photo.jpg" present, this tries "photo (1).jpg", then "photo (2).jpg", and so on. A
     * name whose only dot is at index 0, like ".bashrc", has no extension, giving ".bashrc (1)".
     */
    static File freeName(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    @Override
    protected void onPostExecute(Exception error) {
        // A detached fragment skips the refresh, but the callback below is still called.
        if (fragment.isAdded()) {
            fragment.refresh();
        }
        if (error == null) {
            // target holds the new path only after a successful doInBackground.
            AppUtils.scanFolder(fragment.mcontext, target);
            callback.onSuccess();
        } else {
            Toast.makeText(fragment.mcontext, "Unable to paste: " + error.getMessage(), Toast.LENGTH_LONG).show();
            callback.onFailure(error);
        }
    }
}
