/*
 * Fills and clears the name, points and ranking views of a ToplistAdapter.ViewHolder. The
 * constructor looks each one up by id in the row, and unbind sets all three fields back to null.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class ToplistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ToplistAdapter.ViewHolder target;

  /**
   * Throws when the row lacks any of the three ids or one of them has another view type, so every
   * layout passed to ToplistAdapter must contain all three TextViews.
   */
  @UiThread
  public ToplistAdapter$ViewHolder_ViewBinding(ToplistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.toplistMemberName, "field 'name'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.toplistMemberPoints, "field 'points'", TextView.class);
    target.ranking = Utils.findRequiredViewAsType(source, R.id.toplistMemberRanking, "field 'ranking'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToplistAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws here, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.points = null;
    target.ranking = null;
  }
}
