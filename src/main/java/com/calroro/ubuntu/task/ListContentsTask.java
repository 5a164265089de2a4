/*
 * Builds a DirectoryListing for one folder in the background: entries without a leading dot, with
 * size and modification date, sorted. It also checks whether a ".nomedia" file is present.
 * onPostExecute hands the folder and listing to the fragment.
 */
package com.calroro.ubuntu.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.model.DirectoryListing;
import com.calroro.ubuntu.model.FileDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists a folder off the main thread: folders first, then files, each by name; hidden entries
 * (names starting with a dot) are left out. The result goes to the fragment on the main thread.
 */
public class ListContentsTask extends AsyncTask<File, Void, DirectoryListing> {
    private FileExplorerFragment fragment;
    private File dir;

    public ListContentsTask(FileExplorerFragment fragment, Activity activity) {
        this.fragment = fragment;
    }

    @Override
    protected DirectoryListing doInBackground(File... files) {
        // The folder is kept in a field so onPostExecute can pass it along with the listing.
        dir = files[0];
        List<FileDetails> children = new ArrayList<>();
        // listFiles returns null for a path that is not a readable folder; the task then reports
        // an empty listing.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (!f.getName().startsWith(".")) {
                    FileDetails details = new FileDetails(f.getAbsolutePath());
                    details.setSize(f.length());
                    details.setLastModified(new Date(f.lastModified()));
                    children.add(details);
                }
            }
        }
        Collections.sort(children, new Comparator<FileDetails>() {
            @Override
            public int compare(FileDetails a, FileDetails b) {
                // For "b.txt", a folder "Apps" and "a.txt", the order is Apps, a.txt, b.txt; case
                // is ignored, so "Zed" follows "apple".
                if (a.getPath().isDirectory() != b.getPath().isDirectory()) {
                    return a.getPath().isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // ".nomedia" is skipped from the entries as a dot-file but is still checked for here.
        return new DirectoryListing(children, new File(dir, ".nomedia").exists());
    }

    @Override
    protected void onPostExecute(DirectoryListing listing) {
        // The result is dropped when the fragment is no longer attached.
        if (fragment.isAdded()) {
            fragment.setCurrentDirAndChilren(dir, listing);
        }
    }
}
