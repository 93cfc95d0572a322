/*
 * Spaces a RecyclerView grid: each item's column is its adapter position modulo spanCount, and the
 * left and right offsets are split by column so that neighbouring offsets add up to spacing.
 */
package com.norralin.acrelapplication.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * 构造函数
     * 参数：
     * spanCount 列数
     * spacing   间隙
     * includeEdge 边缘留白
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 每一个item设置偏移值
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        //获取view 在水平方向的位置，即第几列
        int column = position % spanCount;

        if (includeEdge) { //设置边缘
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30, so inner gaps are 10+20=30 and outer edges are 30; integer division
            // truncates.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same case without edges gives 0/20, 10/10 and 20/0, and only rows after the
            // first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
