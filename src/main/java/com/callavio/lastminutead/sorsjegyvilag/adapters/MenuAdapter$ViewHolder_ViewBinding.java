/*
 * Fills and clears the two views of a MenuAdapter.ViewHolder. The constructor looks up the label
 * and the icon by id in the row, and unbind sets both fields back to null.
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

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  /**
   * findRequiredViewAsType throws when the id is absent or the view has another type, and it names
   * the field in the message. A layout without these ids therefore fails as soon as the row is
   * created.
   */
  @UiThread
  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.menuItemLabel, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.menuItemLeftIcon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    // target is cleared first, so a second unbind is refused with an exception instead of being
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
