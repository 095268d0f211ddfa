/*
 * Connects the forgot-password fragment to its layout. The constructor stores the e-mail text box
 * in loginName and routes clicks on the send button to onForgotPasswordRequestButtonClicked.
 * unbind detaches both. The button view is kept in a field so unbind can remove its listener.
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

public class FragmentForgotPssw_ViewBinding implements Unbinder
{
  private FragmentForgotPssw target;

  private View view2131624178;

  @UiThread
  public FragmentForgotPssw_ViewBinding(final FragmentForgotPssw target, View source) {
    this.target = target;

    target.loginName = Utils.findRequiredViewAsType(source, R.id.loginName, "field 'loginName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageButtonSendRequest, "method 'onForgotPasswordRequestButtonClicked'");
    view2131624178 = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a quick double tap sends one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordRequestButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentForgotPssw target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginName = null;

    // The anonymous listener holds the fragment, so clearing it stops a still-living button from
    // keeping the fragment reachable.
    view2131624178.setOnClickListener(null);
    view2131624178 = null;
  }
}
