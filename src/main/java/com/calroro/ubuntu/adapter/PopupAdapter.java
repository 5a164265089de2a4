/*
 * Drives the rows of several small popup menus, where the string key which_popup picks both the
 * option list and where a tap is sent. The first constructor serves the file explorer's menus and
 * the second serves the taskbar app menu, which also gets icons. On tap the popup is dismissed and
 * the row index goes to FileExplorerFragment or MainActivity according to the key, so each menu's
 * handler must read indices in the same order as its resource array.
 */
package com.calroro.ubuntu.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.ubuntu.activity.FileExplorerFragment;
import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupViewHolder> {

    /**
     * Set only by the app-menu constructor; read only for the taskbar case.
     */
    private AppInfo appDetail;
    private Activity mContext;
    private PopupWindow popupWindow;
    private String[] popup_options;
    /**
     * Set only by the file explorer constructor, so the "more_popup" and "file_operations_popup"
     * taps depend on that constructor having been used.
     */
    private FileExplorerFragment fragment;
    /**
     * Set only by the app-menu constructor, which is why only the taskbar case reads icons in
     * onBindViewHolder.
     */
    private TypedArray popup_img_options;
    private String which_popup;

    /**
     * Records which label index 6 showed, so the fragment can tell whether that row meant select
     * all or unselect all.
     */
    private boolean selectedAll;

    public PopupAdapter(Activity mContext, FileExplorerFragment fragment, String which_popup, PopupWindow popupWindow, EditText edtPath, boolean selectedAll) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.which_popup = which_popup;
        this.popupWindow = popupWindow;
        this.selectedAll = selectedAll;

        switch (which_popup) {
            case "more_popup":
                // Away from the home location, for example a path text differing from the home
                // string, the full menu with a select toggle is used; at home, or with no path
                // field, a smaller menu is shown and index 6 is left alone.
                if (edtPath != null && !edtPath.getText().toString().equals(mContext.getString(R.string.home))) {
                    popup_options = this.mContext.getResources().getStringArray(R.array.more_popup_all_options);
                    // Index 6 is the select toggle in the full menu, and its label shows the
                    // opposite of the current selection state.
                    if (selectedAll) {
                        popup_options[6] = mContext.getString(R.string.unselect_all);
                    } else {
                        popup_options[6] = mContext.getString(R.string.select_all);
                    }
                } else {
                    popup_options = this.mContext.getResources().getStringArray(R.array.more_popup_hidden_options);
                }
                break;
            case "file_operations_popup":
                popup_options = this.mContext.getResources().getStringArray(R.array.file_operation_popup_options);
                break;
        }

    }

    public PopupAdapter(Activity mContext, AppInfo appDetail, String which_popup, PopupWindow popupWindow) {
        this.mContext = mContext;
        this.appDetail = appDetail;
        this.which_popup = which_popup;
        this.popupWindow = popupWindow;
        // This constructor loads the taskbar labels and icons together, and the icon array is read
        // by the same position as the labels.
        popup_options = this.mContext.getResources().getStringArray(R.array.change_app_taskbar_options);
        popup_img_options = this.mContext.getResources().obtainTypedArray(R.array.change_app_popup_img_options);
    }

    static class PopupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;

        PopupViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }

    @Override
    public int getItemCount() {
        return popup_options.length;
    }

    @Override
    public void onBindViewHolder(@NonNull PopupViewHolder holder, int position) {
        holder.tvLabel.setText(popup_options[position]);
        switch (which_popup) {
            case "change_app_taskbar_popup":
                // Only the taskbar menu draws an icon, placed to the left of the label with 5 dp
                // of spacing converted to whole pixels.
                holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(popup_img_options.getDrawable(position), null, null, null);
                holder.tvLabel.setCompoundDrawablePadding((int) AppUtils.convertDpToPixel(5, mContext));
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before dispatch means the handler runs after the menu is closed.
                popupWindow.dismiss();
                switch (which_popup) {
                    case "more_popup":
                        // selectedAll is passed so the handler acts on the toggle state the user
                        // actually saw.
                        fragment.morePopupClickListener(position, selectedAll);
                        break;
                    case "file_operations_popup":
                        fragment.fileOperationsPopupCLickListener(position);
                        break;
                    case "change_app_taskbar_popup":
                        ((MainActivity) mContext).changeAppPopupClickListener(appDetail, position, true);
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mContext.getLayoutInflater().inflate(R.layout.more_popup_item, parent, false);
        return new PopupViewHolder(view);
    }
}
