/*
 * Pages through a list of image URI strings, and each page shows one image in a
 * SubsamplingScaleImageView. The page view is also its key object: instantiateItem adds it to the
 * container and destroyItem removes it.
 */
package com.calroro.ubuntu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<String> image_paths;

    public ImagePagerAdapter(Context context, ArrayList<String> image_paths) {
        this.context = context;
        this.image_paths = image_paths;
    }

    @Override
    public int getCount() {
        return image_paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

        SubsamplingScaleImageView imageView = itemView.findViewById(R.id.iv_image);
        // The path is read as a URI, so each entry must be a URI string and not a bare file path.
        imageView.setImage(ImageSource.uri(image_paths.get(position)));

        // PagerAdapter does not attach pages itself, so the view must be added here before it is
        // returned.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
