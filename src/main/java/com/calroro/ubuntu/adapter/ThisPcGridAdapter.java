/*
 * Fills a grid of quick-access entries, each an AppLaunchInfo giving a label and an image
 * resource. getView reuses a recycled cell when one is given, sets its text and image, and
 * attaches a tap handler that passes the entry's name to
 * FileExplorerFragment.quickAccessClickListener. Because the fragment routes on the name, the
 * labels here double as the keys it acts on.
 */
package com.calroro.ubuntu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

public class ThisPcGridAdapter extends BaseAdapter {
    /**
     * Read by position in both getView and the tap handler, so its order is the grid's order.
     */
    private ArrayList<AppLaunchInfo> attributes;
    private FileExplorerFragment fragment;
    private LinearLayout ListViewlayout, thisPcLayout;
    private TextView TitleBarName;
    private ImageView TitleBarImage;
    /**
     * Static, so the inflater is shared by every instance and replaced each time a new adapter is
     * built.
     */
    private static LayoutInflater inflater;

    public ThisPcGridAdapter(FileExplorerFragment fragment, ArrayList<AppLaunchInfo> attributes, LinearLayout ListViewlayout, LinearLayout thisPcLayout, ImageView TitleBarImage, TextView TitleBarName) {
        this.fragment = fragment;
        this.attributes = attributes;
        this.ListViewlayout = ListViewlayout;
        this.thisPcLayout = thisPcLayout;
        this.TitleBarImage = TitleBarImage;
        this.TitleBarName = TitleBarName;
        // The inflater comes from the fragment's mcontext, which must be set before this adapter
        // is created.
        inflater = (LayoutInflater) fragment.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppLaunchInfo; callers needing the entry
        // must index attributes directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Defines a new holder
        final ThisPcItemHolder holder = new ThisPcItemHolder();
        // A recycled cell keeps its old text, image and listener until the steps below overwrite
        // all three.
        View rowView = view;

        // If no views are inflated yet, then do so now
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        }
        // Initializes all the views inside the holder
        holder.tv = rowView.findViewById(R.id.textView1);
        // Views are looked up again on every call because the holder is not stored on the cell.
        holder.img = rowView.findViewById(R.id.imageView1);

        // Sets the content for every view below
        holder.tv.setText(attributes.get(position).name);
        holder.img.setImageResource(attributes.get(position).imageid);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read at tap time using the position captured at bind, so the list
                // should not change while the grid is shown.
                String name = attributes.get(position).name;
                // The fragment receives only the label, so two entries with the same name trigger
                // the same action.
                fragment.quickAccessClickListener(name);
            }
        });

        return rowView;
    }

    /**
     * Holds the two views found for one cell during a single getView call.
     */
    public class ThisPcItemHolder {
        TextView tv;
        ImageView img;
    }
}
