// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITabSegment (gone in QMUI 2.x): keeps the 1.x calls
// and hands on to QMUI 2.x widget.tab.QMUITabSegment and its tab builder.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends com.qmuiteam.qmui.widget.tab.QMUITabSegment {
    private final List<Tab> mTabs = new ArrayList<>();

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        super.addTab(tabBuilder().setText(tab.text).build(getContext()));
        return this;
    }

    public void setHasIndicator(boolean hasIndicator) {
        setIndicator(hasIndicator ? new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true) : null);
    }

    public void setDefaultNormalColor(int color) {
        mTabBuilder.setNormalColor(color);
        rebuildTabs();
    }

    public void setDefaultSelectedColor(int color) {
        mTabBuilder.setSelectColor(color);
        rebuildTabs();
    }

    // 颜色在建 tab 时写入，已加的 tab 需重建
    private void rebuildTabs() {
        reset();
        for (Tab tab : mTabs) {
            super.addTab(tabBuilder().setText(tab.text).build(getContext()));
        }
        notifyDataChanged();
    }

    /**
     * Tab keeps only its text in this stub; the QMUI 1.x Tab could also carry normal and selected
     * icons.
     */
    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }
}
