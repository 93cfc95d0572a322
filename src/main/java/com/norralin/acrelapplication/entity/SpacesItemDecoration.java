/*
 * Gives every list item sideSpace on the left and right and space below, and only the item at
 * adapter position 0 gets space above, so the list opens with space and consecutive items are
 * separated by exactly one space.
 */
package com.norralin.acrelapplication.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int sideSpace;

    /**
     * space is the vertical gap and sideSpace the horizontal inset on both sides.
     */
    public SpacesItemDecoration(int space, int sideSpace) {
        this.space = space;
        this.sideSpace = sideSpace;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = sideSpace;
        outRect.right = sideSpace;
        outRect.bottom = space;
        if(parent.getChildAdapterPosition(view)==0){
            outRect.top = space;
        }
    }
}
