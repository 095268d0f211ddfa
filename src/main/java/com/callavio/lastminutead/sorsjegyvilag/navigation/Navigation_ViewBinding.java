/*
 * Connects a Navigation instance to its views: the constructor looks up each required view in
 * source, stores it in the matching Navigation field, and wires the back, help, menu and share
 * buttons to navigateStepBack, showHelp, showMenu and share. unbind reverses this by nulling the
 * target's fields and detaching the click listeners, and may run only once. The four clickable
 * views are also kept here so unbind can still reach them after the target's fields are cleared.
 */
package com.callavio.lastminutead.sorsjegyvilag.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.views.ScaleHImageView;

public class Navigation_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as released.
   */
  private Navigation target;

  private View navigationButtonBackView;
  private View navigationButtonHelpView;
  private View navigationButtonMenuView;
  private View navigationButtonShareView;

  @UiThread
  public Navigation_ViewBinding(final Navigation target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navigationButtonBack, "field 'navigationButtonBack' and method 'navigateStepBack'");
    target.navigationButtonBack = Utils.castView(view, R.id.navigationButtonBack, "field 'navigationButtonBack'", ImageView.class);
    navigationButtonBackView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so rapid repeat taps do
    // not each start a navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateStepBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigationButtonHelp, "field 'navigationButtonHelp' and method 'showHelp'");
    target.navigationButtonHelp = Utils.castView(view, R.id.navigationButtonHelp, "field 'navigationButtonHelp'", ImageView.class);
    navigationButtonHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigationButtonMenu, "field 'navigationButtonMenu' and method 'showMenu'");
    target.navigationButtonMenu = Utils.castView(view, R.id.navigationButtonMenu, "field 'navigationButtonMenu'", ImageView.class);
    navigationButtonMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigationButtonShare, "field 'navigationButtonShare' and method 'share'");
    target.navigationButtonShare = Utils.castView(view, R.id.navigationButtonShare, "field 'navigationButtonShare'", ImageView.class);
    navigationButtonShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // These four views have no click handler, so they are only looked up and cast.
    target.gamePlayCheckingButton = Utils.findRequiredViewAsType(source, R.id.gamePlayCheckingButton, "field 'gamePlayCheckingButton'", Button.class);
    target.navbar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navbar'", FrameLayout.class);
    target.navigationTitleImage = Utils.findRequiredViewAsType(source, R.id.navigationTitleImage, "field 'navigationTitleImage'", ScaleHImageView.class);
    target.navigationTitle = Utils.findRequiredViewAsType(source, R.id.navigationTitle, "field 'navigationTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Navigation target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationButtonBack = null;
    target.navigationButtonHelp = null;
    target.navigationButtonMenu = null;
    target.navigationButtonShare = null;
    target.gamePlayCheckingButton = null;
    target.navbar = null;
    target.navigationTitleImage = null;
    target.navigationTitle = null;

    // Listeners are removed so the views no longer call into the released Navigation.
    navigationButtonBackView.setOnClickListener(null);
    navigationButtonBackView = null;
    navigationButtonHelpView.setOnClickListener(null);
    navigationButtonHelpView = null;
    navigationButtonMenuView.setOnClickListener(null);
    navigationButtonMenuView = null;
    navigationButtonShareView.setOnClickListener(null);
    navigationButtonShareView = null;
  }
}
