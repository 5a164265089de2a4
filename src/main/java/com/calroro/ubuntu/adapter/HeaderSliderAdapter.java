/*
 * Shows a swipeable banner of header images whose URLs come from the HeaderInfo's base URL joined
 * to each entry's image path. The slider library asks getCount for the number of pages, builds
 * holders through onCreateViewHolder, then fills each one in onBindViewHolder. Tapping a banner
 * tries to open the app whose package the entry names, and shows AppErrorDialog if starting it
 * fails.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calroro.ubuntu.dialog.AppErrorDialog;
import com.calroro.ubuntu.model.market.HeaderInfo;
import com.kundan.themes.ubuntu.launcher.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

/**
 * Both fields are set once in the constructor and read on every bind and tap.
 */
public class HeaderSliderAdapter extends SliderViewAdapter<HeaderSliderAdapter.SliderViewHolder> {
    private Activity context;
    private HeaderInfo headerObj;

    public HeaderSliderAdapter(Activity context, HeaderInfo headerObj) {
        this.context = context;
        this.headerObj = headerObj;
    }

    @Override
    public int getCount() {
        // With no HeaderInfo the slider gets zero pages, so onBindViewHolder is never reached and
        // needs no null check of its own.
        if (headerObj != null) {
            return headerObj.getHeader().size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {
        // The full URL is plain string joining, so the base URL must carry its own trailing
        // separator if the entry path lacks a leading one.
        Glide.with(context)
                .load(headerObj.getBaseUrl() + headerObj.getHeader().get(position).image)
                .into(viewHolder.imageViewBackground);

        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Entries without a package are tappable but do nothing.
                    if (headerObj.getHeader().get(position).pkg != null) {
                        // getLaunchIntentForPackage yields null for a package with no launchable
                        // activity, and building or starting the intent then throws, which falls
                        // to the catch below.
                        context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(headerObj.getHeader().get(position).pkg)));
                    }
                } catch (Exception e) {
                    // The failing package name is handed to the dialog so it can refer to the app
                    // that would not open.
                    new AppErrorDialog(context, headerObj.getHeader().get(position).pkg, R.drawable.transparent, "", false).showDialog();
                }
            }
        });

    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means layout params from the item's root are not applied
        // against the slider.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(view);
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView imageViewBackground;


        public SliderViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder and reused across binds.
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);

        }
    }
}
