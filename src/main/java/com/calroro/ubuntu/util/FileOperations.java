/*
 * Dialogs and small actions behind the explorer's file commands. Cut and copy store a single file
 * and its mode in AppUtils for a later paste. Delete, rename and properties each show a themed
 * AlertDialog, and its dismissal calls MainActivity.setFlags through setFlagsOnDismiss. Delete
 * starts DeleteFileTask only after OK, and rename reports its outcome to the caller's
 * TaskCallback.
 */
package com.calroro.ubuntu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.callback.TaskCallback;
import com.calroro.ubuntu.model.FileDetails;
import com.calroro.ubuntu.task.DeleteFileTask;
import com.kundan.themes.ubuntu.launcher.R;

import java.io.File;
import java.text.DateFormat;

/**
 * The file explorer's operations on one file. Cut and copy only register the file; a PasteTask
 * does the work.
 */
public class FileOperations {

    public static void cutFile(boolean moreRemain, File file, Activity activity) {
        // Mode 1 moves the file on paste. The call replaces any file registered earlier, so when
        // several files are cut one by one, only the last stays registered.
        AppUtils.setPasteSrcFile(file, 1);
        // moreRemain changes only the wording of the toast.
        Toast.makeText(activity, moreRemain ? "Files cut, ready to paste" : file.getName() + " cut, ready to paste",
                Toast.LENGTH_SHORT).show();
    }

    public static void copyFile(boolean moreRemain, File file, Activity activity) {
        // Mode 0 copies the file on paste, replacing any file registered earlier.
        AppUtils.setPasteSrcFile(file, 0);
        Toast.makeText(activity, moreRemain ? "Files copied, ready to paste" : file.getName() + " copied, ready to paste",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before deleting for good; moreRemain makes the question cover all the selected files.
     */
    public static void deleteFile(boolean moreRemain, final File file, final FileExplorerFragment fragment, final TaskCallback<Void> callback) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(fragment.mcontext, R.style.AlertDialogCustom))
                .setTitle(R.string.confirm)
                .setMessage(moreRemain ? "Delete the selected files permanently?" : "Delete " + file.getName() + " permanently?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task runs only after OK; Cancel closes the dialog without calling
                        // callback.
                        new DeleteFileTask(fragment, callback).execute(file);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        setFlagsOnDismiss(dialog, fragment.mcontext);
        dialog.show();
    }

    public static void rename(final File file, final FileExplorerFragment fragment, final Activity activity, final TaskCallback<Void> callback) {
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_name = layout.findViewById(R.id.et_userName);
        et_name.setText(file.getName());
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle("Rename").setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed new name is placed in the same parent folder, so a rename
                        // never moves the file elsewhere.
                        File renamed = new File(file.getParentFile(), et_name.getText().toString().trim());
                        // A target that already exists is refused before renameTo is tried;
                        // renameTo itself returns false when the file system refuses the change.
                        if (!renamed.exists() && file.renameTo(renamed)) {
                            // Rescans the new path so the media store sees the renamed file, then
                            // refreshes the list and tells the caller.
                            AppUtils.scanFolder(activity, renamed);
                            fragment.refresh();
                            callback.onSuccess();
                        } else {
                            Toast.makeText(activity, "Unable to rename", Toast.LENGTH_LONG).show();
                            // onFailure gets null because no exception is carried.
                            callback.onFailure(null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        setFlagsOnDismiss(dialog, activity);
        dialog.show();
    }

    public static void showProperties(FileDetails fileDetails, Activity activity) {
        if (fileDetails == null) {
            Toast.makeText(activity, "Please select a file/folder", Toast.LENGTH_LONG).show();
            return;
        }
        File file = fileDetails.getPath();
        // list() is null for a plain file or a folder that cannot be read, and the item count then
        // falls back to 0.
        String[] children = file.list();
        // Folders show how many items they hold. Files show the size from fileDetails, formatted
        // in units such as kB or MB.
        String message = "Location: " + file.getParent()
                + (file.isDirectory() ? "\nContains: " + (children == null ? 0 : children.length) + " item(s)"
                : "\nSize: " + Formatter.formatFileSize(activity, fileDetails.getSize()))
                + "\nModified: " + DateFormat.getDateTimeInstance().format(fileDetails.getLastModified());
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(fileDetails.getName()).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        setFlagsOnDismiss(dialog, activity);
        dialog.show();
    }

    public static void rescanMedia(Activity activity) {
        AppUtils.scanFolder(activity, Environment.getExternalStorageDirectory());
    }

    private static void setFlagsOnDismiss(AlertDialog dialog, final Activity activity) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only MainActivity has setFlags; for any other activity, dismissal does nothing
                // more.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setFlags();
                }
            }
        });
    }
}
