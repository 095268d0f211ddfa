/*
 * Connects FragmentQuestionnairesList's list view and empty-list text to the views in its layout,
 * throwing at bind time if either is missing or of another type. unbind clears both fields again.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentQuestionnairesList_ViewBinding implements Unbinder {
  private FragmentQuestionnairesList target;

  @UiThread
  public FragmentQuestionnairesList_ViewBinding(FragmentQuestionnairesList target, View source) {
    this.target = target;

    target.queListView = Utils.findRequiredViewAsType(source, R.id.queListView, "field 'queListView'", ListView.class);
    target.queNoItemsText = Utils.findRequiredViewAsType(source, R.id.queNoItemsText, "field 'queNoItemsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuestionnairesList target = this.target;
    // Unbinding a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queListView = null;
    target.queNoItemsText = null;
  }
}
