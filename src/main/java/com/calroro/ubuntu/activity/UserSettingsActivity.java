/*
 * Lets the user change a display name and a profile picture, both stored through LauncherPrefs.
 * Tapping the picture opens a picker panel that offers the camera or the gallery. The camera path
 * asks for the camera permission first, then storage, and each grant comes back through
 * onPermissionsGranted, which continues the chain. A result from either source is turned into a
 * file path, shown with Glide and saved as the picture path. The camera's output URI is kept
 * across activity recreation through the saved state, because the result is read from it rather
 * than from the returned intent.
 */
package com.calroro.ubuntu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UserSettingsActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Checked first in the camera chain by getCameraPermission. The storage permissions are
     * requested only after the camera is granted.
     */
    private static String[] CAMERA_PERMISSION =
            new String[]{Manifest.permission.CAMERA};

    /**
     * Used by captureImage for the camera chain. The gallery and the startup picture load check
     * MainActivity's array instead.
     */
    public static String[] STORAGE_PERMISSION =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private EditText et_username;
    /**
     * Target URI of the pending camera capture. It is null until captureImage runs, unless
     * restored from saved state.
     */
    public Uri imageUri;
    private CircleImageView cv_userPic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings_layout);
        et_username = findViewById(R.id.et_username);
        cv_userPic = findViewById(R.id.cv_userPic);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        String path = LauncherPrefs.getUserPicPath(this);
        // The stored picture is loaded only when a path exists, the screen is not finishing and
        // storage permission is held. Otherwise, or if Glide throws, the view keeps its layout
        // default.
        if (path != null && !path.isEmpty() && !isFinishing()) {
            try {
                if (AppUtils.hasPermissions(this, MainActivity.STORAGE_PERMISSION)) {
                    Glide.with(this)
                            .load(path)
                            .thumbnail(0.2f)
                            .into(cv_userPic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        et_username.setText(LauncherPrefs.getUserName(this));
        cv_userPic.findViewById(R.id.cv_userPic)
                .setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.imagePickerLayout).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The picker panel works as an overlay. Tapping the picture shows it, and tapping the
        // panel itself dismisses it.
        switch (view.getId()) {
            case R.id.cv_userPic:
                findViewById(R.id.imagePickerLayout).setVisibility(View.VISIBLE);
                break;
            case R.id.imagePickerLayout:
                findViewById(R.id.imagePickerLayout).setVisibility(View.GONE);
                break;
            case R.id.tv_camera:
                getCameraPermission();
                // The panel is hidden whether the camera opens at once or a permission prompt is
                // shown first.
                findViewById(R.id.imagePickerLayout).setVisibility(View.GONE);
                break;
            case R.id.tv_gallery:
                // When permission must be requested, the panel stays visible. After the grant,
                // code 40 opens the gallery from onPermissionsGranted without hiding the panel.
                if (!AppUtils.hasPermissions(this, MainActivity.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_gallery_storage), 40, MainActivity.STORAGE_PERMISSION);
                } else {
                    AppUtils.openGallery(this);
                    findViewById(R.id.imagePickerLayout).setVisibility(View.GONE);
                }
                break;
            case R.id.tv_done:
                // Only an empty field is rejected, so a name made only of spaces is saved. On
                // rejection the screen stays open with an error on the field.
                if (!et_username.getText().toString().isEmpty()) {
                    LauncherPrefs.setUserName(this, et_username.getText().toString());
                    finish();
                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                } else {
                    et_username.setError("Empty");
                }
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
        }
    }

    /**
     * First step of the camera chain. Request code 28 resumes it in onPermissionsGranted.
     */
    public void getCameraPermission() {
        if (!AppUtils.hasPermissions(this, CAMERA_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 28, CAMERA_PERMISSION);
        } else {
            captureImage();
        }
    }

    private void captureImage() {
        // Second step. Request code 39 brings control back here once storage is granted, so the
        // check runs again before the capture.
        if (!AppUtils.hasPermissions(this, STORAGE_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 39, STORAGE_PERMISSION);
        } else {
            try {
                // The URI is kept in a field, and in the saved state, because the capture writes to
                // EXTRA_OUTPUT and onActivityResult reads the result from imageUri, not from the
                // returned intent.
                imageUri = AppUtils.CameraRequest(this);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 100 is matched in onActivityResult. Orientation is locked while the
                // camera is in front and released after the result arrives.
                startActivityForResult(takePicture, 100);
                AppUtils.lockOrientation(this);
            } catch (Exception e) {
                // A failure to create the URI or to start the camera shows a toast, and no request
                // is pending.
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The process may die while the camera is in front; the recreated screen reads it back.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture shows no message, but the delayed orientation release still runs for
        // any result code.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (imageUri != null) {
                    displayImage(AppUtils.getPathFromUri(this, imageUri));
                } else {
                    Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // release the orientation lock taken before starting the camera
            et_username.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }, 3000);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                displayImage(AppUtils.getPathFromUri(this, selectedImage));
            } else {
                Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private void displayImage(String url) {
        // A path that cannot be resolved, or a finishing screen, shows a toast and leaves both the
        // shown picture and the saved path unchanged.
        if (url == null || url.isEmpty() || isFinishing()) {
            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        try {
            // The path is saved only if the Glide call returns without throwing.
            Glide.with(this)
                    .load(url)
                    .thumbnail(0.2f)
                    .into(cv_userPic);
            LauncherPrefs.setUserPicPath(this, url);// remember the chosen picture
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // For code 28 the camera permission is checked again before moving to the storage step in
        // captureImage. Code 39 calls captureImage again, and it checks storage once more. Code 40
        // opens the gallery directly.
        switch (requestCode) {
            case 28: {
                if (AppUtils.hasPermissions(this, CAMERA_PERMISSION)) {
                    captureImage();
                }
                break;
            }
            case 39:
                captureImage();
                break;
            case 40:
                AppUtils.openGallery(this);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If any permission in the list is permanently denied, a dialog points the user to the app
        // settings. A plain denial only shows a toast, and the user can tap again to ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setThemeResId(R.style.AlertDialogCustom)
                    .build()
                    .show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same left-side animation that the done and back buttons use when they close
        // the screen.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
