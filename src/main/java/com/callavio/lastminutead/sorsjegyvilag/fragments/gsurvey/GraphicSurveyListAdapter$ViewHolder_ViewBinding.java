/*
 * Fills and clears the three view fields of an adapter row holder. The constructor looks up each
 * required child of the row view by id and stores it, typed, on the target. unbind reverses this
 * once, nulling the fields so the holder no longer references the row's views.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class GraphicSurveyListAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private GraphicSurveyListAdapter.ViewHolder target;

  @UiThread
  public GraphicSurveyListAdapter$ViewHolder_ViewBinding(GraphicSurveyListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.queListItemTitleText, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.queListItemPriceText, "field 'price'", TextView.class);
    target.buttonNextIcon = Utils.findRequiredViewAsType(source, R.id.buttonNextIcon, "field 'buttonNextIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraphicSurveyListAdapter.ViewHolder target = this.target;
    // A second unbind lands here because the first one nulled target, so unbinding twice is an
    // error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.buttonNextIcon = null;
  }
}
