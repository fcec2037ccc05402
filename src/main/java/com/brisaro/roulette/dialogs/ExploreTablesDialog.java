/*
 * Shows a dialog that lists the roulette tables of one game type and lets the player join one in
 * three ways: tapping a row, moving a seekbar over the table's buy-in levels and pressing play, or
 * asking for any free seat. onCreate groups the tables from RouletteApplication.tablesResponse by
 * type, then showTables loads the European ones into the list, rebuilds the blind-level index that
 * backs the seekbar, and applies the default sort. Every path that picks a table stores it in
 * selectedTable and autoSit, hides the dialog, and tells each registered listener. The fields
 * share state across handlers, so showTables must run before the seekbar, sort headers or seat
 * search are used.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.dialogs.dialogseffects.Effectstype;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.adapters.TablesAdapter;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.interfaces.ExploreTablesDialogListener;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.brisaro.tango.roulette.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ExploreTablesDialog extends GeneralBigDialog
{
	public enum SortBy
	{
		TABLE_ASC,
		TABLE_DESC,
		PLAYERS_ASC,
		PLAYERS_DESC,
		BUY_IN_ASC,
		BUY_IN_DESC;
	}

	@BindView(R.id.tables_Container_MainDialog) public RelativeLayout wContainer_MainDialog;
	@BindView(R.id.tables_tvMinMaxBuyInValue) public MyTextView wMTV_minMaxBuyInValue;
	@BindView(R.id.tables_tvHeader01_Tables) public MyTextView wTV_header01_Tables;
	@BindView(R.id.tables_tvHeader02_Players) public MyTextView wTV_header02_Players;
	@BindView(R.id.tables_tvHeader03_MinMax) public MyTextView wTV_header03_MinMax;
	@BindView(R.id.tables_ListView) public ListView wListView;
	@BindView(R.id.vagCustomSeekbar_seekbar) public SeekBar wSeekbar_filterTables;
	@BindView(R.id.tables_Container_BuyInDialog) public FrameLayout wContainer_BuyInDialog;
	@BindView(R.id.tables_checkboxAutoSit) public CheckBox wCheckbox_autoSit;
	@BindView(R.id.tables_btnPlayNow) public MyButton wBTN_playNow;
	@BindView(R.id.tables_tvNotEnoughChipsText) public View wTV_notEnoughChipsText;

	/**
	 * Distinct (small bet, big bet) pairs of currentTables, sorted by small bet then big bet; a
	 * seekbar position is an index into this list.
	 */
	public ArrayList<Pair<Long, Long>> blindLevels;

	public List<TableResponse_2> currentTables;

	/**
	 * Built once in onCreate; a game type with no tables has no key here.
	 */
	public HashMap<GameRouletteType, List<TableResponse_2>> tablesByType;

	/**
	 * Tables of currentTables grouped by their (small bet, big bet) pair; rebuilt by each
	 * showTables call.
	 */
	public HashMap<Pair<Long, Long>, List<TableResponse_2>> tablesByBlinds;

	public TablesAdapter adapter;
	public TableResponse_2 selectedTable;
	public boolean autoSit;
	/**
	 * Null until the first showTables call sets the default sort; the header handlers read it to
	 * decide which direction comes next.
	 */
	public SortBy sortOrder;
	public Comparator<TableResponse_2> tableAscComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(lhs.id).compareTo(Long.valueOf(rhs.id));
		}
	};

	public Comparator<TableResponse_2> tableDescComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(rhs.id).compareTo(Long.valueOf(lhs.id));
		}
	};

	/**
	 * Despite the name, orders by free seats (seats minus seatsPlaying), fewest free seats first.
	 */
	public Comparator<TableResponse_2> playersAscComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(lhs.seats - lhs.seatsPlaying).compareTo(Long.valueOf(rhs.seats - rhs.seatsPlaying));
		}
	};

	public Comparator<TableResponse_2> playersDescComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(rhs.seats - rhs.seatsPlaying).compareTo(Long.valueOf(lhs.seats - lhs.seatsPlaying));
		}
	};

	/**
	 * Orders by small bet only; tables with equal small bets but different big bets compare as
	 * equal.
	 */
	public Comparator<TableResponse_2> buyInAscComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(lhs.smallBet).compareTo(Long.valueOf(rhs.smallBet));
		}
	};

	public Comparator<TableResponse_2> buyInDescComparator = new Comparator<TableResponse_2>()
	{
		@Override
		public int compare(final TableResponse_2 lhs, final TableResponse_2 rhs)
		{
			return Long.valueOf(rhs.smallBet).compareTo(Long.valueOf(lhs.smallBet));
		}
	};

	/**
	 * A set, so adding the same listener twice has no effect; the order in which listeners are
	 * notified is not defined.
	 */
	public Set<ExploreTablesDialogListener> listeners = new HashSet<>();

	public Random random = new Random();

	public ExploreTablesDialog(final Context context)
	{
		super(context, R.layout.explore_tables_dialog_layout);
	}

	public void addListener(final ExploreTablesDialogListener listener)
	{
		this.listeners.add(listener);
	}

	public final void notifyDialogCancelled()
	{
		for (final ExploreTablesDialogListener listener : this.listeners)
		{
			listener.onClose();
		}
	}

	public final void notifyNoSeatsAvailable()
	{
		for (final ExploreTablesDialogListener listener : this.listeners)
		{
			listener.onRefresh();
		}
	}

	public final void notifyTableSelected()
	{
		for (final ExploreTablesDialogListener listener : this.listeners)
		{
			listener.onTableSelected(this.selectedTable.gameRouletteType, this.selectedTable.id, this.selectedTable.game_server_id, this.autoSit);
		}
	}

	/**
	 * Builds one list per game type, keeping the input order within each list; a type is keyed
	 * only if at least one table has it.
	 */
	public static HashMap<GameRouletteType, List<TableResponse_2>> groupTablesByType(final TablesResponse_2 tables)
	{
		final HashMap<GameRouletteType, List<TableResponse_2>> hm = new HashMap<>();
		for (final TableResponse_2 table : tables.tables)
		{
			List<TableResponse_2> l = hm.get(table.gameRouletteType);

			if (l == null)
			{
				l = new ArrayList<>();
				hm.put(table.gameRouletteType, l);
			}

			l.add(table);
		}

		return hm;
	}

	/**
	 * Picks a random table among those at the chosen buy-in level and updates the buy-in label and
	 * play button. Example: levels (10,20), (10,40), (50,100) and index 1 pick a random table
	 * priced 10/40; with 30 chips and a small bet of 50, the not-enough-chips text shows and play
	 * is disabled.
	 */
	public final void pickTableForBlindLevel(final int blindLevelIndex)
	{
		// With no tables of the current type there is no level to read, so play stays disabled and
		// selectedTable keeps its previous value.
		if (this.blindLevels.isEmpty())
		{
			this.wBTN_playNow.setEnabled(false);
			return;
		}

		final Pair<Long, Long> blinds = this.blindLevels.get(blindLevelIndex);
		final List<TableResponse_2> tables = this.tablesByBlinds.get(blinds);

		this.selectedTable = tables.get(this.random.nextInt(tables.size()));

		this.wMTV_minMaxBuyInValue.setText(FormatMoney.formatCompact(this.selectedTable.smallBet) + "/" + FormatMoney.formatCompact(this.selectedTable.bigBet));

		// Affordability is judged against the small bet only.
		final boolean hasEnoughMoney = CommonApplication.getInstance().getMainResponse().chips >= this.selectedTable.smallBet;
		this.wTV_notEnoughChipsText.setVisibility(!hasEnoughMoney ? View.VISIBLE : View.INVISIBLE);
		this.wBTN_playNow.setEnabled(hasEnoughMoney);
	}

	/**
	 * Joins the table last chosen by the seekbar, with autoSit as set by the checkbox.
	 */
	@OnClick
	public void doOnClickBTN_playNow()
	{
		// Hides before notifying, so listeners see the dialog already closed.
		hide();
		notifyTableSelected();
	}

	/**
	 * Opens the buy-in panel over the table list. Reloading the European tables resets the seekbar
	 * to the first level, picks a fresh table and restores the default sort.
	 */
	@OnClick
	public void doOnClickBTN_filterTables()
	{
		this.autoSit = this.wCheckbox_autoSit.isChecked();

		showEuropeanTables();

		this.wContainer_BuyInDialog.setVisibility(View.VISIBLE);
		// The main container and list are disabled while the panel shows, so taps behind it do
		// nothing until the close button restores them.
		this.wContainer_MainDialog.setClickable(false);
		this.wContainer_MainDialog.setEnabled(false);
		this.wListView.setEnabled(false);
	}

	@OnCheckedChanged
	public void doOnCheckedChange_checkboxAutoSit(final CompoundButton button, final boolean isChecked)
	{
		this.autoSit = isChecked;
	}

	/**
	 * Toggles direction only if this column is already sorted ascending; from any other state it
	 * sorts ascending.
	 */
	@OnClick
	public void doOnClickTV_header01_Tables()
	{
		sortTables(this.sortOrder == SortBy.TABLE_ASC ? SortBy.TABLE_DESC : SortBy.TABLE_ASC);
	}

	@OnClick
	public void doOnClickTV_header02_Players()
	{
		sortTables(this.sortOrder == SortBy.PLAYERS_ASC ? SortBy.PLAYERS_DESC : SortBy.PLAYERS_ASC);
	}

	@OnClick
	public void doOnClickTV_header03_MinMax()
	{
		sortTables(this.sortOrder == SortBy.BUY_IN_ASC ? SortBy.BUY_IN_DESC : SortBy.BUY_IN_ASC);
	}

	@OnClick
	public void doOnClickBTN_closeBuyInDialog()
	{
		this.wContainer_BuyInDialog.setVisibility(View.GONE);
		this.wContainer_MainDialog.setClickable(true);
		this.wContainer_MainDialog.setEnabled(true);
		this.wListView.setEnabled(true);
	}

	/**
	 * Filters currentTables to those the player can afford, prefers tables that already have
	 * players and a free seat, then falls back to empty tables, and always sits automatically.
	 */
	@OnClick
	public void doOnClickBTN_findMeSeat()
	{
		final List<TableResponse_2> tablesWithSeats = new ArrayList<>();
		final List<TableResponse_2> emptyTables = new ArrayList<>();
		boolean foundValidTable = false;
		for (final TableResponse_2 table : this.currentTables)
		{
			if (table.smallBet <= CommonApplication.getInstance().getMainResponse().chips)
			{
				if (table.seatsPlaying < table.seats)
				{
					if (table.seatsPlaying > 0)
					{
						tablesWithSeats.add(table);
					}
					else
					{
						emptyTables.add(table);
					}
				}

				// Set for any affordable table, full or not. Example: with 100 chips and one table
				// at small bet 50 that is full, no list gets a table and listeners get onRefresh
				// rather than onClose.
				foundValidTable = true;
			}
		}

		if (foundValidTable)
		{
			if (!tablesWithSeats.isEmpty())
			{
				hide();
				this.autoSit = true;
				this.selectedTable = tablesWithSeats.get(new Random().nextInt(tablesWithSeats.size()));
				notifyTableSelected();
			}
			else if (!emptyTables.isEmpty())
			{
				hide();
				this.autoSit = true;
				this.selectedTable = emptyTables.get(new Random().nextInt(emptyTables.size()));
				notifyTableSelected();
			}
			else
			{
				notifyNoSeatsAvailable();
			}
		}
		else
		{
			// Reached when no table is affordable, including when currentTables is empty.
			notifyDialogCancelled();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before anything touches the bound views below.
		ButterKnife.bind(this);

		setCancelable(true);

		this.wCheckbox_autoSit.setTypeface(CommonApplication.getInstance().getBoldFont());

		this.wContainer_BuyInDialog.setVisibility(View.GONE);

		this.tablesByType = groupTablesByType(RouletteApplication.tablesResponse);

		// Created before showEuropeanTables, which clears and refills it.
		this.tablesByBlinds = new HashMap<Pair<Long, Long>, List<TableResponse_2>>();

		this.wListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// Rows join without auto-sitting, unlike the play and find-seat buttons.
				ExploreTablesDialog.this.autoSit = false;
				ExploreTablesDialog.this.selectedTable = (TableResponse_2) parent.getItemAtPosition(position);

				ExploreTablesDialog.this.hide();

				notifyTableSelected();
			}
		});

		// The adapter must exist before showEuropeanTables hands it the table list.
		this.adapter = new TablesAdapter(getContext());
		this.wListView.setAdapter(this.adapter);

		showEuropeanTables();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Play fade-in effect for main container
		Effectstype.FadeIn.getAnimator(500L).start(this.wContainer_MainDialog);

		// Attached in onStart, after onCreate has already set progress 0, so the first level is
		// chosen by the direct call inside showTables, not by this listener.
		this.wSeekbar_filterTables.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
			{
				Log.logDebug("VAG", "OnProgressChanged: " + progress);
				pickTableForBlindLevel(progress);
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar)
			{
				Log.logDebug("VAG", "OnStartTrackingTouch");
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar)
			{
				Log.logDebug("VAG", "OnStopTrackingTouch");
			}
		});
	}

	public final void showEuropeanTables()
	{
		this.showTables(GameRouletteType.EUROPEAN, this.tablesByType);
	}

	/**
	 * Loads the tables of one type into the list and rebuilds the blind-level index and seekbar
	 * range. A type absent from the map gives an empty list, so every later step sees an empty
	 * list rather than null.
	 */
	public final void showTables(final GameRouletteType gameType, final HashMap<GameRouletteType, List<TableResponse_2>> tablesByType)
	{
		final List<TableResponse_2> typeTables = tablesByType.get(gameType);
		this.currentTables = typeTables != null ? typeTables : new ArrayList<TableResponse_2>();
		this.adapter.setTables(this.currentTables, true);

		this.tablesByBlinds.clear();
		for (final TableResponse_2 table : this.currentTables)
		{
			// A new Pair per table still groups correctly, because Pair equality and hashing use
			// both elements.
			final Pair<Long, Long> blindLevel = new Pair<Long, Long>(table.smallBet, table.bigBet);

			List<TableResponse_2> l = this.tablesByBlinds.get(blindLevel);
			if (l == null)
			{
				l = new ArrayList<TableResponse_2>();
				this.tablesByBlinds.put(blindLevel, l);
			}

			l.add(table);
		}

		this.blindLevels = new ArrayList<Pair<Long, Long>>(this.tablesByBlinds.keySet());

		Collections.sort(this.blindLevels, new Comparator<Pair<Long, Long>>()
		{
			@Override
			public int compare(Pair<Long, Long> lhs, Pair<Long, Long> rhs)
			{
				int compareOnSmallBets = Long.valueOf(lhs.first).compareTo(rhs.first);
				if (compareOnSmallBets == 0)
				{
					return Long.valueOf(lhs.second).compareTo(rhs.second);
				}

				return compareOnSmallBets;
			}
		});

		// One seekbar step per level: three levels give a maximum of 2.
		this.wSeekbar_filterTables.setMax(this.blindLevels.size() - 1);
		this.wSeekbar_filterTables.setProgress(0);
		pickTableForBlindLevel(this.wSeekbar_filterTables.getProgress());

		// Default sorting
		sortTables(SortBy.PLAYERS_ASC);
	}

	/**
	 * Resets all three headers to plain text, adds a direction marker to the sorted column, sorts
	 * currentTables in place and asks the adapter to redraw.
	 */
	public final void sortTables(final SortBy sortBy)
	{
		this.wTV_header01_Tables.setText(R.string.table);
		this.wTV_header02_Players.setText(R.string.players);
		this.wTV_header03_MinMax.setText(R.string.minbet);

		switch (sortBy)
		{
			case TABLE_ASC:
			{
				this.wTV_header01_Tables.setText(getContext().getString(R.string.table) + " \u25B2");
				Collections.sort(this.currentTables, this.tableAscComparator);
				break;
			}

			case TABLE_DESC:
			{
				this.wTV_header01_Tables.setText(getContext().getString(R.string.table) + " \u25BC");
				Collections.sort(this.currentTables, this.tableDescComparator);
				break;
			}

			case PLAYERS_ASC:
			{
				this.wTV_header02_Players.setText(getContext().getString(R.string.players) + " \u25B2");
				Collections.sort(this.currentTables, this.playersAscComparator);
				break;
			}

			case PLAYERS_DESC:
			{
				this.wTV_header02_Players.setText(getContext().getString(R.string.players) + " \u25BC");
				Collections.sort(this.currentTables, this.playersDescComparator);
				break;
			}

			case BUY_IN_ASC:
			{
				this.wTV_header03_MinMax.setText(getContext().getString(R.string.minbet) + " \u25B2");
				Collections.sort(this.currentTables, this.buyInAscComparator);
				break;
			}

			case BUY_IN_DESC:
			{
				this.wTV_header03_MinMax.setText(getContext().getString(R.string.minbet) + " \u25BC");
				Collections.sort(this.currentTables, this.buyInDescComparator);
				break;
			}
		}

		this.adapter.notifyDataSetChanged();

		// Stored last, so the header handlers compare against the sort just applied.
		this.sortOrder = sortBy;
	}
}
