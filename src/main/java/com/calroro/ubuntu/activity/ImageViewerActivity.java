/*
 * Shows the image named by the image_path extra in a swipeable pager of every picture in the same
 * folder, starting at that image. The path list built in onCreate is the shared state: the pager
 * adapter draws from it, and the share and detail buttons both look up the current pager index in
 * it. When the extra is missing, the list stays null, a toast is shown and both buttons do
 * nothing.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calroro.ubuntu.adapter.ImagePagerAdapter;
import com.calroro.ubuntu.model.FileDetails;
import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.FileOperations;
import com.kundan.themes.ubuntu.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * Stays null when no path was passed. The button handlers test for null and empty before
     * indexing into it.
     */
    ArrayList<String> image_paths = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);
        String path = getIntent().getStringExtra("image_path");
        if (path != null) {
            File f = new File(path);
            int pos = 0;
            final File[] images = f.getParentFile().listFiles();
            image_paths = new ArrayList<>();
            // Non-picture files are filtered out, so pager indexes refer to this list and not to
            // the folder listing.
            for (File image : images) {// loop to iterate images
                if (AppUtils.isPicture(image)) {
                    image_paths.add(image.getAbsolutePath());
                }
            }
            // Finds where the opened image landed, since listFiles gives no order guarantee. For
            // example, a folder of a.jpg, notes.txt and c.png opened at c.png gives [a.jpg, c.png]
            // and pos 1. If the path is not in the list, pos stays 0.
            for (int i = 0; i < image_paths.size(); i++) {
                if (image_paths.get(i).equals(path)) {
                    pos = i;
                }
            }
            viewPager = findViewById(R.id.pager);
            adapter = new ImagePagerAdapter(ImageViewerActivity.this, image_paths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pos);
            // Keeps one page on each side of the current one built.
            viewPager.setOffscreenPageLimit(1);

        } else {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (image_paths != null && image_paths.size() > 0) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri imageUri;
                        // Before Android 7.0 a file URI is shared directly. From 7.0 on, file URIs
                        // can't be passed between apps, so a content URI is made through the
                        // FileProvider whose authority is the package name plus .fileprovider.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageUri = Uri.fromFile(new File(image_paths.get(viewPager.getCurrentItem())));
                        } else {
                            imageUri = FileProvider.getUriForFile(ImageViewerActivity.this, getPackageName() + ".fileprovider", new File(image_paths.get(viewPager.getCurrentItem())));
                        }
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(shareIntent, "Share image using"));
                    }
                } catch (IllegalArgumentException e) {
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths, and that case ends in this toast.
                    Toast.makeText(ImageViewerActivity.this, "Something went wrong.!", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image_paths != null && image_paths.size() > 0) {
                    // Size and last-modified time are filled in at the moment of the tap, not when
                    // the pager loads.
                    FileDetails fd = new FileDetails(image_paths.get(viewPager.getCurrentItem()));
                    fd.setSize(fd.getPath().length());
                    fd.setLastModified(new Date(fd.getPath().lastModified()));
                    FileOperations.showProperties(fd,ImageViewerActivity.this);
                }
            }
        });
    }

}
