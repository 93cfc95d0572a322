/*
 * Binds VersionActivity's six view fields to their views by id, and clears them again when unbind
 * is called.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VersionActivity_ViewBinding implements Unbinder {
    private VersionActivity target;

    public VersionActivity_ViewBinding(VersionActivity target) {
        // With no source view given, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public VersionActivity_ViewBinding(VersionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view with this id is missing or has another type. The
        // quoted field name is used in that error message.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_version, "field 'topBar'", QMUITopBarLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'textView'", TextView.class);
        target.appMsg = Utils.findRequiredViewAsType(source, R.id.appMsg, "field 'appMsg'", TextView.class);
        target.copyRight = Utils.findRequiredViewAsType(source, R.id.copyRight, "field 'copyRight'", TextView.class);
        target.updateBtn = Utils.findRequiredViewAsType(source, R.id.updateBtn, "field 'updateBtn'", Button.class);
        target.linkSpan = Utils.findRequiredViewAsType(source, R.id.linkSpan, "field 'linkSpan'", TextView.class);
    }

    @Override
    public void unbind() {
        VersionActivity target = this.target;
        // unbind works once. A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.textView = null;
        target.appMsg = null;
        target.copyRight = null;
        target.updateBtn = null;
        target.linkSpan = null;
    }
}
