/*
 * Connects ExploreTablesDialog to its layout: each required view is looked up by id and stored in
 * the dialog's fields, and each clicked view is routed to the matching handler. Views that need
 * handlers are also kept here so unbind can remove those handlers. The constructor does all
 * lookups at once, and unbind undoes them and may run only once per instance.
 */
package com.brisaro.roulette.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.tango.roulette.R;

/**
 * One instance per bind; the dialog's own bind call is what creates it.
 */
public class ExploreTablesDialog_ViewBinding implements Unbinder {
  public ExploreTablesDialog target;

  /**
   * The header, checkbox and button views are kept so unbind can detach their listeners.
   */
  public View viewHeaderTables;

  public View viewHeaderPlayers;

  public View viewHeaderMinMax;

  public View viewCheckboxAutoSit;

  public View viewPlayNow;

  public View viewFilterTables;

  public View viewFindMeSeat;

  public View viewCloseBuyInDialog;

  /**
   * Each required lookup fails if the id is missing from the layout or has the wrong type, so a
   * layout change without matching ids stops the bind here rather than leaving a null field.
   */
  public ExploreTablesDialog_ViewBinding(ExploreTablesDialog target, View source) {
    this.target = target;

    View view;
    target.wContainer_MainDialog = Utils.findRequiredViewAsType(source, R.id.tables_Container_MainDialog, "field 'wContainer_MainDialog'", RelativeLayout.class);
    target.wMTV_minMaxBuyInValue = Utils.findRequiredViewAsType(source, R.id.tables_tvMinMaxBuyInValue, "field 'wMTV_minMaxBuyInValue'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.tables_tvHeader01_Tables, "field 'wTV_header01_Tables' and method 'doOnClickTV_header01_Tables'");
    target.wTV_header01_Tables = Utils.castView(view, R.id.tables_tvHeader01_Tables, "field 'wTV_header01_Tables'", MyTextView.class);
    viewHeaderTables = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on a
    // header sorts once instead of toggling twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickTV_header01_Tables();
      }
    });
    view = Utils.findRequiredView(source, R.id.tables_tvHeader02_Players, "field 'wTV_header02_Players' and method 'doOnClickTV_header02_Players'");
    target.wTV_header02_Players = Utils.castView(view, R.id.tables_tvHeader02_Players, "field 'wTV_header02_Players'", MyTextView.class);
    viewHeaderPlayers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickTV_header02_Players();
      }
    });
    view = Utils.findRequiredView(source, R.id.tables_tvHeader03_MinMax, "field 'wTV_header03_MinMax' and method 'doOnClickTV_header03_MinMax'");
    target.wTV_header03_MinMax = Utils.castView(view, R.id.tables_tvHeader03_MinMax, "field 'wTV_header03_MinMax'", MyTextView.class);
    viewHeaderMinMax = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickTV_header03_MinMax();
      }
    });
    target.wListView = Utils.findRequiredViewAsType(source, R.id.tables_ListView, "field 'wListView'", ListView.class);
    target.wSeekbar_filterTables = Utils.findRequiredViewAsType(source, R.id.vagCustomSeekbar_seekbar, "field 'wSeekbar_filterTables'", SeekBar.class);
    target.wContainer_BuyInDialog = Utils.findRequiredViewAsType(source, R.id.tables_Container_BuyInDialog, "field 'wContainer_BuyInDialog'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tables_checkboxAutoSit, "field 'wCheckbox_autoSit' and method 'doOnCheckedChange_checkboxAutoSit'");
    target.wCheckbox_autoSit = Utils.castView(view, R.id.tables_checkboxAutoSit, "field 'wCheckbox_autoSit'", CheckBox.class);
    viewCheckboxAutoSit = view;
    ((CompoundButton) view).setOnCheckedChangeListener((button, isChecked) -> target.doOnCheckedChange_checkboxAutoSit(button, isChecked));
    view = Utils.findRequiredView(source, R.id.tables_btnPlayNow, "field 'wBTN_playNow' and method 'doOnClickBTN_playNow'");
    target.wBTN_playNow = Utils.castView(view, R.id.tables_btnPlayNow, "field 'wBTN_playNow'", MyButton.class);
    viewPlayNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickBTN_playNow();
      }
    });
    // This view only has its visibility changed, so it is bound as a plain View with no listener.
    target.wTV_notEnoughChipsText = Utils.findRequiredView(source, R.id.tables_tvNotEnoughChipsText, "field 'wTV_notEnoughChipsText'");
    // The filter, find-seat and close buttons are bound only to handlers; the dialog keeps no
    // field for them.
    view = Utils.findRequiredView(source, R.id.tables_btnFilterTables, "method 'doOnClickBTN_filterTables'");
    viewFilterTables = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickBTN_filterTables();
      }
    });
    view = Utils.findRequiredView(source, R.id.tables_btnFindMeSeat, "method 'doOnClickBTN_findMeSeat'");
    viewFindMeSeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickBTN_findMeSeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tables_btnCloseBuyInDialog, "method 'doOnClickBTN_closeBuyInDialog'");
    viewCloseBuyInDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOnClickBTN_closeBuyInDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ExploreTablesDialog target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wContainer_MainDialog = null;
    target.wMTV_minMaxBuyInValue = null;
    target.wTV_header01_Tables = null;
    target.wTV_header02_Players = null;
    target.wTV_header03_MinMax = null;
    target.wListView = null;
    target.wSeekbar_filterTables = null;
    target.wContainer_BuyInDialog = null;
    target.wCheckbox_autoSit = null;
    target.wBTN_playNow = null;
    target.wTV_notEnoughChipsText = null;

    // Removing the listeners drops the handlers that reach back to the dialog, so the views no
    // longer hold on to it.
    viewHeaderTables.setOnClickListener(null);
    viewHeaderTables = null;
    viewHeaderPlayers.setOnClickListener(null);
    viewHeaderPlayers = null;
    viewHeaderMinMax.setOnClickListener(null);
    viewHeaderMinMax = null;
    ((CompoundButton) viewCheckboxAutoSit).setOnCheckedChangeListener(null);
    viewCheckboxAutoSit = null;
    viewPlayNow.setOnClickListener(null);
    viewPlayNow = null;
    viewFilterTables.setOnClickListener(null);
    viewFilterTables = null;
    viewFindMeSeat.setOnClickListener(null);
    viewFindMeSeat = null;
    viewCloseBuyInDialog.setOnClickListener(null);
    viewCloseBuyInDialog = null;
  }
}
