/*
 * Looks up NewHomeFragment's grid and banner views by id in the inflated layout and assigns them
 * to its fields, then nulls them again on unbind.
 */
package com.norralin.acrelapplication.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
  private NewHomeFragment target;

  @UiThread
  public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
    this.target = target;

    // Throws if the id is not in the layout or the view has another type, so a layout change fails
    // at bind time.
    target.newHome_rec = Utils.findRequiredViewAsType(source, R.id.newHome_rec, "field 'newHome_rec'", RecyclerView.class);
    target.topImage = Utils.findRequiredViewAsType(source, R.id.top_image, "field 'topImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeFragment target = this.target;
    // The target is cleared first, so a second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newHome_rec = null;
    target.topImage = null;
  }
}
