/*
 * Connects the dialog's three amount labels and its buy-in, minus and plus buttons in the inflated
 * layout to the dialog instance. The button click and both touch streams are routed into the
 * dialog's handler methods. unbind reverses this by clearing the fields and detaching the
 * listeners, and it can run only once.
 */
package com.brisaro.roulette.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyTextView;
import com.brisaro.tango.roulette.R;

public class BuyIntoGameDialog_Roulette_ViewBinding implements Unbinder {
  public BuyIntoGameDialog_Roulette target;

  public View viewBuyIntoGame;

  public View viewMinus;

  public View viewPlus;

  @SuppressLint("ClickableViewAccessibility")
  public BuyIntoGameDialog_Roulette_ViewBinding(BuyIntoGameDialog_Roulette target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with a message naming the field or method, if the id is missing
    // from the layout or the view has the wrong type.
    target.wTV_minBuyInAmountValue = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvMinBuyInAmountValue, "field 'wTV_minBuyInAmountValue'", MyTextView.class);
    target.wTV_buyInAmount = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvBuyInAmount, "field 'wTV_buyInAmount'", MyTextView.class);
    target.wTV_maxBuyInAmountValue = Utils.findRequiredViewAsType(source, R.id.buyIntoGameDialogRoulette_tvMaxBuyInAmountValue, "field 'wTV_maxBuyInAmountValue'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnBuyIntoGame, "method 'doOnClickBTN_buyIntoGame'");
    viewBuyIntoGame = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not start a second buy-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.doOnClickBTN_buyIntoGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnMinus, "method 'doOnTouchBTN_minus'");
    viewMinus = view;
    // A touch listener rather than a click listener, so the dialog sees press, release and cancel
    // for hold-to-repeat; its true return consumes the gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.doOnTouchBTN_minus(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyIntoGameDialogRoulette_btnPlus, "method 'doOnTouchBTN_plus'");
    viewPlus = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.doOnTouchBTN_plus(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    BuyIntoGameDialog_Roulette target = this.target;
    // A null target marks a binding that is already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wTV_minBuyInAmountValue = null;
    target.wTV_buyInAmount = null;
    target.wTV_maxBuyInAmountValue = null;

    // Detaching the listeners stops these views from calling into the dialog after unbinding.
    viewBuyIntoGame.setOnClickListener(null);
    viewBuyIntoGame = null;
    viewMinus.setOnTouchListener(null);
    viewMinus = null;
    viewPlus.setOnTouchListener(null);
    viewPlus = null;
  }
}
