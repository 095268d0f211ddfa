/*
 * Fills and clears the three views of a QueListAdapter.ViewHolder. The constructor finds the
 * title, price and next-icon views in the row by id, and unbind nulls all three so the holder no
 * longer refers to the row.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class QueListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueListAdapter.ViewHolder target;

  /**
   * Each lookup throws if its id is missing from the row or the view is not of the stated class,
   * and the quoted field name goes into that exception's message.
   */
  @UiThread
  public QueListAdapter$ViewHolder_ViewBinding(QueListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.queListItemTitleText, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.queListItemPriceText, "field 'price'", TextView.class);
    target.buttonNextIcon = Utils.findRequiredViewAsType(source, R.id.buttonNextIcon, "field 'buttonNextIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second call to unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.buttonNextIcon = null;
  }
}
