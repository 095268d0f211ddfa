/*
 * Binds the coin text view of FragmentQuestionnairesWC and routes clicks on the next button to
 * onNExtButtonClicked through a debouncing listener that filters rapid repeat clicks. The button
 * view is kept so that unbind can remove its listener as well as clear the field.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentQuestionnairesWC_ViewBinding implements Unbinder {
  private FragmentQuestionnairesWC target;

  /**
   * Held only so that unbind can detach the click listener.
   */
  private View view2131624176;

  @UiThread
  public FragmentQuestionnairesWC_ViewBinding(final FragmentQuestionnairesWC target, View source) {
    this.target = target;

    target.queCointsValue = Utils.findRequiredViewAsType(source, R.id.queCointsValue, "field 'queCointsValue'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.queWCButtonNext, "method 'onNExtButtonClicked'");
    view2131624176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNExtButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuestionnairesWC target = this.target;
    // Unbinding twice throws rather than clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queCointsValue = null;

    view2131624176.setOnClickListener(null);
    view2131624176 = null;
  }
}
