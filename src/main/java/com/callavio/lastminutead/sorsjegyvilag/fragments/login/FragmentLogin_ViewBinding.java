/*
 * Wires the entry screen's sign-in and sign-up buttons to onLoginButtonClicked and
 * onSignUpButtonClicked, each through a debouncing click listener, and undoes this in unbind.
 * findRequiredView fails at once if either button id is absent from the layout, naming the method
 * that needed it.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentLogin_ViewBinding implements Unbinder
{
  private FragmentLogin target;

  private View view2131624179;
  private View view2131624180;

  @UiThread
  public FragmentLogin_ViewBinding(final FragmentLogin target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageButtonMainSignIn, "method 'onLoginButtonClicked'");
    view2131624179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageButtonMainSignUp, "method 'onSignUpButtonClicked'");
    view2131624180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The check must come first: after one unbind the view fields are null, and clearing their
    // listeners again would fail with a NullPointerException instead of this clearer error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131624179.setOnClickListener(null);
    view2131624179 = null;
    view2131624180.setOnClickListener(null);
    view2131624180 = null;
  }
}
