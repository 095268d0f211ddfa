/*
 * Binds FragmentToplist's list, rank and points views, and routes the share and points-help
 * buttons to their handlers through debouncing listeners. A missing or wrongly typed view throws
 * at bind time, and the message names the field or method. The two button views are kept only so
 * that unbind can detach their listeners after clearing the fragment's fields.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentToplist_ViewBinding implements Unbinder {
  private FragmentToplist target;

  private View view2131624227;

  private View view2131624225;

  @UiThread
  public FragmentToplist_ViewBinding(final FragmentToplist target, View source) {
    this.target = target;

    target.toplistView = Utils.findRequiredViewAsType(source, R.id.toplistView, "field 'toplistView'", ListView.class);
    target.toplistRankingValue = Utils.findRequiredViewAsType(source, R.id.toplistRankingValue, "field 'toplistRankingValue'", TextView.class);
    // The field name toplistPointsValue differs from its layout id toplistPagePointsValue, so
    // renaming either side must keep this mapping.
    target.toplistPointsValue = Utils.findRequiredViewAsType(source, R.id.toplistPagePointsValue, "field 'toplistPointsValue'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toplistShare, "method 'onToplistShareButtonclicked'");
    view2131624227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToplistShareButtonclicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toplistPointsHelp, "method 'onToplistPointsHelpButtonClicked'");
    view2131624225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToplistPointsHelpButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentToplist target = this.target;
    // A second unbind throws instead of touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toplistView = null;
    target.toplistRankingValue = null;
    target.toplistPointsValue = null;

    // Removing the listeners stops the buttons from calling a fragment whose view fields were just
    // set to null.
    view2131624227.setOnClickListener(null);
    view2131624227 = null;
    view2131624225.setOnClickListener(null);
    view2131624225 = null;
  }
}
