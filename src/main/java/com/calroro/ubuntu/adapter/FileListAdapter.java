/*
 * Binds each FileDetails to a file_list_item cell with a folder or file icon, the name, and a
 * highlight while selected. Callers switch selection mode by setting isSelectable and then calling
 * notifyDataSetChanged. When the mode is off, that call clears every mark before the grid redraws.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.ubuntu.model.FileDetails;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.List;

/**
 * The explorer's grid of a folder's entries. While isSelectable each entry shows a check box that
 * marks it selected; leaving selection mode clears the marks.
 */
public class FileListAdapter extends BaseAdapter {
    private Activity activity;
    public List<FileDetails> files;
    public boolean isSelectable;
    public boolean selectAll;

    public FileListAdapter(Activity activity, List<FileDetails> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Because the clearing happens here, any refresh outside selection mode drops all marks,
        // not only the refresh that ends the mode.
        if (!isSelectable) {
            for (FileDetails file : files) {
                file.setIsSelected(false);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.file_list_item, parent, false);
        }
        final FileDetails file = files.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_file_icon)).setImageResource(
                file.getPath().isDirectory() ? R.drawable.dir_icon : R.drawable.file_icon);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(file.getName());
        // Resource 0 removes any highlight a recycled cell may still show.
        convertView.setBackgroundResource(file.isSelected() ? R.color.list_select_color : 0);
        CheckBox checkBox = convertView.findViewById(R.id.cb_file_select);
        checkBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        checkBox.setChecked(file.isSelected());
        // A click listener is used rather than a checked-change one, so the setChecked above never
        // writes back into the FileDetails while the cell is being bound.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.setIsSelected(((CheckBox) v).isChecked());
                // Redraws the grid so the cell's highlight follows the new mark.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
