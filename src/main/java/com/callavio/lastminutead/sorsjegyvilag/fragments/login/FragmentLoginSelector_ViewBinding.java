/*
 * Sends clicks on the selector's e-mail and Google buttons to the fragment's handler methods, and
 * removes those listeners in unbind. It sets no fragment fields. Each button view is held only so
 * its listener can be cleared later.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentLoginSelector_ViewBinding implements Unbinder
{
  private FragmentLoginSelector target;

  private View view2131624181;
  private View view2131624183;

  @UiThread
  public FragmentLoginSelector_ViewBinding(final FragmentLoginSelector target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonLoginSelectEmail, "method 'onLoginEmailButtonClicked'");
    view2131624181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginEmailButtonClicked();
      }
    });
    // setOnClickListener replaces any earlier listener, so this one and the one set in the
    // fragment's page setup cannot both stay on the Google button.
    view = Utils.findRequiredView(source, R.id.buttonLoginSelectGoogle, "method 'onLoginGoogleButtonClicked'");
    view2131624183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginGoogleButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The null check makes a second unbind throw before any view field, already nulled by the
    // first call, is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131624181.setOnClickListener(null);
    view2131624181 = null;
    view2131624183.setOnClickListener(null);
    view2131624183 = null;
  }
}
