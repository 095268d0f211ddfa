/*
 * Connects FragmentGlobalToplist to its inflated views. The constructor looks up the list and two
 * header text views by id, fills the fragment's fields, then attaches debounced click listeners
 * that call the share and help handlers. unbind reverses all of this and may run only once,
 * because a second call finds target null and throws.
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

public class FragmentGlobalToplist_ViewBinding implements Unbinder {
  private FragmentGlobalToplist target;

  private View toplistShareView;
  private View toplistPointsHelpView;

  @UiThread
  public FragmentGlobalToplist_ViewBinding(final FragmentGlobalToplist target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, naming the
    // field in the message.
    target.toplistView = Utils.findRequiredViewAsType(source, R.id.toplistView, "field 'toplistView'", ListView.class);
    target.toplistRankingValue = Utils.findRequiredViewAsType(source, R.id.toplistRankingValue, "field 'toplistRankingValue'", TextView.class);
    target.toplistPointsValue = Utils.findRequiredViewAsType(source, R.id.toplistPagePointsValue, "field 'toplistPointsValue'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toplistShare, "method 'onToplistShareButtonclicked'");
    toplistShareView = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a fast double
    // tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToplistShareButtonclicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toplistPointsHelp, "method 'onToplistPointsHelpButtonClicked'");
    toplistPointsHelpView = view;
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
    FragmentGlobalToplist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toplistView = null;
    target.toplistRankingValue = null;
    target.toplistPointsValue = null;

    // Listeners are cleared before the view references are dropped, so the views no longer call
    // into the fragment.
    toplistShareView.setOnClickListener(null);
    toplistShareView = null;
    toplistPointsHelpView.setOnClickListener(null);
    toplistPointsHelpView = null;
  }
}
