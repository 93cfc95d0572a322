/*
 * Binds ViewPagerActivity's topBar, pager and mTabSegment fields to their views by id, and clears
 * them again when unbind is called.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.NoScrollViewPager;
import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ViewPagerActivity_ViewBinding implements Unbinder{
    private ViewPagerActivity target;

    public ViewPagerActivity_ViewBinding(ViewPagerActivity target) {
        // With no source view given, lookups use the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ViewPagerActivity_ViewBinding(ViewPagerActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type. The quoted field name appears
        // in the error.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_menu, "field 'topBar'", QMUITopBarLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'pager'", NoScrollViewPager.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    }

    @Override
    public void unbind() {
        ViewPagerActivity target = this.target;
        // A second unbind finds target already null and throws, so bindings are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.pager = null;
        target.mTabSegment = null;
    }
}
