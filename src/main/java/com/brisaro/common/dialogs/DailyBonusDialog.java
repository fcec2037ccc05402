/*
 * Shows a daily bonus dialog with a row of day panels, four breakdown rows (base bonus, level
 * boost, games boost and VIP boost) and running totals of diamonds and chips, then reports claims
 * and taps to a DailyBonusDialogListener. onCreate must run first: it finds the views, reads the
 * released-apps list from preferences, inflates the four breakdown rows and scales the container
 * in once layout is known. showDailyBonusDialog shows the dialog and fills gameIds, and updateUI
 * then takes each DailyBonusStatusResponse and refills every panel. fullAnimHasPlayed decides
 * whether that refill plays the long staged entrance or only tweens the totals. dismiss cancels
 * the animators and timer and calls the listener a last time.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interfaces.DailyBonusDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.MyCountDownTimer;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each updateUI call rebuilds panel contents from the response it gets. The previous response is
 * kept only so a VIP level change between two calls can be detected.
 */
public class DailyBonusDialog extends CommonDialog {

	public FrameLayout container;
	public AnimatorSet mainAnimSet;
	/**
	 * Set at the end of updateUI: chips from the response's totalRewards and diamonds from the
	 * selected day's entry. They are the targets of the total-number tweens and are passed to the
	 * listener on claim.
	 */
	public long totalChipsReward, totalDiamondsReward;
	public MyTextView txtExpire, txtChips, txtDiamonds;
	public Button closeButton, claimButton;
	/**
	 * Created once, on the first updateUI, with one panel per bonusPerDay entry. The connector
	 * array between them has one element fewer.
	 */
	public FrameLayout[] dayPanels;
	public FrameLayout[] betweenDaysFL;
	public LinearLayout dayContainer;
	public LinearLayout moreContainer;
	/**
	 * Inflated in onCreate and always four long. The index fixes the role: 0 base bonus, 1 level
	 * boost, 2 games boost, 3 VIP boost.
	 */
	public LinearLayout[] morePanels;
	/**
	 * Exists only while the status cannot be collected. updateUI cancels and nulls it when
	 * collection becomes possible.
	 */
	public MyCountDownTimer expireTxtCountDownTimer;
	public ObjectAnimator rotateDayAnim;
	public AnimatorSet blinkAnimSet;
	/**
	 * Last response given to updateUI. Listener callbacks read it later, so they see the newest
	 * status rather than the one present when they were created.
	 */
	public DailyBonusStatusResponse dailyBonusStatusReponse;

	/**
	 * Stays false until the total-number tween starts or a non-collectable status arrives. Once
	 * true, updateUI no longer hides views or stages fade-ins and only tweens the totals.
	 */
	public boolean fullAnimHasPlayed = false;

	/**
	 * Dialog scale found after layout in onCreate. Until that callback runs it stays 1, and
	 * updateUI uses whatever value it holds at that moment for the day-connector margins.
	 */
	public float scale = 1f;
	public VipRewardsReviewDialog vipRewardsReviewDialog;
	public List<ReleasedAppResponse> releasedApps;
	/**
	 * Time of the last accepted games-panel click, used for a 2-second throttle. It starts at 0,
	 * so the first click always passes.
	 */
	public long lastClick;
	/**
	 * Ids of installed released games. Filled by resume or showDailyBonusDialog and null before
	 * either runs.
	 */
	public Set<Integer> gameIds;
	public WrapperForTheMYTextViewAnimation wrapperChipsDiamods;
	public boolean canBeCollected;
	public DailyBonusDialogListener listener;
	public static final String TAG = "DailyBonusDialog";

	/**
	 * Only stores the listener. No view exists until onCreate runs.
	 */
	public DailyBonusDialog(Context context, DailyBonusDialogListener listener) {
		super(context);
		this.listener = listener;

	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (mainAnimSet != null) {
			mainAnimSet.cancel();
			mainAnimSet = null;
		}
		if (rotateDayAnim != null) {
			rotateDayAnim.cancel();
			rotateDayAnim = null;
		}
		if (blinkAnimSet != null) {
			blinkAnimSet.cancel();
			blinkAnimSet = null;
		}

		// A timer is only kept while the expire text is shown, so visibility tells whether it can
		// be running.
		if (expireTxtCountDownTimer != null && txtExpire.getVisibility() == View.VISIBLE) {
			expireTxtCountDownTimer.cancel();
		}
		if (listener != null) {
			listener.onCollectClicked();
		}
		listener = null;
		wrapperChipsDiamods = null;

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_bonus_dialog_layout);

		container = (FrameLayout) this.findViewById(R.id.db_container);
		dayContainer = (LinearLayout) this.findViewById(R.id.db_dayContainer);
		moreContainer = (LinearLayout) this.findViewById(R.id.db_moreContainer);
		morePanels = new LinearLayout[4];

		// The released-apps list comes from a JSON string stored in app preferences. The
		// games-boost row uses its size as the non-Pals game count.
		String releasedAppsResponseStr = CommonApplication.getInstance().getAppPreferences().getString("loginResponse_releasedAppsResponse", "");
		Type type = new TypeToken<List<ReleasedAppResponse>>() {
		}.getType();
		releasedApps = new Gson().fromJson(releasedAppsResponseStr, type);

