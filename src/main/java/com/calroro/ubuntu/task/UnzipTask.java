/*
 * Extracts the zip file given at construction into a new folder, inside the folder passed to
 * execute, on a background thread. doInBackground reads the entries one at a time and writes only
 * those that resolve inside that new folder. Its true or false result picks the toast in
 * onPostExecute, which then refreshes the explorer if the fragment is still attached.
 */
package com.calroro.ubuntu.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.ubuntu.activity.FileExplorerFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a new folder, named after it, in the folder it is given.
 */
public class UnzipTask extends AsyncTask<File, Void, Boolean> {
    private FileExplorerFragment fragment;
    private File zipFile;

    public UnzipTask(FileExplorerFragment fragment, File zipFile) {
        this.fragment = fragment;
        this.zipFile = zipFile;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        String name = zipFile.getName();
        // Strips a ".zip" ending in any letter case, so "Photos.ZIP" gives "Photos".
        // PasteTask.freeName then picks the folder from files[0] and that base name.
        File dir = PasteTask.freeName(files[0], name.toLowerCase().endsWith(".zip") ? name.substring(0, name.length() - 4) : name);
        boolean found = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dir, entry.getName());
                // Skips any entry whose canonical path falls outside dir, such as "../x". The
                // trailing separator stops a sibling folder like "Photos2" from passing the prefix
                // test.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                found = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // copyToFile leaves the zip stream open, so the loop can go on to read the
                    // next entry.
                    FileUtils.copyToFile(in, out);
                }
            }
            // Returns false when no entry was written, so an empty archive is reported as a
            // failure.
            return found;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        Toast.makeText(fragment.mcontext, done ? "Extracted" : "Unable to unzip", Toast.LENGTH_LONG).show();
        if (fragment.isAdded()) {
            fragment.refresh();
        }
    }
}
