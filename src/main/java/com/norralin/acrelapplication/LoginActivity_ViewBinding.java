/*
 * Connects LoginActivity's annotated fields and click methods to its layout. Each field is looked
 * up by view ID and cast to its declared type. The showPop and login views get debounced click
 * listeners that call the matching activity methods. unbind undoes all of this once, nulling the
 * fields and removing both listeners.
 */
package com.norralin.acrelapplication;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View showPopView;
  private View loginBtnView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, with the quoted field name in the message, when the view is
    // missing or has another type.
    target.ip_edit = Utils.findRequiredViewAsType(source, R.id.ip_edit, "field 'ip_edit'", EditText.class);
    target.user_edit = Utils.findRequiredViewAsType(source, R.id.user_edit, "field 'user_edit'", EditText.class);
    target.pass_edit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'pass_edit'", EditText.class);
    target.rememberPass = Utils.findRequiredViewAsType(source, R.id.remember_pwd, "field 'rememberPass'", CheckBox.class);
    target.ip_clear = Utils.findRequiredViewAsType(source, R.id.ip_clear, "field 'ip_clear'", ImageView.class);
    target.user_clear = Utils.findRequiredViewAsType(source, R.id.user_clear, "field 'user_clear'", ImageView.class);
    target.pass_clear = Utils.findRequiredViewAsType(source, R.id.pass_clear, "field 'pass_clear'", ImageView.class);
    // The showPop view is both a field and a click target. It is found once, cast for the field,
    // and kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.showPop, "field 'popImage' and method 'showPop'");
    target.popImage = Utils.castView(view, R.id.showPop, "field 'popImage'", ImageView.class);
    showPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPop();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'login'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ip_edit = null;
    target.user_edit = null;
    target.pass_edit = null;
    target.rememberPass = null;
    target.ip_clear = null;
    target.user_clear = null;
    target.pass_clear = null;
    target.popImage = null;

    showPopView.setOnClickListener(null);
    showPopView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
