/*
 * Binds PasswordChangerDialogActivity's two EditText fields to views in a source tree and attaches
 * debounced click listeners that call its submit and cancel methods. The button views are kept so
 * unbind can detach their listeners and clear every reference. After that, the binding cannot be
 * used again.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class PasswordChangerDialogActivity_ViewBinding implements Unbinder {
  private PasswordChangerDialogActivity target;

  private View view2131624106;

  private View view2131624107;

  @UiThread
  public PasswordChangerDialogActivity_ViewBinding(PasswordChangerDialogActivity target) {
    // With no source given, the activity's decor view is the root that views are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordChangerDialogActivity_ViewBinding(final PasswordChangerDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has another type, so a layout
    // without these views fails here.
    target.changePassword = Utils.findRequiredViewAsType(source, R.id.changePassword, "field 'changePassword'", EditText.class);
    target.changePasswordReEnter = Utils.findRequiredViewAsType(source, R.id.changePasswordReEnter, "field 'changePasswordReEnter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.postPasswordChangeButton, "method 'onChangePasswordButtonclicked'");
    view2131624106 = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled, so a double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordButtonclicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.postPasswordCancelButton, "method 'onCancel'");
    view2131624107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordChangerDialogActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePassword = null;
    target.changePasswordReEnter = null;

    // The listeners are removed before the view references are dropped, so the buttons no longer
    // call into the activity.
    view2131624106.setOnClickListener(null);
    view2131624106 = null;
    view2131624107.setOnClickListener(null);
    view2131624107 = null;
  }
}
