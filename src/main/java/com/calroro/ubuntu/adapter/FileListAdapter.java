package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calroro.ubuntu.model.FileDetails;

import java.util.List;

/**
 * TODO FILES
 */
public class FileListAdapter extends BaseAdapter {
    public List<FileDetails> files;
    public boolean isSelectable;
    public boolean selectAll;

    public FileListAdapter(Activity activity, List<FileDetails> files) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }
}
