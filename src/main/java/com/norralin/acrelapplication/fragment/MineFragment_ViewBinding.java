/*
 * Connects MineFragment to its layout. The constructor looks up each required view by id and
 * stores it in the fragment's fields, and it attaches debounced click listeners that call
 * chooseUserPic for the avatar and loginOut for the logout view. unbind reverses all of this by
 * nulling the fields and removing the listeners, and it may run only once.
 */
package com.norralin.acrelapplication.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a second unbind call detects that and throws.
   */
  private MineFragment target;

  /**
   * The avatar view, kept so unbind can remove its click listener.
   */
  private View view2131231225;

  /**
   * The logout view, kept so unbind can remove its click listener.
   */
  private View view2131230963;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is missing from the layout, and the message names
    // the field or method that needed it.
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'mImageView' and method 'chooseUserPic'");
    target.mImageView = Utils.castView(view, R.id.user_icon, "field 'mImageView'", QMUIRadiusImageView.class);
    view2131231225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseUserPic();
      }
    });
    target.userText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userText'", TextView.class);
    target.userTele = Utils.findRequiredViewAsType(source, R.id.user_tele, "field 'userTele'", TextView.class);
    target.topImage = Utils.findRequiredViewAsType(source, R.id.ima, "field 'topImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.logout, "method 'loginOut'");
    view2131230963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOut();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupListView = null;
    target.mImageView = null;
    target.userText = null;
    target.userTele = null;
    target.topImage = null;

    // Removing the listeners stops these views from calling back into a fragment whose bindings
    // have been cleared.
    view2131231225.setOnClickListener(null);
    view2131231225 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
  }
}
