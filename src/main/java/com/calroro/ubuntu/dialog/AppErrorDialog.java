/*
 * Shows an alert dialog for a package that can't be started, with a button that opens the
 * package's store page and a cancel button. The icon, title and message come from the constructor.
 * When asked to, the dialog finishes the calling activity as it closes.
 */
package com.calroro.ubuntu.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.kundan.themes.ubuntu.launcher.R;

/**
 * Tells that a package can't be started and offers its store page. An empty message shows the
 * default text; isFinish closes the activity with the dialog.
 */
public class AppErrorDialog {
    private Activity context;
    private String pkg;
    private int drawableRes;
    private String message;
    private boolean isFinish;

    public AppErrorDialog(Activity context, String pkg, int drawableRes, String message, boolean isFinish) {
        this.context = context;
        this.pkg = pkg;
        this.drawableRes = drawableRes;
        this.message = message;
        this.isFinish = isFinish;
    }

    public void showDialog() {
        // The custom style is applied through a theme wrapper around the activity, so only this
        // dialog takes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setIcon(drawableRes);
        builder.setTitle(pkg);
        builder.setMessage(message.isEmpty() ? context.getString(R.string.app_not_installed) : message);
        builder.setPositiveButton(R.string.open_store, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (Exception e) {
                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }
        });
        // A null listener makes cancel only dismiss the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        // The dismiss listener runs however the dialog closes: store button, cancel, back key or
        // an outside tap. With isFinish the activity therefore finishes even after the store page
        // was opened.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isFinish) {
                    context.finish();
                }
            }
        });
        dialog.show();
    }
}
