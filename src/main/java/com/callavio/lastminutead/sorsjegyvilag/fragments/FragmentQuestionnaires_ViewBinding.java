/*
 * Connects FragmentQuestionnaires' pager, two navigation buttons and title to their layout views,
 * and hooks the back and next buttons to onBackButtonClicked and onNextButtonClicked. Each
 * required lookup throws at bind time if the view is absent or has the wrong type, naming the
 * field or method in the message. The button views are kept in fields so that unbind can detach
 * their listeners after clearing the target's fields.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.views.QueViewPager;

public class FragmentQuestionnaires_ViewBinding implements Unbinder {
  private FragmentQuestionnaires target;

  private View view2131624279;

  private View view2131624281;

  @UiThread
  public FragmentQuestionnaires_ViewBinding(final FragmentQuestionnaires target, View source) {
    this.target = target;

    target.quastionaryViewPager = Utils.findRequiredViewAsType(source, R.id.quastionaryViewPager, "field 'quastionaryViewPager'", QueViewPager.class);
    View view;
    // The back button is both a bound field and a click source, so it is found once and then cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.queNavigationButtonBack, "field 'queNavigationButtonBack' and method 'onBackButtonClicked'");
    target.queNavigationButtonBack = Utils.castView(view, R.id.queNavigationButtonBack, "field 'queNavigationButtonBack'", ImageView.class);
    view2131624279 = view;
    // The debouncing listener filters rapid repeat clicks before calling into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.queNavigationButtonNext, "field 'queNavigationButtonNext' and method 'onNextButtonClicked'");
    target.queNavigationButtonNext = Utils.castView(view, R.id.queNavigationButtonNext, "field 'queNavigationButtonNext'", ImageView.class);
    view2131624281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClicked();
      }
    });
    target.queNavigationTitle = Utils.findRequiredViewAsType(source, R.id.queNavigationTitle, "field 'queNavigationTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuestionnaires target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quastionaryViewPager = null;
    target.queNavigationButtonBack = null;
    target.queNavigationButtonNext = null;
    target.queNavigationTitle = null;

    // Detaching the listeners stops the buttons from calling a fragment whose view fields are now
    // null.
    view2131624279.setOnClickListener(null);
    view2131624279 = null;
    view2131624281.setOnClickListener(null);
    view2131624281 = null;
  }
}
