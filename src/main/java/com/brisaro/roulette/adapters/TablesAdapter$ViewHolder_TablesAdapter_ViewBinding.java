/*
 * Fills the five view fields of a table row holder from the row view by id, each checked for
 * presence and type, and unbind clears them again and refuses a second call.
 */
package com.brisaro.roulette.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyTextView;
import com.brisaro.tango.roulette.R;

public class TablesAdapter$ViewHolder_TablesAdapter_ViewBinding implements Unbinder {
  public TablesAdapter.ViewHolder_TablesAdapter target;

  public TablesAdapter$ViewHolder_TablesAdapter_ViewBinding(TablesAdapter.ViewHolder_TablesAdapter target,
      View source) {
    this.target = target;

    // ButterKnife throws with the quoted field name if the id is missing or the view has a
    // different type.
    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", MyTextView.class);
    target.players = Utils.findRequiredViewAsType(source, R.id.players, "field 'players'", MyTextView.class);
    target.minMax = Utils.findRequiredViewAsType(source, R.id.minMax, "field 'minMax'", MyTextView.class);
    target.wMTV_seatAvailabilityIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'wMTV_seatAvailabilityIndicator'", MyTextView.class);
    target.itemlv = Utils.findRequiredViewAsType(source, R.id.itemlv, "field 'itemlv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TablesAdapter.ViewHolder_TablesAdapter target = this.target;
    // The target is taken locally and the reference is cleared first, so a repeated unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;
    target.players = null;
    target.minMax = null;
    target.wMTV_seatAvailabilityIndicator = null;
    target.itemlv = null;
  }
}