		closeButton = (Button) this.findViewById(R.id.db_closeButton);
		// Closing goes through dismiss, so the listener's onCollectClicked also fires here.
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DailyBonusDialog.this.dismiss();
			}
		});

		claimButton = (Button) this.findViewById(R.id.db_claimButton);
		claimButton.setOnClickListener(claimOnClickListener);

		txtExpire = (MyTextView) this.findViewById(R.id.db_expireTxt);
		txtDiamonds = (MyTextView) this.findViewById(R.id.db_textUp);
		txtChips = (MyTextView) this.findViewById(R.id.db_textDown);

		// Wrapper exposing the diamond and chip text views as two animatable properties.
		// ObjectAnimator.ofObject tweens long values through it.
		wrapperChipsDiamods = new WrapperForTheMYTextViewAnimation(txtDiamonds, txtChips, true);

		final LayoutInflater inflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each row is inflated with attachToRoot false and then added, so it takes layout params
		// from moreContainer.
		for (int i = 0; i < morePanels.length; i++) {
			morePanels[i] = (LinearLayout) inflater.inflate(R.layout.daily_bonus_dialog_down_panel_layout, moreContainer, false);
			moreContainer.addView(morePanels[i]);
		}

		// The container is hidden until its scale is known, so it never appears at the wrong size.
		container.setAlpha(0f);
		Utilities.runAfterLayout(container, new Runnable() {

			@Override
			public void run() {
				// The container starts 0.03 below the target scale and grows with BACK_OUT
				// overshoot while fading in over 333 ms after a 444 ms delay. Example: scale 0.9
				// starts at 0.87 and ends at 0.9.
				scale = Utilities.calcDialogScale(container, 0.85f);
				container.setScaleX((scale - 0.03f));
				container.setScaleY((scale - 0.03f));

				final ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 1f).setDuration(333);
				alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				final ObjectAnimator appearScaleX = ObjectAnimator.ofFloat(container, "scaleX", scale).setDuration(333);
				appearScaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				final ObjectAnimator appearScaleY = ObjectAnimator.ofFloat(container, "scaleY", scale).setDuration(333);
				appearScaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				final AnimatorSet startAnime = new AnimatorSet();
				startAnime.playTogether(alpha, appearScaleX, appearScaleY);
				startAnime.setStartDelay(444);
				startAnime.start();

			}
		});

		// With debug logging on, a long press restarts every live animator from its beginning to
		// replay the sequence.
		if (CommonApplication.getInstance().debugLogging) {
			container.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mainAnimSet != null) {
						mainAnimSet.cancel();
						mainAnimSet.start();
					}
					if (rotateDayAnim != null) {
						rotateDayAnim.cancel();
						rotateDayAnim.start();
					}
					if (blinkAnimSet != null) {
						blinkAnimSet.cancel();
						blinkAnimSet.start();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Claim handler. The button is disabled for 888 ms against double taps. The saved previous ids
	 * are compared with the current gameIds, and the listener gets all ids, the newly installed
	 * ones and both reward totals.
	 */
	public View.OnClickListener claimOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			claimButton.setEnabled(false);
			claimButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (claimButton != null) {
						claimButton.setEnabled(true);
					}
				}
			}, 888L);

			if (listener != null) {
				// The previous ids are stored as a comma-joined string. When the key is missing,
				// the default is the join of an empty set.
				String previousGameIdsStr = CommonApplication.getInstance().getAppPreferences().getString(CommonApplication.getInstance().getString(R.string.daily_bonus_game_ids_previous_preference_key), Utilities.joinStrings(new HashSet<String>(), ","));
				Set<Integer> previousGameIds = new HashSet<Integer>();
				String[] arr = previousGameIdsStr.split(",");
				// Empty tokens are skipped so an empty string yields an empty set instead of a
				// parse failure on Integer.valueOf.
				for (String s : arr) {
					if (!s.equals("")) {
						previousGameIds.add(Integer.valueOf(s));
					}
				}
				Set<Integer> newGameIds = new HashSet<Integer>();
				// Keeps the ids not present at the earlier save. Example: saved "3,7" and gameIds
				// {3,7,9} give newGameIds {9}.
				for (Integer gameId : gameIds) {
					if (!previousGameIds.contains(gameId)) {
						newGameIds.add(gameId);
					}
				}

				if (gameIds != null && listener != null) {
					listener.onBonusStateLoaded(gameIds, newGameIds, totalChipsReward, totalDiamondsReward);
				}
			}
		}
	};

	/**
	 * Stops the countdown while the host is paused. The timer only runs while the expire text is
	 * visible.
	 */
	public void pause() {
		if (expireTxtCountDownTimer != null && txtExpire.getVisibility() == View.VISIBLE) {
			expireTxtCountDownTimer.cancel();
		}
	}

	/**
	 * Refreshes the installed-game ids and restarts the countdown if one exists. It pairs with
	 * pause.
	 */
	public void resume() {
		gameIds = CommonApplication.getInstance().getInstalledReleasedGameIds();

		if (expireTxtCountDownTimer != null) {
			expireTxtCountDownTimer.start();
		}
	}

	/**
	 * A preference counts how often the dialog was shown. On the first six shows (stored count 0
	 * to 5) the count is raised and saved, gameIds is read, and on the first show only the current
	 * ids are saved as the baseline for the claim comparison. After that, each call just shows and
	 * resumes. When the dialog is already showing with no gameIds yet, it only resumes.
	 */
	public void showDailyBonusDialog() {
		int shownTimes = CommonApplication.getInstance().getAppPreferences().getInt(CommonApplication.getInstance().getString(R.string.daily_bonus_shown_times_preference_key), 0);

		if (isShowing() && (gameIds == null)) {
			resume();
		} else if (shownTimes > 5) {
			show();
			resume();
		} else {
			// Pre-increment, so the saved value is the new count. Example: stored 5 becomes 6, and
			// the next call takes the shownTimes > 5 branch.
			CommonApplication.getInstance().saveIntPreference(CommonApplication.getInstance().getString(R.string.daily_bonus_shown_times_preference_key), ++shownTimes);

			show();

			gameIds = CommonApplication.getInstance().getInstalledReleasedGameIds();
			Set<String> gameIdsStr = new HashSet<String>();
			for (Integer id : gameIds) {
				gameIdsStr.add(String.valueOf(id));
			}

			// A null default tells a missing key apart from a saved empty string. The baseline is
			// written only once and never overwritten here.
			String gameInstallSyncPrevStr = CommonApplication.getInstance().getAppPreferences().getString(CommonApplication.getInstance().getString(R.string.daily_bonus_game_ids_previous_preference_key), null);
			if (gameInstallSyncPrevStr == null) {
				CommonApplication.getInstance().saveStringPreference(CommonApplication.getInstance().getString(R.string.daily_bonus_game_ids_previous_preference_key), Utilities.joinStrings(gameIdsStr, ","));
			}

		}
	}

	/**
	 * Switches between claim mode and countdown mode, detects a VIP level change, builds the day
	 * row on the first call, styles each day around the current one, fills the four breakdown
	 * rows, then either plays the staged entrance or tweens the totals. It needs onCreate to have
	 * run, and gameIds set for the games row.
	 */
	public void updateUI(final DailyBonusStatusResponse dailyBonusStatusReponse) {
		final String logMessage = "->updateUI! " + dailyBonusStatusReponse.currentLoyaltyLevel.toString();
		canBeCollected = dailyBonusStatusReponse.canBeCollected;

		// A collectable bonus makes the dialog neither closable nor cancelable, so the claim
		// button is the only way on.
		setClosable(!canBeCollected);

		boolean vipLevelUp = false;
		if (dailyBonusStatusReponse.canBeCollected) {
			setCancelable(false);

			claimButton.setEnabled(true);
			claimButton.setAlpha(1f);
			closeButton.setVisibility(View.GONE);
			txtExpire.setVisibility(View.GONE);
			if (expireTxtCountDownTimer != null) {
				expireTxtCountDownTimer.cancel();
				expireTxtCountDownTimer = null;
			}
			claimButton.setVisibility(View.VISIBLE);
		} else {
			// A status that cannot be collected marks the full animation as done, so it is never
			// staged in countdown mode.
			fullAnimHasPlayed = true;
			setCancelable(true);

			claimButton.setEnabled(false);
			claimButton.setAlpha(0.5f);
			closeButton.setVisibility(View.VISIBLE);
			claimButton.setVisibility(View.GONE);
			txtExpire.setVisibility(View.VISIBLE);
			if (expireTxtCountDownTimer != null) {
				expireTxtCountDownTimer.cancel();
			}
			// The countdown runs from the main response's next global bonus time minus now,
			// ticking every 1000 ms, with a "Collect in:" label line.
			expireTxtCountDownTimer = new MyCountDownTimer(txtExpire, "Collect in:\n", CommonApplication.getInstance().getMainResponse().daily_bonus_next_global_time - System.currentTimeMillis(), 1000);
			expireTxtCountDownTimer.start();
		}

		// A level-up needs an earlier response, a new level id other than 1, an id different from
		// the stored one, and a known next level. Example: stored id 2, new id 3 with a next level
		// opens the celebration popup at the end.
		if (this.dailyBonusStatusReponse != null) {
			final int nextLevelId = dailyBonusStatusReponse.currentLoyaltyLevel.id;
			if ((nextLevelId != 1) && (this.dailyBonusStatusReponse.currentLoyaltyLevel.id != nextLevelId) && (dailyBonusStatusReponse.nextLoyaltyLevel != null)) {
				vipLevelUp = true;

			}
		}

		this.dailyBonusStatusReponse = dailyBonusStatusReponse;
		// currentDay is 1-based and the panel arrays are 0-based: day 1 selects index 0.
		int selectedDay = dailyBonusStatusReponse.currentDay - 1;

		// Built only once. Later calls reuse these panels and connectors whatever size bonusPerDay
		// then has.
		if ((dayPanels == null)) {
			dayPanels = new FrameLayout[dailyBonusStatusReponse.bonusPerDay.size()];
			betweenDaysFL = new FrameLayout[dayPanels.length - 1];

			final LayoutInflater inflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < dayPanels.length; i++) {
				dayPanels[i] = (FrameLayout) inflater.inflate(R.layout.daily_bonus_dialog_day_layout, dayContainer, false);
				dayContainer.addView(dayPanels[i]);
				if (i < (dayPanels.length - 1)) {
					betweenDaysFL[i] = new FrameLayout(wContext);
					betweenDaysFL[i].setBackgroundResource(R.drawable.daily_bonus_day_progressarrow);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					// Margins are in dp times display density times dialog scale, truncated to
					// int. Example: density 2 and scale 0.9 give a top margin of (int)21.6 = 21 px
					// and a left margin of (int)-3.6 = -3 px. The connector just before the
					// selected day gets a -7 dp left margin and no right margin.
					params.topMargin = (int) (12f * CommonApplication.getInstance().getDisplayMetrics2().density * scale);
					params.leftMargin = (int) (-2f * CommonApplication.getInstance().getDisplayMetrics2().density * scale);
					if (i == selectedDay - 1) {
						params.leftMargin = (int) (-7f * CommonApplication.getInstance().getDisplayMetrics2().density * scale);
					} else {
						params.rightMargin = (int) (-2f * CommonApplication.getInstance().getDisplayMetrics2().density * scale);
					}
					dayContainer.addView(betweenDaysFL[i], params);

				}
			}
		}

		// Only the selected day spins its glow, so the previous rotation is dropped before the
		// loop may create a new one.
		if (rotateDayAnim != null) {
			rotateDayAnim.cancel();
			rotateDayAnim = null;
		}

		for (int i = 0; i < dayPanels.length; i++) {
			final MyTextView txt;
			final ImageView glow;
			final FrameLayout cont;
			final ImageView diamView;
			final ImageView chipsView;
			final TextView diamTxt;
			final TextView chipsTxt;

			// Panels are styled only while the day row is attached to a parent.
			if (dayContainer.getParent() != null) {

				dayPanels[i].findViewById(R.id.dbd_parent);
				txt = (MyTextView) dayPanels[i].findViewById(R.id.dbd_text);
				glow = (ImageView) dayPanels[i].findViewById(R.id.dbd_rotateImg);
				cont = (FrameLayout) dayPanels[i].findViewById(R.id.dbd_cont);
				diamView = (ImageView) dayPanels[i].findViewById(R.id.dbd_textUpImg);
				chipsView = (ImageView) dayPanels[i].findViewById(R.id.dbd_textDownImg);
				diamTxt = (MyTextView) dayPanels[i].findViewById(R.id.dbd_textUp);
				chipsTxt = (MyTextView) dayPanels[i].findViewById(R.id.dbd_textDown);

				txt.setText(wContext.getString(R.string.day) + " " + (i + 1));

				glow.setVisibility(View.GONE);
				// Past days show a checkmark and no amounts, and a glow image is added into the
				// connector that follows them. With selectedDay no larger than the last index, i
				// here is at most length - 2, so the connector exists.
				if (i < selectedDay) {
					cont.setBackgroundResource(R.drawable.daily_bonus_checkbox_icon);
					diamView.setVisibility(View.GONE);
					diamTxt.setVisibility(View.GONE);
					chipsView.setVisibility(View.GONE);
					chipsTxt.setVisibility(View.GONE);

					txt.setTextColor(0xff776e79);
					// Day labels are sized relative to the diamond text size: 1.2x for past and
					// upcoming days, 1.26x for the current day only while it can be collected.
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, diamTxt.getTextSize() * 1.20f);

					final ImageView img = new ImageView(wContext);
					img.setBackgroundResource(R.drawable.daily_bonus_day_progressarrow_glow);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					betweenDaysFL[i].addView(img, params);
				} else if (i == selectedDay) {
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, diamTxt.getTextSize() * (canBeCollected ? 1.26f : 1.20f));

					glow.setImageResource(R.drawable.daily_bonus_round_glow);
					glow.setVisibility(View.VISIBLE);
					// The rotation runs from the glow's current angle to one full turn further,
					// linearly over 8333 ms, restarting endlessly, so a restart never jumps.
					rotateDayAnim = ObjectAnimator.ofFloat(glow, "rotation", glow.getRotation(), glow.getRotation() + 360f);
					rotateDayAnim.setDuration(8333);
					rotateDayAnim.setRepeatCount(Animation.INFINITE);
					rotateDayAnim.setRepeatMode(Animation.RESTART);
					rotateDayAnim.setInterpolator(new LinearInterpolator());
					rotateDayAnim.start();

					cont.setBackgroundResource(R.drawable.daily_bonus_day_display_large_glow);
					diamView.setVisibility(View.VISIBLE);
					diamTxt.setVisibility(View.VISIBLE);
					chipsView.setVisibility(View.VISIBLE);
					chipsTxt.setVisibility(View.VISIBLE);

					diamTxt.setText(FormatMoney.formatCompact(this.dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
					chipsTxt.setText(FormatMoney.formatCompact(this.dailyBonusStatusReponse.bonusPerDay.get(i).chips));
				} else {
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, diamTxt.getTextSize() * 1.2f);

					cont.setBackgroundResource(R.drawable.daily_bonus_days_box_upcoming);
					diamView.setVisibility(View.VISIBLE);
					diamTxt.setVisibility(View.VISIBLE);
					chipsView.setVisibility(View.VISIBLE);
					chipsTxt.setVisibility(View.VISIBLE);

					diamTxt.setText(FormatMoney.formatCompact(this.dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
					chipsTxt.setText(FormatMoney.formatCompact(this.dailyBonusStatusReponse.bonusPerDay.get(i).chips));
				}
				// Shadow sizes scale with screen height. Example: height 1080 gives radius
				// (int)3.24 = 3 and offsets (int)2.16 = 2.
				txt.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f),
						(int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96888888);
			}
		}

		if (mainAnimSet != null) {
			mainAnimSet.cancel();
		}
		// A new set is built on every call, and all its children are configured below before it
		// starts.
		mainAnimSet = new AnimatorSet();
		final AnimatorSet baseBonusAnim = new AnimatorSet();
		final AnimatorSet boostAnim = new AnimatorSet();
		final AnimatorSet gamesAnim = new AnimatorSet();
		final AnimatorSet vipAnim = new AnimatorSet();
		AnimatorSet gamesPanelAnim = new AnimatorSet();
		AnimatorSet vipPanelAnim = new AnimatorSet();

		// The four plus signs between breakdown rows. Before the first full run they are hidden so
		// the sequence can fade them in.
		final MyTextView[] txtP = {
				(MyTextView) this.findViewById(R.id.db_plus1),
				(MyTextView) this.findViewById(R.id.db_plus2),
				(MyTextView) this.findViewById(R.id.db_plus3),
				(MyTextView) this.findViewById(R.id.db_plus4), };
		if (!fullAnimHasPlayed) {
			for (int i = 0; i < txtP.length; i++) {
				txtP[i].setAlpha(0f);
			}
		}
		for (int i = 0; i < morePanels.length; i++) {
			final LinearLayout parent = (LinearLayout) morePanels[i].findViewById(R.id.dbp_parent);
			final TextView t1 = (MyTextView) morePanels[i].findViewById(R.id.dbp_t1);
			final TextView t2 = (MyTextView) morePanels[i].findViewById(R.id.dbp_t2);

			final MyTextView amount = (MyTextView) morePanels[i].findViewById(R.id.dbp_amount);
			final TextView panelTxt = (MyTextView) morePanels[i].findViewById(R.id.dbp_panelTxt);
			final ImageView img = (ImageView) morePanels[i].findViewById(R.id.dbp_img);

			final FrameLayout panel = (FrameLayout) morePanels[i].findViewById(R.id.dbp_panel);

			if (!fullAnimHasPlayed) {
				panel.setAlpha(0f);
				t1.setAlpha(0f);
				t2.setAlpha(0f);
				amount.setAlpha(0f);
				// A zero-duration animator sets the icon alpha to 0 at once.
				ObjectAnimator.ofFloat(img, "alpha", 0f).setDuration(0).start();
				// Rows start 0.9% of screen height lower. lowPanelAnim later moves them back to 0.
				panel.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * 0.009f);
			}

			// Each percentage row is computed from the selected day's chips. The rows index by
			// selectedDay, so currentDay must be within bonusPerDay.
			final int chips = this.dailyBonusStatusReponse.bonusPerDay.get(selectedDay).chips;
			if (i == 0) {
				t1.setText(wContext.getString(R.string.base_bonus).toUpperCase());
				t2.setText("");
				panel.setVisibility(View.GONE);
				amount.setText(FormatMoney.formatCompact(chips));
				formatTextView(amount, true);
				img.setImageResource(R.drawable.vip_mm_icon_daily_bonus);

				if (!fullAnimHasPlayed)
					baseBonusAnim.playTogether(
							alphaShowIconImg(img, 333, 250),
							alphaShowView(t1, 333, 250),
							alphaShowView(t2, 333, 250),
							amountTxtAnim(amount, 333, 333, true)
					);
			} else if (i == 1) {
				t1.setText(wContext.getString(R.string.level_boost).toUpperCase());

				final String percent = String.valueOf(this.dailyBonusStatusReponse.levelBoostPercent) + "%";
				final String forTxt = " " + wContext.getString(R.string.for_level) + " " + CommonApplication.getInstance().getMainResponse().level;
				final Spannable spanLvlStr = new SpannableString(percent + forTxt);
				spanLvlStr.setSpan(new ForegroundColorSpan(0xff16efff), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The span from percent.length() + 1 leaves the leading space of the second part
				// uncoloured. Only the percentage is cyan and the rest is grey.
				spanLvlStr.setSpan(new ForegroundColorSpan(0xff888888), percent.length() + 1, percent.length() + forTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				t2.setText(spanLvlStr);

				formatTextView(amount, true);

				panel.setVisibility(View.GONE);

				// Integer arithmetic truncates. Example: 1500 chips at 12% gives 18000 / 100 =
				// 180.
				amount.setText(FormatMoney.formatCompact(chips * this.dailyBonusStatusReponse.levelBoostPercent / 100));
				img.setImageResource(R.drawable.vip_mm_icon_levelup_bonus);

				if (!fullAnimHasPlayed)
					boostAnim.playTogether(
							alphaShowIconImg(img, 333, 250),
							alphaShowView(t1, 333, 250),
							alphaShowView(t2, 333, 250),
							amountTxtAnim(amount, 333, 1000, true),
							alphaShowView(txtP[0], 233, 667));
			} else if (i == 2) {
				t1.setText(wContext.getString(R.string.games_boost).toUpperCase());

				// For non-Pals users both counts are the list sizes minus one. For Pals users the
				// server gives the maximum, each game is worth maxInstalledGamesPercent / maxg
				// percent, and the installed count is the installed percent divided by that.
				// Example: 5 games, 50% max, 30% installed gives 10 per game and "3/5".
				int maxg = releasedApps.size() - 1, g = gameIds.size() - 1;
				if (dailyBonusStatusReponse.isPals) {
					maxg = dailyBonusStatusReponse.maxInstalledGames;
					int pGame = dailyBonusStatusReponse.maxInstalledGamesPercent / maxg;

					g = dailyBonusStatusReponse.installedGamesPercent / pGame;
				}
				final String percent = String.valueOf(this.dailyBonusStatusReponse.installedGamesPercent + "%");
				final String forTxt = " " + wContext.getString(R.string.for_) + " " + g + "/" + maxg;
				final Spannable spanFGStr = new SpannableString(percent + forTxt);
				spanFGStr.setSpan(new ForegroundColorSpan(0xff16efff), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanFGStr.setSpan(new ForegroundColorSpan(0xff888888), percent.length() + 1, percent.length() + forTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				t2.setText(spanFGStr);

				// A positive games percent shows the chip amount in the positive style. Otherwise
				// a grey dash and a disabled icon are shown. The "to X%" panel is set visible in
				// both cases.
				if (this.dailyBonusStatusReponse.installedGamesPercent > 0) {
					amount.setText(FormatMoney.formatCompact(chips * this.dailyBonusStatusReponse.installedGamesPercent / 100));
					formatTextView(amount, true);
					panel.setVisibility(View.VISIBLE);
					panelTxt.setText(wContext.getString(R.string.to) + " " + this.dailyBonusStatusReponse.maxInstalledGamesPercent + "%");
					img.setImageResource(R.drawable.daily_bonus_more_games_icon);
				} else {
					amount.setText("-");
					formatTextView(amount, false);
					panel.setVisibility(View.VISIBLE);
					panelTxt.setText(wContext.getString(R.string.to) + " " + this.dailyBonusStatusReponse.maxInstalledGamesPercent + "%");
					img.setImageResource(R.drawable.daily_bonus_more_games_icon_disabled);
				}

				if (!fullAnimHasPlayed)
					gamesAnim.playTogether(
							alphaShowIconImg(img, 333, 250),
							alphaShowView(t1, 333, 250),
							alphaShowView(t2, 333, 250),
							amountTxtAnim(amount, 333, 1666, this.dailyBonusStatusReponse.installedGamesPercent > 0),
							alphaShowView(txtP[1], 233, 1333)

					);

				// The side panel slides in 4416 ms into the sequence, after every amount has
				// landed.
				gamesPanelAnim = lowPanelAnim(panel, 333, 4416);

				// Clicks are ignored while the entrance sequence runs and blocked for 888 ms
				// after. After a 333 ms pulse of the icon, a 2-second throttle on lastClick
				// passes. Non-Pals users with any released apps then trigger onDayCollected, and
				// Pals users trigger onDayRewardDisplayed with the max percent and game count.
				final View.OnClickListener gd = new View.OnClickListener() {

					@Override
					public void onClick(View vv) {
						if (mainAnimSet != null && mainAnimSet.isRunning()) {
							return;
						} else {
							parent.setEnabled(false);
							parent.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											if (parent != null) {
												parent.setEnabled(true);
											}
										}
									}, 888L);
						}
						final AnimatorSet cA = new AnimatorSet();
						final ObjectAnimator aX = ObjectAnimator.ofFloat(img, "scaleX", 1f, 1.2f, 1f).setDuration(333);
						aX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
						final ObjectAnimator aY = ObjectAnimator.ofFloat(img, "scaleY", 1f, 1.2f, 1f).setDuration(333);
						aY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
						cA.playTogether(aX, aY);
						cA.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(final Animator animation) {
								if ((lastClick < (System.currentTimeMillis() - 2000))) {
									lastClick = System.currentTimeMillis();
									if (!DailyBonusDialog.this.dailyBonusStatusReponse.isPals && listener != null) {
										if (releasedApps.size() > 0) {
											listener.onDayCollected(DailyBonusDialog.this.dailyBonusStatusReponse.maxInstalledGamesPercent);
										}
									} else {
										if (listener != null)
											listener.onDayRewardDisplayed(DailyBonusDialog.this.dailyBonusStatusReponse.maxInstalledGamesPercent, DailyBonusDialog.this.dailyBonusStatusReponse.maxInstalledGames);
									}
								}
							}
						});
						cA.start();
					}
				};

				// When every available game is already counted, the "to X%" panel is hidden.
				if (maxg == g) {
					panel.setVisibility(View.GONE);
				}
				parent.setOnClickListener(gd);
				img.setOnClickListener(gd);

				// The listener is told about the games boost on every updateUI, with different
				// callbacks for Pals and non-Pals statuses.
				if (!dailyBonusStatusReponse.isPals) {
					listener.onDayDisplayed(dailyBonusStatusReponse.maxInstalledGamesPercent);
				} else if (dailyBonusStatusReponse.isPals) {
					listener.onRewardCollected(dailyBonusStatusReponse.maxInstalledGamesPercent, dailyBonusStatusReponse.maxInstalledGames);
				}
			} else if (i == 3) {
				t1.setText(wContext.getString(R.string.vip_boost).toUpperCase());
				if (this.dailyBonusStatusReponse.nextLoyaltyLevel != null) {
					panel.setVisibility(View.VISIBLE);
					// Once the full animation has played, the staged panel fade no longer runs, so
					// the panel is made opaque directly.
					if (fullAnimHasPlayed) {
						panel.setAlpha(1f);
					}
					panelTxt.setText(wContext.getString(R.string.to) + " " + this.dailyBonusStatusReponse.nextLoyaltyLevel.dailyBonusBoostPercentage + "%");
					vipPanelAnim = lowPanelAnim(panel, 333, 4500);
				} else {
					panel.setVisibility(View.GONE);
				}
				String percent = this.dailyBonusStatusReponse.currentLoyaltyLevel.dailyBonusBoostPercentage + "%";
				String forTxt = " " + wContext.getString(R.string.for_) + " " + this.dailyBonusStatusReponse.currentLoyaltyLevel.name;
				Spannable spanVipStr = new SpannableString(percent + forTxt);
				spanVipStr.setSpan(new ForegroundColorSpan(0xff16efff), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanVipStr.setSpan(new ForegroundColorSpan(0xff888888), percent.length() + 1, percent.length() + forTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				t2.setText(spanVipStr);
				if ((this.dailyBonusStatusReponse.currentLoyaltyLevel != null) && (this.dailyBonusStatusReponse.currentLoyaltyLevel.id > 1)) {

					amount.setText(FormatMoney.formatCompact(chips * this.dailyBonusStatusReponse.currentLoyaltyLevel.dailyBonusBoostPercentage / 100));
					formatTextView(amount, true);

					// The VIP icon array is indexed directly by level id. This branch is reached
					// only for ids above 1.
					img.setImageResource(Constants.VIP_LEVEL_IMG[this.dailyBonusStatusReponse.currentLoyaltyLevel.id]);
				} else {
					amount.setText("-");
					formatTextView(amount, false);
					img.setImageResource(R.drawable.daily_bonus_vip_icon_disabled);
				}

				if (!fullAnimHasPlayed)
					vipAnim.playTogether(
							alphaShowIconImg(img, 333, 250),
							alphaShowView(t1, 333, 250),
							alphaShowView(t2, 333, 250),
							alphaShowView(txtP[2], 233, 2000),
							amountTxtAnim(amount, 333, 2333, this.dailyBonusStatusReponse.currentLoyaltyLevel.id > 1),
							alphaShowView(txtP[3], 233, 2667));

				// For levels above 1 the icon only pulses on tap, disabling itself for 888 ms.
				if (this.dailyBonusStatusReponse.currentLoyaltyLevel.id > 1) {
					// vip boost
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							img.setEnabled(false);
							img.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											if (img != null) {
												img.setEnabled(true);
											}
										}
									}, 888L);

							final AnimatorSet cA = new AnimatorSet();
							final ObjectAnimator aX = ObjectAnimator.ofFloat(img, "scaleX", 1f, 1.2f, 1f).setDuration(333);
							aX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
							final ObjectAnimator aY = ObjectAnimator.ofFloat(img, "scaleY", 1f, 1.2f, 1f).setDuration(333);
							aY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
							cA.playTogether(aX, aY);
							cA.start();
						}
					});
				}
				// Tapping the next-level panel pulses it and then opens a review dialog for the
				// next loyalty level. Any earlier review dialog is dismissed first, and a purchase
				// request there is forwarded to onBonusPurchased.
				if ((panel.getVisibility() == View.VISIBLE) && (this.dailyBonusStatusReponse.nextLoyaltyLevel != null)) {
					panel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							panel.setEnabled(false);
							panel.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											if (panel != null) {
												panel.setEnabled(true);
											}
										}
									}, 888L);
							final AnimatorSet cA = new AnimatorSet();
							final ObjectAnimator aX = ObjectAnimator.ofFloat(panel, "scaleX", 1f, 1.2f, 1f).setDuration(333);
							aX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
							final ObjectAnimator aY = ObjectAnimator.ofFloat(panel, "scaleY", 1f, 1.2f, 1f).setDuration(333);
							aY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
							cA.playTogether(aX, aY);
							cA.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(final Animator animation) {
									if (vipRewardsReviewDialog != null) {
										vipRewardsReviewDialog.dismiss();
										vipRewardsReviewDialog = null;
									}
									vipRewardsReviewDialog = new VipRewardsReviewDialog(wContext, new VipRewardsReviewDialog.VipRewardsReviewDialogListener() {
										@Override
										public void onPurchaseRequested(CheckoutPricePointResponse pricePoint) {
											if (listener != null) {
												listener.onBonusPurchased(pricePoint);
											}
										}

										@Override
										public void onClosed() {
										}
									});
									vipRewardsReviewDialog.show();
									vipRewardsReviewDialog.populate(DailyBonusDialog.this.dailyBonusStatusReponse.nextLoyaltyLevel, true);

								}
							});
							cA.start();

						}
					});
				}

			}

		}

		totalChipsReward = this.dailyBonusStatusReponse.totalRewards;
		totalDiamondsReward = this.dailyBonusStatusReponse.bonusPerDay.get(selectedDay).diamonds;

		// Children start together, but their own delays make a timeline after the 111 ms set
		// delay. Icons and titles appear at 250 ms, plus signs at 667, 1333, 2000 and 2667 ms,
		// amounts at 333, 1000, 1666 and 2333 ms, and the claim button at 667 ms. The totals
		// follow at 3333 ms and the side panels at 4416 and 4500 ms.
		if (!fullAnimHasPlayed) {
			mainAnimSet.playTogether(
					baseBonusAnim,
					boostAnim,
					gamesAnim,
					vipAnim,
					rightElementsAnimation(),
					alphaView(claimButton, 333, 667),
					gamesPanelAnim,
					vipPanelAnim);
			mainAnimSet.setStartDelay(111);
			mainAnimSet.start();
		} else {
			// Later calls tween the totals from the values currently shown to the new ones over
			// 667 ms, with no other motion.
			final ObjectAnimator diamNum = ObjectAnimator.ofObject(
					wrapperChipsDiamods,
					wrapperChipsDiamods.getPropertyName1(),
					TypeEvaluators.longLerpEvaluator, wrapperChipsDiamods.getTv1Value(), totalDiamondsReward)
					.setDuration(667);

			final ObjectAnimator chipsNum = ObjectAnimator.ofObject(
					wrapperChipsDiamods,
					wrapperChipsDiamods.getPropertyName2(),
					TypeEvaluators.longLerpEvaluator, wrapperChipsDiamods.getTv2Value(), totalChipsReward)
					.setDuration(667);
			final AnimatorSet rightAnim = new AnimatorSet();
			rightAnim.playTogether(diamNum, chipsNum);
			rightAnim.start();

		}

		// A detected level-up opens a celebration review for the new current level, with listener
		// callbacks that do nothing.
		if (vipLevelUp) {
			// level up
			if (vipRewardsReviewDialog != null) {
				vipRewardsReviewDialog.dismiss();
				vipRewardsReviewDialog = null;
			}
			vipRewardsReviewDialog = new VipRewardsReviewDialog(wContext, new VipRewardsReviewDialog.VipRewardsReviewDialogListener() {
				@Override
				public void onPurchaseRequested(CheckoutPricePointResponse pricePoint) {
				}

				@Override
				public void onClosed() {
				}
			});
			vipRewardsReviewDialog.show();
			vipRewardsReviewDialog.populate(dailyBonusStatusReponse.currentLoyaltyLevel, false);
			vipRewardsReviewDialog.celebrate();
		}
	}

	/**
	 * Fades a view from 0 to 1 with SINE_OUT after the delay. The explicit 0 start makes it hidden
	 * when the animator begins, even if it was visible.
	 */
	private ObjectAnimator alphaShowView(final View txt, final long dur, final int delay) {
		final ObjectAnimator alpha = ObjectAnimator.ofFloat(txt, "alpha", 0f, 1f).setDuration(dur);
		alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		alpha.setStartDelay(delay);
		return alpha;
	}

	/**
	 * Same fade as alphaShowView, but it takes a long delay.
	 */
	private ObjectAnimator alphaView(final View txt, final long dur, final long delay) {
		final ObjectAnimator alpha = ObjectAnimator.ofFloat(txt, "alpha", 0f, 1f).setDuration(dur);
		alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		alpha.setStartDelay(delay);
		return alpha;
	}

	/**
	 * The icon is moved up by 1% of screen height as soon as this is built, not when it starts. It
	 * then drops back to 0 while fading in. Example: a 1920 px screen gives a -19.2 px offset.
	 */
	private AnimatorSet alphaShowIconImg(final View img, final long dur, final int delay) {
		final ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", 0f, 1f).setDuration(dur);
		alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		img.setTranslationY(-Constants.DEVICE_SCREEN_HEIGHT * 0.010f);
		final ObjectAnimator move = ObjectAnimator.ofFloat(img, "translationY", 0f).setDuration(dur);
		move.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		final AnimatorSet set = new AnimatorSet();
		set.setStartDelay(delay);
		set.playTogether(alpha, move);
		return set;
	}

	/**
	 * Slides a view to translation 0 with BACK_OUT overshoot while fading it in over 333 ms. The
	 * starting offset is set where rows are hidden before the first run.
	 */
	private AnimatorSet lowPanelAnim(final View txt, final long dur, final int delay) {

		final ObjectAnimator scale = ObjectAnimator.ofFloat(txt, "translationY", 0f).setDuration(dur);
		scale.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(alphaShowView(txt, 333, 0), scale);
		set.setStartDelay(delay);
		return set;
	}

	/**
	 * Before the first full run the amount starts hidden, 0.9% of screen height lower and at 1.5x
	 * scale. It settles to rest with ELASTIC_OUT on X and SINE_OUT on Y. When the set ends it
	 * calls stopSound with 4 for a positive amount and 7 otherwise.
	 */
	private AnimatorSet amountTxtAnim(final View txt, final long dur, final int delay, final boolean positive) {
		final AnimatorSet set = new AnimatorSet();
		if (!fullAnimHasPlayed) {
			txt.setAlpha(0f);
			txt.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * 0.009f);
			txt.setScaleX(1.5f);
			txt.setScaleY(1.5f);
		}
		ObjectAnimator move = ObjectAnimator.ofFloat(txt, "translationY", 0f).setDuration(dur);
		move.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(txt, "scaleX", 1f).setDuration(dur);
		scaleX.setInterpolator(new EasingInterpolator(Ease.ELASTIC_OUT));
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(txt, "scaleY", 1f).setDuration(dur);
		scaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);
				CommonApplication.stopSound(positive ? 4 : 7);
			}
		});
		set.playTogether(alphaShowView(txt, 333, 0), move, scaleX, scaleY);
		set.setStartDelay(delay);
		return set;
	}

	/**
	 * Builds the total-number tween. It starts from the values the wrapper shows now and ends at
	 * totalDiamondsReward and totalChipsReward as they are when this is called, which is after
	 * updateUI has set them.
	 */
	private AnimatorSet rightElementsAnimation() {
		final AnimatorSet set = new AnimatorSet();
		if (!fullAnimHasPlayed) {
			txtDiamonds.setAlpha(0f);
			txtChips.setAlpha(0f);
			claimButton.setAlpha(0f);
		}
		final ObjectAnimator diamNum = ObjectAnimator.ofObject(
				wrapperChipsDiamods,
				wrapperChipsDiamods.getPropertyName1(),
				TypeEvaluators.longLerpEvaluator, wrapperChipsDiamods.getTv1Value(), totalDiamondsReward)
				.setDuration(999);

		final ObjectAnimator chipsNum = ObjectAnimator.ofObject(
				wrapperChipsDiamods,
				wrapperChipsDiamods.getPropertyName2(),
				TypeEvaluators.longLerpEvaluator, wrapperChipsDiamods.getTv2Value(), totalChipsReward)
				.setDuration(999);

		set.playTogether(
				alphaView(txtDiamonds, 333, 0),
				alphaView(txtChips, 333, 0),
				diamNum,
				chipsNum);

		// When the diamond tween starts, the full animation counts as played. stopSound(5) is
		// called only on that first start.
		diamNum.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(final Animator animation) {
				super.onAnimationStart(animation);
				if (!fullAnimHasPlayed) {
					CommonApplication.stopSound(5);
				}
				fullAnimHasPlayed = true;
			}
		});

		// Starts 3333 ms into the sequence, once every breakdown row has shown its amount.
		set.setStartDelay(3333);

		return set;
	}

	/**
	 * Cyan text with a greenish shadow for a real amount, grey text with a grey shadow for a dash.
	 * Shadow sizes scale with screen height.
	 */
	private void formatTextView(final MyTextView amount, final boolean positive) {
		if (positive) {
			amount.setTextColor(0xff16efff);
			amount.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f),
					(int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96aeff98);
		} else {
			amount.setTextColor(0xff888888);
			amount.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f),
					(int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96888888);
		}
	}
}
