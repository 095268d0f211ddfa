/*
 * ButterKnife binding for FragmentSignIn's root view. The constructor writes the two text fields
 * into the target and wires the sign-in and forgotten-password clicks to its methods, and unbind
 * undoes each step. The two clickable views are kept here only so that unbind can remove their
 * listeners.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

/**
 * Binds the e-mail and password fields, the sign-in button's click and the forgotten-password
 * link's click to FragmentSignIn.
 */
public class FragmentSignIn_ViewBinding implements Unbinder
{
  private FragmentSignIn target;

  private View viewSignIn;

  private View viewForgotPassword;

  @UiThread
  public FragmentSignIn_ViewBinding(final FragmentSignIn target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // description names the field in that error.
    target.loginName = Utils.findRequiredViewAsType(source, R.id.loginName, "field 'loginName'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.loginPassword, "field 'loginPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageButtonSignIn, "method 'onLoginButtonClicked'");
    viewSignIn = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewForgotPassword, "method 'onForgotPasswordClicked'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSignIn target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginName = null;
    target.loginPassword = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // classes.
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}
