/*
 * A store dialog with three tabs, switched by setSelectedTab. Tabs 0 and 1 fill the list with one
 * button per price point that the application holds, and tab 2 hides the list and shows the earn
 * panel. Taps go to every registered listener: a price button calls onPurchaseResult(pricePoint,
 * false), the earn button calls onBuyClicked, and close or cancel calls onCancelled. The
 * constructor calls show(), which runs onCreate, and onCreate applies selectedTab again. A tab set
 * before the views exist is only stored.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The store: tab 0 lists the chips price points, tab 1 the diamonds price points (both as the
 * application cached them), tab 2 offers to earn chips. A price point's button asks the listeners
 * to buy it; the earn button asks them to open the offerwall; closing tells them it was cancelled.
 * The dialog shows itself when it is made.
 */
public class BuyChipsDiamondsDialog extends CommonDialog {

	/**
	 * Being a HashSet, adding the same listener twice registers it once, and the order in which
	 * listeners are called is not fixed.
	 */
	public Set<BuyChipsDiamondsDialogListener>	listeners = new HashSet<BuyChipsDiamondsDialogListener>();
	public int									selectedTab;
	/**
	 * Only exposed to callers through shouldRefreshProfileOnDismiss; nothing in this class reads
	 * it.
	 */
	public boolean								refreshProfileOnDismiss = true;
	public ListView								list;
	public View									earnPanel;
	public View									earnText;

	public BuyChipsDiamondsDialog(Context context) {
		super(context);
		setClosable(true);
		setOnCancelListener(dialog -> notifyCancelled());
		// show() makes the dialog run onCreate, so the list and panels are built before the
		// constructor returns.
		show();
	}

	public void addDialogListener(BuyChipsDiamondsDialogListener listener) {
		listeners.add(listener);
	}

	public void removeDialogListener(BuyChipsDiamondsDialogListener listener) {
		listeners.remove(listener);
	}

	public boolean shouldRefreshProfileOnDismiss() {
		return refreshProfileOnDismiss;
	}

	public void setRefreshProfileOnDismiss(boolean refreshProfileOnDismiss) {
		this.refreshProfileOnDismiss = refreshProfileOnDismiss;
	}

	public void setSelectedTab(int tab) {
		selectedTab = tab;
		// list stays null until onCreate runs; the tab is kept in selectedTab and applied when
		// onCreate calls this method.
		if (list == null) {
			return;
		}
		findViewById(R.id.buy_chips_diamonds_dialog_tabChips).setSelected(tab == 0);
		findViewById(R.id.buy_chips_diamonds_dialog_tabDiamonds).setSelected(tab == 1);
		findViewById(R.id.buy_chips_diamonds_dialog_tabEarn).setSelected(tab == 2);
		if (tab == 2) {
			list.setVisibility(View.GONE);
			earnPanel.setVisibility(View.VISIBLE);
			earnText.setVisibility(View.VISIBLE);
			return;
		}
		list.setVisibility(View.VISIBLE);
		earnPanel.setVisibility(View.GONE);
		earnText.setVisibility(View.GONE);
		// Any tab other than 0 or 2 falls here, and so does tab 1: both use the secondary price
		// points.
		final List<CheckoutPricePointResponse> pricePoints = tab == 0
				? CommonApplication.getInstance().getCheckoutPricePoints()
				: CommonApplication.getInstance().getSecondaryCheckoutPricePoints();
		// A null list from the application becomes an empty adapter, so the ListView shows
		// nothing. The resource id 0 is never inflated, because getView builds its own button.
		list.setAdapter(new ArrayAdapter<CheckoutPricePointResponse>(getContext(), 0,
				pricePoints == null ? new ArrayList<CheckoutPricePointResponse>() : pricePoints) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final CheckoutPricePointResponse pricePoint = getItem(position);
				MyButton button = new MyButton(getContext());
				// "$1" becomes the formatted value plus the chips or diamonds word, and "$2" the
				// price. For example, value 500 and price 1.99 on tab 0 put the formatted 500,
				// then " " and the chips string, in $1, and "1.99 $" in $2. The word is chosen
				// from selectedTab when the row is drawn.
				button.setText(getContext().getString(R.string.buy_chips_diamonds_buy)
						.replace("$1", FormatMoney.formatWithCommas(pricePoint.value) + " "
								+ getContext().getString(selectedTab == 0 ? R.string.chips : R.string.diamonds))
						.replace("$2", String.format("%.2f $", pricePoint.price)));
				button.setOnClickListener(v -> {
					// Looping over a copy lets a listener add or remove listeners during its
					// callback without a ConcurrentModificationException.
					for (BuyChipsDiamondsDialogListener listener : new ArrayList<BuyChipsDiamondsDialogListener>(listeners)) {
						listener.onPurchaseResult(pricePoint, false);
					}
				});
				return button;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_chips_diamonds_dialog);
		list = (ListView) findViewById(R.id.buy_chips_diamonds_dialog_list);
		earnPanel = findViewById(R.id.buy_chips_diamonds_dialog_earnPanel);
		earnText = findViewById(R.id.buy_chips_diamonds_dialog_earnText);
		findViewById(R.id.buy_chips_diamonds_dialog_tabChips).setOnClickListener(v -> setSelectedTab(0));
		findViewById(R.id.buy_chips_diamonds_dialog_tabDiamonds).setOnClickListener(v -> setSelectedTab(1));
		findViewById(R.id.buy_chips_diamonds_dialog_tabEarn).setOnClickListener(v -> setSelectedTab(2));
		findViewById(R.id.buy_chips_diamonds_dialog_earnBtn).setOnClickListener(v -> {
			for (BuyChipsDiamondsDialogListener listener : new ArrayList<BuyChipsDiamondsDialogListener>(listeners)) {
				listener.onBuyClicked();
			}
		});
		findViewById(R.id.buy_chips_diamonds_dialog_close).setOnClickListener(v -> notifyCancelled());
		setSelectedTab(selectedTab);
	}

	private void notifyCancelled() {
		// With no listeners the dialog dismisses itself. Otherwise dismissing is left to the
		// listeners, and the dialog stays open until one of them closes it.
		if (listeners.isEmpty()) {
			dismiss();
			return;
		}
		for (BuyChipsDiamondsDialogListener listener : new ArrayList<BuyChipsDiamondsDialogListener>(listeners)) {
			listener.onCancelled();
		}
	}
}
