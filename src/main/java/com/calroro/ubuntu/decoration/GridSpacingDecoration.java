/*
 * Adds spacing to RecyclerView grid items: a bottom gap for every item, a top gap for the first
 * row, and horizontal gaps split by column.
 */
package com.calroro.ubuntu.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;
    private int count;

    private GridSpacingDecoration(int itemOffset, int count) {
        mItemOffset = itemOffset;
        this.count = count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager != null) {
            // The first getSpanCount positions make up the top row, so only they get a top gap.
            if (position < layoutManager.getSpanCount()) {
                outRect.top = mItemOffset;
            }
        }

        // For example, with count 2 and offset 16, even positions get 8 on the right and odd
        // positions 8 on the left, which gives 16 between the columns and none at the outer edges.
        if (position % count == 0) {
            outRect.right = mItemOffset / 2;
        } else {
            outRect.left = mItemOffset / 2;
        }

        outRect.bottom = mItemOffset;
    }

    /**
     * Converts the dimension resource to whole pixels before using it as the offset.
     */
    public GridSpacingDecoration(@NonNull Context context, @DimenRes int itemOffsetId, int count) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId), count);
    }
}
