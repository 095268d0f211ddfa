/*
 * Connects DMChangerDialogActivity's views and click handlers to its layout and can undo that
 * connection. The constructor looks up each required view by id and stores the checkbox and text
 * view into the activity's fields. It then attaches debounced click listeners that call the
 * activity's change and cancel methods. unbind clears those fields and listeners and can succeed
 * only once per binding.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.views.RaleWayText;

public class DMChangerDialogActivity_ViewBinding implements Unbinder {
  private DMChangerDialogActivity target;

  private View signUpDMChangeButton;
  private View postCancelButton;

  @UiThread
  public DMChangerDialogActivity_ViewBinding(DMChangerDialogActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DMChangerDialogActivity_ViewBinding(final DMChangerDialogActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field or method in the error raised when a view with that
    // id is missing or has the wrong type.
    target.signUpDM = Utils.findRequiredViewAsType(source, R.id.signUpDM, "field 'signUpDM'", CheckBox.class);
    target.signUpDMText = Utils.findRequiredViewAsType(source, R.id.signUpDMText, "field 'signUpDMText'", RaleWayText.class);
    view = Utils.findRequiredView(source, R.id.signUpDMChangebutton, "method 'onChangeDMButtonclicked'");
    signUpDMChangeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeDMButtonclicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.postCancelButton, "method 'onCancel'");
    postCancelButton = view;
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
    DMChangerDialogActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpDM = null;
    target.signUpDMText = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding.
    signUpDMChangeButton.setOnClickListener(null);
    signUpDMChangeButton = null;
    postCancelButton.setOnClickListener(null);
    postCancelButton = null;
  }
}
