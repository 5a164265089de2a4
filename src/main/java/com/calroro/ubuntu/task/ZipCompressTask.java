/*
 * Writes the files and folders in paths into one zip named zipName, inside the folder passed to
 * execute, on a background thread. add walks each chosen item recursively, so every entry keeps
 * its path relative to that item's parent folder. The result picks the toast, and the explorer
 * refreshes if the fragment is still attached.
 */
package com.calroro.ubuntu.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.ubuntu.activity.FileExplorerFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given files and folders into a zip archive of the given name in the folder it is
 * given; each entry keeps its path below its parent folder.
 */
public class ZipCompressTask extends AsyncTask<File, Void, Boolean> {
    private FileExplorerFragment fragment;
    private String[] paths;
    private String zipName;

    public ZipCompressTask(FileExplorerFragment fragment, String[] paths, String zipName) {
        this.fragment = fragment;
        this.paths = paths;
        this.zipName = zipName;
    }

    @Override
    protected Boolean doInBackground(File... files) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(files[0], zipName)))) {
            for (String path : paths) {
                File file = new File(path);
                // Each chosen item is named by its own name, so "/sdcard/A" holding b.txt gives
                // the entries "A/" and "A/b.txt".
                add(out, file, file.getName());
            }
            return true;
        } catch (IOException e) {
            // A read or write error on any item ends the whole task with false.
            return false;
        }
    }

    private void add(ZipOutputStream out, File file, String entry) throws IOException {
        if (file.isDirectory()) {
            // A trailing slash marks a folder entry. It carries no data, so it is closed at once.
            out.putNextEntry(new ZipEntry(entry + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for a folder that cannot be read, and that folder then gets
            // only its own entry.
            if (children != null) {
                for (File child : children) {
                    add(out, child, entry + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(entry));
            FileUtils.copyFile(file, out);
            out.closeEntry();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        Toast.makeText(fragment.mcontext, done ? zipName + " created" : "Unable to compress", Toast.LENGTH_LONG).show();
        if (fragment.isAdded()) {
            fragment.refresh();
        }
    }
}
