/*
 * Shows the four bundled wallpapers in a grid of 160 dp tall, centre-cropped cells, using an
 * inline adapter over the WALLPAPERS resource ids. A tap turns the chosen id into its resource
 * entry name and finishes with that result. Back leaves without one, so the caller gets the
 * default RESULT_CANCELED. Both exits use the left-slide animation.
 */
package com.calroro.ubuntu.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

/**
 * A grid of the bundled wallpapers. The chosen one's resource name goes back as the extra
 * "wallpaper" with RESULT_OK.
 */
public class BackgroundSelection extends Activity {
    /**
     * Order here is the grid order: position n maps to WALLPAPERS[n].
     */
    private static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3, R.drawable.wallpaper_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);
        // Converted once and captured by the adapter, so every cell gets the same pixel height.
        final int height = (int) AppUtils.convertDpToPixel(160, this);
        GridView gv_wallpapers = findViewById(R.id.gv_wallpapers);
        gv_wallpapers.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return WALLPAPERS.length;
            }

            @Override
            public Object getItem(int position) {
                return WALLPAPERS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the grid's recycled ImageView; only this adapter creates the cells, so
                // the cast holds.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(BackgroundSelection.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageView.setImageResource(WALLPAPERS[position]);
                return imageView;
            }
        });
        gv_wallpapers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the first entry this sends wallpaper_1, the entry name rather than the int
                // id, which the build may renumber.
                setResult(RESULT_OK, new Intent().putExtra("wallpaper",
                        getResources().getResourceEntryName(WALLPAPERS[position])));
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so this animation overrides the default one.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
