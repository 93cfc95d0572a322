// Stand-in for QMUI 1.x QMUIListPopup (gone in QMUI 2.x): hands on to QMUI 2.x QMUIPopups.listPopup.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class QMUIListPopup {
    private final Context mContext;
    private final int mDirection;
    private final BaseAdapter mAdapter;
    private QMUIPopup mPopup;

    // direction: 0 上方, 1 下方, 2 屏幕居中
    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        mContext = context;
        mDirection = direction;
        mAdapter = adapter;
    }

    public void create(int width, int height, AdapterView.OnItemClickListener onItemClickListener) {
        mPopup = QMUIPopups.listPopup(mContext, width, height, mAdapter, onItemClickListener)
                .preferredDirection(mDirection);
    }

    public void show(View anchorView) {
        mPopup.show(anchorView);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
