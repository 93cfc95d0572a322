/*
 * Connects WatchingActivity to its layout. The constructor looks up each required view in the
 * given root, stores it in the activity's matching field, and attaches a debounced click listener
 * on the toLocal view that calls goToLocalApp. unbind reverses this by nulling the fields and
 * removing the listener. A null target marks the bindings as already cleared, so a second unbind
 * throws IllegalStateException.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class WatchingActivity_ViewBinding implements Unbinder {
    private WatchingActivity target;

    /**
     * Kept so unbind can detach the click listener from the toLocal view.
     */
    private View view7f0801c7;

    public WatchingActivity_ViewBinding(WatchingActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public WatchingActivity_ViewBinding(final WatchingActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail if an id is missing from the layout or has a different view type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_home, "field 'topBar'", QMUITopBarLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec, "field 'recyclerView'", RecyclerView.class);
        target.gridRec = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridRec'", RecyclerView.class);
        target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", QMUIPullRefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'scrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.toLocal, "method 'goToLocalApp'");
        view7f0801c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToLocalApp();
            }
        });
    }

    @Override
    public void unbind() {
        WatchingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later unbind call hits the check above.
        this.target = null;

        target.topBar = null;
        target.recyclerView = null;
        target.gridRec = null;
        target.addr = null;
        target.refreshLayout = null;
        target.scrollView = null;

        view7f0801c7.setOnClickListener(null);
        view7f0801c7 = null;
    }
}
