/*
 * Runs a VIP loyalty dialog that shows the player's current rank and points on the left and the
 * next rank, or the top-rank offer, on the right. It also shows a completion progress bar with a
 * counting percentage, a purchase button priced from the store build's price point, and two side
 * panels: a paged rewards table and an FAQ list. onCreate binds every view and wires the buttons.
 * After the first layout it scales the content in and starts the ribbon animation, which then
 * loops a highlight set. show() and refreshVipLoyaltyResponse both end in updateUI, which rebuilds
 * every text from the stored response and plays the animators it has gathered in myAnim together.
 * The rewards page state (rewardsPageIndicator, its step and start offset) is shared between
 * prepareRewardsView and MyIndicators.scrollToPage, and user actions leave through
 * VipLoyaltyDialogListener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.FaqHelperView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.VipTableAdapter;
import com.brisaro.common.views.VipTableFixHeaders;
import com.crashlytics.android.Crashlytics;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the bound views as public fields, so they stay null until onCreate runs. Because of that,
 * show() (which triggers onCreate) must come before any updateUI that touches them. The context
 * passed in is used both for resource lookups and for starting the mail activity.
 */
public class VipLoyaltyDialog extends CommonDialog {

    public static final String TAG = VipLoyaltyDialog.class.getSimpleName();
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    public View progressParticles;
    public MyButton getBtn;
    public MyTextView leftPtsTxt;

    public MyTextView rightPtsTxt;//we have the pts needed to get the next vip

    public MyTextView upgradeToTxt;
    public MyTextView statusTxt1;
    public MyTextView downgradeTxt;
    public MyTextView statusTxt2;
    public MyTextView lastRankPts;
    public MyTextView userProgressPercentTxt;

    public MyTextView saleTxt;
    public ImageView saleImg;

    public VipTableFixHeaders rewardsTableFixHeaders;
    public RewardsAdapter rewardsAdapter;
    public FrameLayout mainView;
    public FrameLayout rewardsView;
    public FrameLayout faqView;

    public ImageView leftRankImg;
    public ImageView rightRankImg;
    public FrameLayout rightRankLowImg;
    public ImageView rightRankLowImgGlow;

    public Button closeBtn;
    public ImageButton rewardsGoBackBtn;
    public ImageButton faqGoBackBtn;
    public Button lastRankGreenBtn;

    public FrameLayout content;
    public FrameLayout parent;
    public FrameLayout lowRibbon;
    public FrameLayout lowRibbonParts;
    public FrameLayout rewardsContainer;

    public FrameLayout rankWrapper;
    public FrameLayout lastRankWrapper;

    public VipLoyaltyResponse vipLoyaltyResponse;
    public LoyaltyLevelDetails curentLoyaltyLevel;
    public LoyaltyLevelDetails nextLoyaltyLevel;

    /**
     * Dialog scale from Utilities.calcDialogScale, computed once the content has a layout. It
     * stays 1 until then and is also passed to every tutorial FaqHelperView so the hints match the
     * scaled content.
     */
    public float scale = 1;

    /**
     * Animation target for the percentage label; the progress animators drive its tv1Value
     * property while the bar itself is animated separately.
     */
    public WrapperForPercentTextAnimation wrapperForThePercentAnimation;
    public VipLoyaltyDialogListener vipLoyaltyDialogListener;
    /**
     * Looping highlight set. Its end listener restarts it while the dialog is showing, and it is
     * cancelled and cleared in dismiss.
     */
    public AnimatorSet repeatedASet;

    /**
     * Animators gathered during one updateUI pass and started together in a single AnimatorSet;
     * timing between them comes only from each animator's start delay.
     */
    public Collection<Animator> myAnim = new ArrayList<>();

    /**
     * Outgoing callbacks. onClosed is sent by the close button, by back press and by the failure
     * path of updateUI. For the close button and back press the dialog does not dismiss itself, so
     * hiding it in those cases is up to the listener.
     */
    public interface VipLoyaltyDialogListener {
        void onLastRankRequested();

        void onBuyRequested(CheckoutPricePointResponse checkoutPricePointResponse);

        void onLevelCompleted(LoyaltyLevelDetails loyaltyLevel);

        void onClosed();
    }

    /**
     * Lets ObjectAnimator count the percentage label. ObjectAnimator finds getTv1Value/setTv1Value
     * by reflection from the property name "tv1Value", and each set rewrites the label.
     */
    public class WrapperForPercentTextAnimation {
        public MyTextView percentText;
        public Long tv1Value = 0L;

        public WrapperForPercentTextAnimation(MyTextView percentText) {
            this.percentText = percentText;
            // Runs the setter with the initial 0 so the label reads "0%" as soon as the wrapper is
            // built.
            setTv1Value(tv1Value);
        }

        public Long getTv1Value() {
            return tv1Value;
        }

        public void setTv1Value(Long tv1Value) {
            this.tv1Value = tv1Value;
            // Every animation frame lands here, so the text always follows the boxed value, e.g.
            // 42 becomes "42%".
            percentText.setText(tv1Value + "%");
        }

        /**
         * Returns the same property name the animators in updateUI pass as a literal, matching the
         * getter/setter pair above.
         */
        public String getPropertyName1() {
            return "tv1Value";
        }
    }

    public ParticleSystem particlesAtPB;

    /**
     * The boolean picks the target: true fades from the current alpha up to 1, false fades down to
     * 0. The current alpha is read at build time, so a view already at the target gives a no-op
     * animation.
     */
    private ObjectAnimator alphaView(View view, long time, Ease easing, boolean alphaTo0) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alphaTo0 ? 1 : 0).setDuration(time);
        objectAnimator.setInterpolator(new EasingInterpolator(easing));
        return objectAnimator;
    }

    /**
     * Feeds VipTableFixHeaders with loyalty levels as columns and reward kinds as rows. Row -1 is
     * the top header (level name and image) and column -1 is the left header (reward title and
     * icon). Data rows 0..4 each map to one reward field of the level.
     */
    public class RewardsAdapter extends VipTableAdapter {
        public final int columnWidth;
        public final int rowHeight;
        public List<LoyaltyLevelDetails> levels;
        public String[] titles;

        public RewardsAdapter(Context context, List<LoyaltyLevelDetails> levels, int tableFixHeadersWidth, int tableFixHeadersHeight) {
            super(context);
            titles = context.getResources().getStringArray(R.array.vip_dialog_rewards_titles);
            this.levels = levels;
            // A column is a quarter of the measured table width, so four levels fit on screen; the
            // header row is a quarter of the height. Example: a 800x400 table gives 200 px
            // columns, a 100 px header row and 80 px data rows.
            columnWidth = tableFixHeadersWidth / 4;
            rowHeight = (int) (tableFixHeadersHeight * 0.25f);
        }

        @Override
        public int getRowCount() {
            // Entry 0 of the titles array is skipped, because getCellText reads titles[row + 1].
            // Six titles therefore give five data rows, matching the five data-row branches below.
            return titles.length - 1;
        }

        @Override
        public int getColumnCount() {
            return levels.size();
        }

        @Override
        public int getWidth(int row) {
            return columnWidth;
        }

        @Override
        public int getHeight(int row) {
            // Row -1 is the header row and gets the full row height; data rows are shrunk to 80%
            // of it.
            if (row == -1) {
                return rowHeight;
            } else {
                return (int) (rowHeight * 0.8f);
            }
        }

        @Override
        public String getCellText(int row, int column) {
            // The left header column reads titles one past the row index, mirroring getRowCount's
            // minus one.
            if (column == -1) {//left vertical headers
                return titles[row + 1].toUpperCase();
            } else if (row == -1) {//top headers
                return levels.get(column).name;
            } else if (row == 0) {
                // Zero shows a dash; otherwise the boost is prefixed with a plus, e.g. 25 reads
                // "+25%".
                return levels.get(column).dailyBonusBoostPercentage != 0 ? "+" + levels.get(column).dailyBonusBoostPercentage + "%" : "-";
            } else if (row == 1) {
                // The hourly boost is stored as a percentage and shown as a multiplier by dividing
                // by 100, so 200 reads as a factor of two; zero shows a dash.
                return levels.get(column).hourlyBonusBoostPercentage != 0 ? "x" + levels.get(column).hourlyBonusBoostPercentage / 100 : "-";
            } else if (row == 2) {
                // Always shown, even when zero, followed by the short hours label.
                return levels.get(column).hourlyBonusIntervalInHours + " " + context.getString(R.string.hours_short);
            } else if (row == 3) {
                // Store bonus follows the same dash-or-plus rule as the daily boost.
                return levels.get(column).storeChipsBonusPercentage != 0 ? "+" + levels.get(column).storeChipsBonusPercentage + "%" : "-";
            } else if (row == 4) {
                // Three outcomes. A zero value on any column but the last reads NO. A positive
                // value reads "unlock at" plus the width of that level's point range, e.g.
                // minPoints 1000 and maxPoints 5000 give 4000. Everything else, including zero on
                // the last column, reads YES.
                if (levels.get(column).pointsToUnlockVIPRepresentative == 0 && column != levels.size() - 1) {
                    return context.getString(R.string.no).toUpperCase();//no in caps
                } else if (levels.get(column).pointsToUnlockVIPRepresentative > 0) {
                    return context.getString(R.string.unlock_at) + "\n" + (levels.get(column).maxPoints - levels.get(column).minPoints) + " " + context.getString(R.string.points_short);
                } else {
                    return context.getString(R.string.yes).toUpperCase();//yes in caps
                }
            } else {
                return "oups";
            }
        }

        @Override
        public int getImageResource(int row, int column) {
            if (column == -1) {//left vertical headers
                // The icon array has a placeholder at index 0 so that row + 1 lines up with the
                // titles offset.
                return vipRewardsTitleImages[row + 1];
            } else if (row == -1) {//top headers
                // Header images are indexed by level id, not by column position.
                return Constants.VIP_LEVEL_IMG[levels.get(column).id];
            }
            // Data cells carry no image and get -1, the same value used as the placeholder in
            // vipRewardsTitleImages.
            return -1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Only header cells (row -1) are type 0; the left header column still counts as type 1
            // because its row is 0 or more.
            return row < 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            // Both view types use the same layout, so the type split only keeps header and data
            // cells from being recycled into each other; the default branch cannot be reached with
            // the two types returned above.
            switch (getItemViewType(row, column)) {
                case 0:
                    return R.layout.vip_l_rewards_table_item;
                case 1:
                    return R.layout.vip_l_rewards_table_item;
                default:
                    throw new RuntimeException("wtf?");
            }
        }
    }

    public Context context;

    /**
     * Leaves the response null, so updateUI returns at once until refreshVipLoyaltyResponse
     * supplies data.
     */
    public VipLoyaltyDialog(Context context, VipLoyaltyDialogListener vipLoyaltyDialogListener) {
        super(context);
        this.context = context;
        this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
    }

    public VipLoyaltyDialog(Context context, VipLoyaltyResponse vipLoyaltyResponse, VipLoyaltyDialogListener vipLoyaltyDialogListener) {
        super(context);
        this.context = context;
        this.vipLoyaltyResponse = vipLoyaltyResponse;
        this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
    }

    /**
     * rewardsSelectedItem is overwritten with the current level's column in prepareRewardsView.
     * rewardsPageIndicator is the current rewards page, rewardsPageIndicatorStep is the pixel
     * width of one page, and rewardsPageIndicatorStart is the scroll offset reached by the last
     * page animation.
     */
    public int rewardsSelectedItem = 5;
    public MyIndicators rewardsMyIndicators;
    public int rewardsPageIndicator = 0;
    public int rewardsPageIndicatorStep = 0;
    public int rewardsPageIndicatorStart = 0;

    public void refreshVipLoyaltyResponse(VipLoyaltyResponse vipLoyaltyResponse) {
        // Animate only when an earlier response exists, the level changed, and the new level minus
        // one is below the number of levels. Example: old level 2 and new level 3 with five levels
        // gives 2 < 5, so it animates; a first response or an unchanged level never does. Any
        // level change counts, whether up or down.
        boolean updateWithAnim =
                this.vipLoyaltyResponse == null || (this.vipLoyaltyResponse.loyaltyLevel == vipLoyaltyResponse.loyaltyLevel || vipLoyaltyResponse.loyaltyLevel - 1 >= vipLoyaltyResponse.loyaltyLevelsDetails.size()) ? false : true;
        // The new response must be stored before updateUI, which reads only the field.
        this.vipLoyaltyResponse = vipLoyaltyResponse;
        updateUI(updateWithAnim);
    }

    /**
     * Index 0 is a placeholder so that getImageResource can use row + 1 like the titles array
     * does.
     */
    public int[] vipRewardsTitleImages = new int[]{
            -1//nothing here
            , R.drawable.vip_mm_icon_daily_boost
            , R.drawable.vip_mm_icon_hourly_boost
            , R.drawable.vip_mm_icon_hourly_bonus
            , R.drawable.vip_mm_icon_store_bonus
            , R.drawable.vip_mm_icon_secret_offer};

    /**
     * Rebuilds every text, image and button from vipLoyaltyResponse. Image and text swaps either
     * happen at once or are queued as animators in myAnim and started together at the end. Any
     * NullPointerException inside, such as from unbound views or a missing level or price point,
     * closes the dialog with an error toast.
     */
    private void updateUI(boolean updateWithAnim) {
        if (vipLoyaltyResponse == null) {
            return;
        }
        String debugMessage = "updateUI: " + vipLoyaltyResponse.toString() + " " + updateWithAnim;

        // The swap sound is only prepared for an animated level change with sounds enabled. Any
        // earlier player is released first, and the new one is started by the left image's shrink
        // animator.
        if (updateWithAnim && CommonApplication.isSoundsEnabled()) {// is sound fx enabled at this upgrade ?
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, R.raw.vip_swap);
            mediaPlayer.setVolume(1, 1);
        }
        // Clearing stops the previous pass's animators from being replayed. Resetting both levels
        // stops a stale level from surviving when the new list lacks the matching id.
        myAnim.clear();
        nextLoyaltyLevel = null;
        curentLoyaltyLevel = null;
        // <editor-fold defaultstate="collapsed" desc="update the dialog views">
        try {

            //get the level based on the response
            for (LoyaltyLevelDetails loyaltyLevel : vipLoyaltyResponse.loyaltyLevelsDetails) {
                // Levels are matched by id rather than list position; if no id matches,
                // curentLoyaltyLevel stays null and later dereferences fall into the catch.
                if (loyaltyLevel.id == vipLoyaltyResponse.loyaltyLevel) {
                    curentLoyaltyLevel = loyaltyLevel;
                }

                // The next level is id + 1 and is only looked for while that id does not exceed
                // the list size. With five levels and current level 5 the test 6 <= 5 fails, so
                // the top level has no next level.
                if (vipLoyaltyResponse.loyaltyLevel + 1 <= vipLoyaltyResponse.loyaltyLevelsDetails.size() && loyaltyLevel.id == vipLoyaltyResponse.loyaltyLevel + 1) {
                    nextLoyaltyLevel = loyaltyLevel;
                }
            }

            // <editor-fold defaultstate="collapsed" desc="if next loyaltyLevel is null it means that the current loyaltyLevel is the last one and I'll set the nextLoyaltyLevel to the curentLoyaltyLevel for other methods to not crash">
            LoyaltyLevelDetails helperLoyaltyLevelDetails = nextLoyaltyLevel != null ? nextLoyaltyLevel : curentLoyaltyLevel;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="left user and right user status txtview shizz">
            String points = getGoogleOrAmazonPricePoint(helperLoyaltyLevelDetails).loyalty_points + "";
            // Built from the price point of the next level, or of the current one at the top, so
            // the banner shows what the purchase grants. The same lookup is repeated, so a null
            // price point throws here and reaches the catch.
            String postString = " " + Utilities.getPointsLabel(getGoogleOrAmazonPricePoint(helperLoyaltyLevelDetails).loyalty_points);
            SpannableString statusTxt = new SpannableString(
                    points + postString);
            // The number is cyan and the label white; the white span starts after the separating
            // space. Example: for "500 points" the cyan covers 0..3 and the white covers 4..10.
            statusTxt.setSpan(new ForegroundColorSpan(0xFF16EFFF),
                    0, points.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                    points.length() + 1, points.length() + postString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.statusTxt1.setText(statusTxt);

            // Chip amount in compact form, coloured the same way as the points line above.
            String chips = FormatMoney.formatCompact(getGoogleOrAmazonPricePoint(helperLoyaltyLevelDetails).value) + "";
            postString = " " + context.getString(R.string.chips_lowercase);
            statusTxt = new SpannableString(
                    chips + postString);
            statusTxt.setSpan(new ForegroundColorSpan(0xFF16EFFF),
                    0, chips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                    chips.length() + 1, chips.length() + postString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.statusTxt2.setText(statusTxt);
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="downgrade txt view">
            if (vipLoyaltyResponse.minsToDowngrade != null) {
                String downgrade = DateUtils.formatMinutes(vipLoyaltyResponse.minsToDowngrade);
                int dLength = downgrade.split(" ")[0].length();
                statusTxt = new SpannableString(
                        downgrade + " " + context.getString(R.string.to_downgrade));
                statusTxt.setSpan(new RelativeSizeSpan(2f),
                        0, dLength, 0);
                statusTxt.setSpan(new ForegroundColorSpan(Color.RED),
                        0, dLength, 0);
                statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                        dLength + 1, statusTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.downgradeTxt.setText(statusTxt);
                this.downgradeTxt.setVisibility(View.VISIBLE);
            } else {
                this.downgradeTxt.setVisibility(View.GONE);
            }
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="left user points txt">
            String tempString1 = context.getString(R.string.your_pts);
            String tempString2 = " " + vipLoyaltyResponse.points;
            statusTxt = new SpannableString(
                    tempString1 + tempString2);
            statusTxt.setSpan(new RelativeSizeSpan(1.3f),
                    tempString1.length(), statusTxt.length(), 0);
            statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                    0, tempString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusTxt.setSpan(new ForegroundColorSpan(0xFF16EFFF),
                    tempString1.length() + 1, statusTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="update left side images and text">
            final SpannableString leftUserTxt = statusTxt;
            // Animated timeline for the left side, all relative to the shared set's start. At 667
            // ms the rank image squashes vertically over 166 ms and the sound starts; when the
            // squash ends the new level image is set. At 967 ms the image expands back while the
            // points text, swapped at its own fade-out end, fades back in.
            if (updateWithAnim) {
                ObjectAnimator scaleToDown = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 0).setDuration(166);
                scaleToDown.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                scaleToDown.setStartDelay(667);
                scaleToDown.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reads loyaltyLevel from the response when the squash ends, which is the
                        // already-stored new response.
                        leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                });

                ObjectAnimator scaleToNormal = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 1).setDuration(166);
                scaleToNormal.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                scaleToNormal.setStartDelay(967);
                myAnim.add(scaleToDown);
                myAnim.add(scaleToNormal);

                ObjectAnimator alphaTo0 = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 0).setDuration(166);
                alphaTo0.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                alphaTo0.setStartDelay(667);
                alphaTo0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        leftPtsTxt.setText(leftUserTxt);
                    }
                });
                ObjectAnimator alphaTo1 = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 1).setDuration(166);
                alphaTo1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                alphaTo1.setStartDelay(967);
                myAnim.add(alphaTo0);
                myAnim.add(alphaTo1);
            } else {
                leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
                leftPtsTxt.setText(leftUserTxt);
            }
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="right user points txt">
            if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel) {

                String nextLevelMessage = "updateUI: " + nextLoyaltyLevel.name;

                // <editor-fold defaultstate="collapsed" desc="right side is a rank image and a text">
                rankWrapper.setVisibility(View.VISIBLE);
                rankWrapper.setAlpha(1);
                lastRankWrapper.setVisibility(View.GONE);

                // Text reads "<points needed> <label>" on one line and "to <level name>" on the
                // next, with the number enlarged and cyan.
                tempString1 = nextLoyaltyLevel.pointsNeeded + "";
                tempString2 = " " + Utilities.getPointsLabel(nextLoyaltyLevel.pointsNeeded) + "\n" + "to " + nextLoyaltyLevel.name;
                statusTxt = new SpannableString(
                        tempString1 + tempString2);
                statusTxt.setSpan(new RelativeSizeSpan(1.3f),
                        0, tempString1.length(), 0);
                statusTxt.setSpan(new ForegroundColorSpan(0xFF16EFFF),
                        0, tempString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                        tempString1.length() + 1, statusTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                final SpannableString rightUserTxt = statusTxt;

                // Same 667/967 ms timing as the left side. After the squash the new image is set
                // and the image is made transparent with a zero-length animator, so at 967 ms it
                // both expands and fades back in.
                if (updateWithAnim) {
                    final ObjectAnimator scaleToDown = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0).setDuration(166);
                    scaleToDown.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                    scaleToDown.setStartDelay(667);
                    scaleToDown.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                            ObjectAnimator alphaTo0 = ObjectAnimator.ofFloat(rightRankImg, "alpha", 0).setDuration(0);
                            alphaTo0.start();
                        }
                    });

                    ObjectAnimator scaleToNormal = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 1).setDuration(166);
                    scaleToNormal.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                    scaleToNormal.setStartDelay(967);

                    ObjectAnimator alphaTo1 = ObjectAnimator.ofFloat(rightRankImg, "alpha", 1).setDuration(166);
                    alphaTo1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    alphaTo1.setStartDelay(967);
                    myAnim.add(scaleToDown);
                    myAnim.add(scaleToNormal);
                    myAnim.add(alphaTo1);

                    ObjectAnimator alphaTo0 = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 0).setDuration(166);
                    alphaTo0.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    alphaTo0.setStartDelay(667);
                    alphaTo0.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rightPtsTxt.setText(rightUserTxt);
                        }
                    });
                    ObjectAnimator txtAlphaTo1 = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 1).setDuration(166);
                    txtAlphaTo1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    txtAlphaTo1.setStartDelay(967);
                    myAnim.add(alphaTo0);
                    myAnim.add(txtAlphaTo1);
                } else {
                    rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                    rightPtsTxt.setText(rightUserTxt);
                }
                // </editor-fold>
                // <editor-fold defaultstate="collapsed" desc="right low image and text">
                upgradeToTxt.setVisibility(View.VISIBLE);
                rightRankLowImg.setVisibility(View.VISIBLE);
                saleTxt.setVisibility(View.GONE);
                // helperLoyaltyLevelDetails is the next level here, so this compares the points
                // that level needs with the points its own purchase grants. Example: needing 800
                // when the package grants 500 shows "next rank"; otherwise it shows "upgrade to".
                if (nextLoyaltyLevel.pointsNeeded > getGoogleOrAmazonPricePoint(helperLoyaltyLevelDetails).loyalty_points) {
                    upgradeToTxt.setText(context.getString(R.string.next_rank) + "\n" + nextLoyaltyLevel.name);
                } else {
                    upgradeToTxt.setText(context.getString(R.string.upgrade_to) + "\n" + nextLoyaltyLevel.name);
                }
                // The lower badge shows the next level's image as a background, and the sale views
                // are hidden on this path.
                rightRankLowImg.setBackgroundResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
                saleImg.setVisibility(View.GONE);
                // </editor-fold>
                // </editor-fold>
            } else {// last level
                // <editor-fold defaultstate="collapsed" desc="right side is the last rank image and a text">

                if (curentLoyaltyLevel.pointsToUnlockVIPRepresentative == 0) {// you are really the last rank
                    // At the true top rank the points text gives way to a button that opens a mail
                    // composer, and the lower badge is replaced by the sale text.
                    lastRankPts.setVisibility(View.GONE);
                    lastRankGreenBtn.setVisibility(View.VISIBLE);
                    lastRankGreenBtn.bringToFront();
                    lastRankGreenBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVipClubEmail();
                        }
                    });
                    upgradeToTxt.setVisibility(View.GONE);
                    saleTxt.setVisibility(View.VISIBLE);
                    saleImg.setVisibility(View.GONE);
                    rightRankLowImg.setVisibility(View.GONE);
                } else {
                    // Otherwise the remaining points to unlock the representative are shown as
                    // "<n> <label>" with the unlock hint on a second line, and the lower area
                    // shows the secret-offer prompt.
                    lastRankPts.setVisibility(View.VISIBLE);
                    lastRankGreenBtn.setVisibility(View.GONE);
                    tempString1 = curentLoyaltyLevel.pointsToUnlockVIPRepresentative + "";
                    tempString2 = " " + Utilities.getPointsLabel(curentLoyaltyLevel.pointsToUnlockVIPRepresentative) + "\n";
                    String tempString3 = context.getString(R.string.to_unlock);
                    statusTxt = new SpannableString(tempString1 + tempString2 + tempString3);
                    statusTxt.setSpan(new ForegroundColorSpan(0xFF16EFFF),
                            0, tempString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                            tempString1.length(), tempString1.length() + tempString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusTxt.setSpan(new ForegroundColorSpan(Color.WHITE),
                            tempString1.length() + tempString2.length() + 1, tempString1.length() + tempString2.length() + tempString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastRankPts.setText(statusTxt);
                    upgradeToTxt.setVisibility(View.VISIBLE);
                    upgradeToTxt.setText(context.getString(R.string.unlock_secret_offers));
                    saleTxt.setVisibility(View.GONE);
                    saleImg.setVisibility(View.GONE);
                    rightRankLowImg.setVisibility(View.GONE);
                }

                // Animated switch to the top-rank layout. rankWrapper fades out and the right
                // image squashes from 667 ms; at the squash end rankWrapper is removed and
                // lastRankWrapper is made visible at alpha 0. lastRankWrapper then expands and
                // fades in from 967 ms.
                if (updateWithAnim) {

                    ObjectAnimator scaleToDown = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0).setDuration(166);
                    scaleToDown.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                    scaleToDown.setStartDelay(667);
                    scaleToDown.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rankWrapper.setVisibility(View.GONE);
                            ObjectAnimator alphaTo0 = ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 0).setDuration(0);
                            alphaTo0.start();
                            lastRankWrapper.setVisibility(View.VISIBLE);
                        }
                    });

                    ObjectAnimator scaleToNormal = ObjectAnimator.ofFloat(lastRankWrapper, "scaleY", 1).setDuration(166);
                    scaleToNormal.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                    scaleToNormal.setStartDelay(967);

                    ObjectAnimator alphaTo1 = ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 1).setDuration(166);
                    alphaTo1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    alphaTo1.setStartDelay(967);
                    myAnim.add(scaleToDown);
                    myAnim.add(scaleToNormal);
                    myAnim.add(alphaTo1);

                    ObjectAnimator alphaTo0 = ObjectAnimator.ofFloat(rankWrapper, "alpha", 0).setDuration(166);
                    alphaTo0.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    alphaTo0.setStartDelay(667);

                    myAnim.add(alphaTo0);
                } else {
                    rankWrapper.setVisibility(View.GONE);
                    lastRankWrapper.setVisibility(View.VISIBLE);
                }
                // </editor-fold>
            }

            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="update progress bar and text">
            if (updateWithAnim) {
                ObjectAnimator progressAnimlvCmpl = ObjectAnimator
                        .ofInt(progressBar, "progress", progressBar.getProgress(), 100).setDuration(667);
                progressAnimlvCmpl.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                progressAnimlvCmpl.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        particleSystemStop();
                    }
                });
                ObjectAnimator progressUserPercentageAnim = ObjectAnimator
                        .ofObject(wrapperForThePercentAnimation, "tv1Value",
                                TypeEvaluators.longLerpEvaluator, 100L).setDuration(1000);
                myAnim.add(progressAnimlvCmpl);
                myAnim.add(progressUserPercentageAnim);

                ObjectAnimator progressAnim = ObjectAnimator
                        .ofInt(progressBar, "progress", 0, vipLoyaltyResponse.loyaltyLevelCompletionPercentage)
                        .setDuration(967);
                progressAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                progressAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Particles are stopped below 20% completion; otherwise a start is
                        // requested only while the bar is visible.
                        if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20) {
                            particleSystemStop();
                        } else if (progressBar.getVisibility() == View.VISIBLE) {
                            particlesStart();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        wrapperForThePercentAnimation.setTv1Value(Long.valueOf(0));
                    }
                });
                progressAnim.setStartDelay(967);
                ObjectAnimator progressUserPercentageAnim2 = ObjectAnimator
                        .ofObject(wrapperForThePercentAnimation, "tv1Value",
                                TypeEvaluators.longLerpEvaluator, (long) vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(967);
                progressUserPercentageAnim2.setStartDelay(967);
                myAnim.add(progressAnim);
                myAnim.add(progressUserPercentageAnim2);
            } else {
                // Without a level change the bar moves from its current value to the new
                // percentage. It takes 1083 ms when starting from 0, as on the first show, and 555
                // ms otherwise; the label counts from its current value over 1000 ms.
                ObjectAnimator progressAnim = ObjectAnimator
                        .ofInt(progressBar, "progress",
                                vipLoyaltyResponse.loyaltyLevelCompletionPercentage)
                        .setDuration(progressBar.getProgress() == 0 ? 1083 : 555);
                progressAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                progressAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20) {
                            particleSystemStop();
                        } else if (progressBar.getVisibility() == View.VISIBLE) {
                            particlesStart();
                        }
                    }
                });
                ObjectAnimator progressUserPercentageAnim = ObjectAnimator
                        .ofObject(wrapperForThePercentAnimation, "tv1Value",
                                TypeEvaluators.longLerpEvaluator, (long) vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(1000);
                myAnim.add(progressAnim);
                myAnim.add(progressUserPercentageAnim);
            }

            // One set starts every gathered animator at once. The listener reports the now-current
            // level as completed only for an animated level change, after every queued animator
            // has finished.
            AnimatorSet fullASet = new AnimatorSet();
            fullASet.playTogether(myAnim);
            fullASet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (updateWithAnim) {
                        vipLoyaltyDialogListener.onLevelCompleted(curentLoyaltyLevel);
                    }
                }
            });
            fullASet.start();
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="get button update">
            if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel
                    && getGoogleOrAmazonPricePoint(nextLoyaltyLevel) != null) {//if we have the next loyaltyLevel and its not null
                getBtn.setText("$" + getGoogleOrAmazonPricePoint(nextLoyaltyLevel).price);
                getBtn.setOnClickListener(new BuyBtnOnClickListener(nextLoyaltyLevel));
            } else if (curentLoyaltyLevel != null
                    && curentLoyaltyLevel != null && getGoogleOrAmazonPricePoint(curentLoyaltyLevel) != null) {
                getBtn.setText("$" + getGoogleOrAmazonPricePoint(curentLoyaltyLevel).price);
                getBtn.setOnClickListener(new BuyBtnOnClickListener(curentLoyaltyLevel));
            } else {
                getBtn.setText("-");
                getBtn.setOnClickListener(null);
                lowRibbonParts.setOnClickListener(null);
            }
            // </editor-fold>
        } catch (NullPointerException e) {
            CommonApplication.getInstance().showToast(context.getString(R.string.login_error_dialog_title), true);
            VipLoyaltyDialog.this.dismiss();
            if (vipLoyaltyDialogListener != null) {
                vipLoyaltyDialogListener.onClosed();
            }
            Crashlytics.logException(e);
        }

    }

    /**
     * Chooses the Amazon or Google package of a level by build type. It returns whatever that
     * field holds, possibly null, and throws on a null level.
     */
    private CheckoutPricePointResponse getGoogleOrAmazonPricePoint(LoyaltyLevelDetails loyaltyLevel) {
        return CommonApplication.getInstance().isAmazonBuild() ? loyaltyLevel.amazonCheckoutPricePointResponse : loyaltyLevel.googleCheckoutPricePointResponse;
    }

    /**
     * Cross-fades between the main view and a side panel in two 333 ms steps. When showing, the
     * panel is made visible at alpha 0, the main view fades out and is hidden, then the panel
     * fades in. When hiding, the main view is made visible at alpha 0, the panel fades out and is
     * hidden, then the main view fades in and particles are requested.
     */
    private void showOrHideFaqRewardsView(final View view, final boolean show) {
        if (show) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
        } else {
            mainView.setAlpha(0);
            mainView.setVisibility(View.VISIBLE);
        }
        final View hiddenView = view;

        // The first step always fades out whichever view is leaving; the second step fades in the
        // one arriving.
        ObjectAnimator out01 = alphaView(show ? mainView : view, 333, Ease.SINE_OUT, false);
        out01.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    mainView.setVisibility(View.GONE);
                }
                if (!show) {
                    hiddenView.setVisibility(View.GONE);
                }
            }
        });

        ObjectAnimator in01 = alphaView(!show ? mainView : view, 333, Ease.SINE_OUT, true);

        AnimatorSet aSet3 = new AnimatorSet();
        // Running in sequence keeps the two views from showing at once. The leaving view is set to
        // GONE before the arriving one starts its fade.
        aSet3.playSequentially(out01, in01);
        if (!show) {
            aSet3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    particlesStart();
                }
            });
        }
        aSet3.start();
    }

    private void particlesStart() {
    }

    /**
     * Stops emission, cancels the running particles and clears the field, so repeated calls do
     * nothing.
     */
    private void particleSystemStop() {
        if (particlesAtPB != null) {
            particlesAtPB.stopEmitting();
            particlesAtPB.cancel();
            particlesAtPB = null;
        }
    }

    /**
     * Opens the rewards table on the player's level column; for example level id 3 selects column
     * 2. The first call binds the table and creates the page dots, then waits for layout, because
     * the adapter and page step are sized from the table's measured width and height. Later calls
     * only refresh the highlight and scroll to the page of the selected column. curentLoyaltyLevel
     * must already be set by updateUI.
     */
    private void prepareRewardsView() {
        rewardsSelectedItem = curentLoyaltyLevel.id - 1;
        if (rewardsTableFixHeaders == null) {
            rewardsTableFixHeaders = (VipTableFixHeaders) findViewById(R.id.vip_l_rewardsTable);
            rewardsMyIndicators = new MyIndicators(context);
            Utilities.runAfterLayout(rewardsTableFixHeaders, new Runnable() {
                @Override
                public void run() {
                    if (rewardsAdapter == null) {
                        rewardsAdapter = new RewardsAdapter(context, vipLoyaltyResponse.loyaltyLevelsDetails, rewardsTableFixHeaders.getWidth(), rewardsTableFixHeaders.getHeight());
                        rewardsAdapter.setSelectedItem(rewardsSelectedItem);
                        rewardsTableFixHeaders.setAdapter(rewardsAdapter);
                        // A page is two columns wide, half the table width. Example: an 800 px
                        // table gives a 400 px step.
                        rewardsPageIndicatorStep = rewardsTableFixHeaders.getWidth() / 4 * 2;
                        // Four dots, each 5% of the table height; tapping the current page's dot
                        // is ignored, and any other dot scrolls by the page difference.
                        rewardsMyIndicators.setUpIndicators(4, (int) (0.05f * rewardsTableFixHeaders.getHeight()), new MyIndicatorsListener() {
                            @Override
                            public void onIndicatorSelected(int pos) {
                                if (pos == rewardsPageIndicator) {
                                    return;
                                }
                                rewardsMyIndicators.scrollToPage(pos - rewardsPageIndicator);
                            }
                        });
                        // rewardsPageIndicator is still 0 here, so this relative scroll lands on
                        // the absolute page of the selected column; column 5 gives page 2.
                        rewardsMyIndicators.scrollToPage(rewardsSelectedItem / 2);
                        rewardsMyIndicators.animateSelection(rewardsPageIndicator);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
                        // The dots sit centred at the bottom of the rewards panel, lifted by 14%
                        // of the table height.
                        lp.setMargins(0, 0, 0, (int) (0.14f * rewardsTableFixHeaders.getHeight()));
                        rewardsView.addView(rewardsMyIndicators, lp);
                    }
                }
            });
            // Swipes reported by the table move the dots and the scroll by one page either way.
            rewardsTableFixHeaders.setTableFixHeadersListener(new VipTableFixHeaders.TableFixHeadersListener() {
                @Override
                public void onPreviousPage() {
                    rewardsMyIndicators.scrollToPage(-1);
                }

                @Override
                public void onNextPage() {
                    rewardsMyIndicators.scrollToPage(1);
                }
            });
        } else {
            rewardsAdapter.setSelectedItem(rewardsSelectedItem);
            rewardsAdapter.refresh();

            // Same page as the current one, so no scroll is needed.
            if (rewardsSelectedItem / 2 == rewardsPageIndicator) {
                return;
            }

            rewardsMyIndicators.scrollToPage(rewardsSelectedItem / 2 - rewardsPageIndicator);
        }
    }

    /**
     * Builds the intro for the lower ribbon. The ribbon starts transparent and collapsed
     * horizontally around a pivot 3% from its left edge, so it unrolls rightward over 667 ms while
     * fading in over 333 ms. Its parts, raised by 6% of their height, fade and slide into place
     * after 667 ms. It reads measured sizes, so it must run after layout.
     */
    private AnimatorSet ribbonShowASet() {
        AnimatorSet bouncE = new AnimatorSet();

        lowRibbon.setAlpha(0);
        lowRibbon.setPivotX(0.03f * lowRibbon.getWidth());
        lowRibbon.setScaleX(0);
        lowRibbonParts.setTranslationY(-0.06f * lowRibbonParts.getHeight());

        ObjectAnimator ribbonVisibilityBouncer = ObjectAnimator.ofFloat(lowRibbon, "scaleX", 1).setDuration(667);
        ribbonVisibilityBouncer.setInterpolator(new EasingInterpolator(Ease.QUAD_OUT));

        ObjectAnimator ribbonVisibility = ObjectAnimator.ofFloat(lowRibbon, "alpha", 1).setDuration(333);
        ribbonVisibility.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator ribbonPartsVisibility = ObjectAnimator.ofFloat(lowRibbonParts, "alpha", 1).setDuration(333);
        ribbonPartsVisibility.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ribbonPartsVisibility.setStartDelay(667);

        ObjectAnimator ribbonPartsPositionAnim = ObjectAnimator.ofFloat(lowRibbonParts, "translationY", 0).setDuration(333);
        ribbonPartsPositionAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ribbonPartsPositionAnim.setStartDelay(667);

        bouncE.playTogether(ribbonVisibilityBouncer, ribbonVisibility, ribbonPartsVisibility, ribbonPartsPositionAnim);
        // The whole ribbon set waits 399 ms; when it ends, the looping highlight takes over.
        bouncE.setStartDelay(399);
        bouncE.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRepeatedASet();
            }
        });
        return bouncE;
    }

    /**
     * One cycle of the idle highlight loop, lasting about six seconds. The glow over the lower
     * badge fades in and, only while the badge is visible, sweeps from one width left to one width
     * right over 1200 ms after 2664 ms. The points banner pulses to 110% at 3996 ms and the chips
     * banner at 4995 ms, each for 999 ms.
     */
    private void startRepeatedASet() {

        if (repeatedASet != null && repeatedASet.isStarted()) {
            repeatedASet.cancel();
        }
        repeatedASet = new AnimatorSet();
        rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());
        ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 1).setDuration(111).start();
        // Zero-length placeholder used when the badge is hidden, so the set still has a first
        // animator and keeps its timing.
        ObjectAnimator shinePauseOnSaleTxt = ObjectAnimator.ofFloat(saleTxt, "alpha", 1).setDuration(0);
        if (rightRankLowImg.getVisibility() == View.VISIBLE) {
            shinePauseOnSaleTxt = ObjectAnimator.ofFloat(rightRankLowImgGlow, "translationX", rightRankLowImgGlow.getWidth()).setDuration(1200);
            shinePauseOnSaleTxt.setStartDelay(2664);
        }
        ObjectAnimator hitTxt1 = ObjectAnimator.ofFloat(statusTxt1, "scaleX", 1f, 1.1f, 1.f).setDuration(999);
        hitTxt1.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        hitTxt1.setStartDelay(3996);
        ObjectAnimator hitTxt1Y = ObjectAnimator.ofFloat(statusTxt1, "scaleY", 1f, 1.1f, 1.f).setDuration(999);
        hitTxt1Y.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        hitTxt1Y.setStartDelay(3996);
        ObjectAnimator hitTxt2 = ObjectAnimator.ofFloat(statusTxt2, "scaleX", 1f, 1.1f, 1.f).setDuration(999);
        hitTxt2.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        hitTxt2.setStartDelay(4995);
        ObjectAnimator hitTxt2Y = ObjectAnimator.ofFloat(statusTxt2, "scaleY", 1f, 1.1f, 1.f).setDuration(999);
        hitTxt2Y.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        hitTxt2Y.setStartDelay(4995);

        repeatedASet.playTogether(shinePauseOnSaleTxt, hitTxt1, hitTxt1Y, hitTxt2, hitTxt2Y);
        repeatedASet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop restarts only while the dialog is showing, with the glow put back to
                // its left start position first.
                if (isShowing()) {
                    rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());
                    repeatedASet.start();
                }
            }
        });
        repeatedASet.start();
    }

    /**
     * Binds every view and starts the side panels hidden and transparent. The rewards and help
     * buttons stay disabled until the intro animation ends. After the first layout it runs the
     * scale-in and ribbon intro and may start the tutorial.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_loyalty_dialog_layout);
        parent = (FrameLayout) findViewById(R.id.vip_l_parent);
        content = (FrameLayout) findViewById(R.id.vip_l_content);
        rankWrapper = (FrameLayout) findViewById(R.id.vip_l_r_rankWrapper);
        lastRankWrapper = (FrameLayout) findViewById(R.id.vip_l_r_lastRankWrapper);
        mainView = (FrameLayout) findViewById(R.id.vip_l_main_view);
        mainView.setVisibility(View.VISIBLE);
        lowRibbon = (FrameLayout) findViewById(R.id.vip_l_low_ribbon);
        progressParticles = findViewById(R.id.vip_l_progressParticles);
        faqView = (FrameLayout) findViewById(R.id.vip_l_faqView);
        faqView.setVisibility(View.GONE);
        rewardsView = (FrameLayout) findViewById(R.id.vip_l_rewardsView);
        rewardsView.setVisibility(View.GONE);
        faqView.setAlpha(0);
        rewardsView.setAlpha(0);
        getBtn = (MyButton) findViewById(R.id.vip_l_get_btn);
        // Shadow radius and offsets scale with screen height, so the shadow looks alike across
        // screen sizes.
        getBtn.setShadowLayer((int) (0.004f * Constants.DEVICE_SCREEN_HEIGHT), (int) (0.003f * Constants.DEVICE_SCREEN_HEIGHT), (int) (0.003f * Constants.DEVICE_SCREEN_HEIGHT), Color.BLACK);
        leftPtsTxt = (MyTextView) findViewById(R.id.vip_l_left_pts);
        rightPtsTxt = (MyTextView) findViewById(R.id.vip_l_right_pts);
        downgradeTxt = (MyTextView) findViewById(R.id.vip_l_downgrade_txt);
        upgradeToTxt = (MyTextView) findViewById(R.id.vip_l_upgradeToTxt);
        saleTxt = (MyTextView) findViewById(R.id.vip_l_saleTxt);
        statusTxt1 = (MyTextView) findViewById(R.id.vip_l_statusTxt1);
        statusTxt2 = (MyTextView) findViewById(R.id.vip_l_statusTxt2);
        lastRankPts = (MyTextView) findViewById(R.id.vip_l_r_lastRankPts);
        userProgressPercentTxt = (MyTextView) findViewById(R.id.vip_l_userPrc);
        leftRankImg = (ImageView) findViewById(R.id.vip_l_l_img);
        rightRankImg = (ImageView) findViewById(R.id.vip_l_r_img);
        saleImg = (ImageView) findViewById(R.id.vip_l_saleImg);
        rewardsContainer = (FrameLayout) findViewById(R.id.vip_l_rewardsContainer);
        rightRankLowImg = (FrameLayout) findViewById(R.id.vip_l_r_low_img);
        rightRankLowImgGlow = (ImageView) findViewById(R.id.vip_l_r_low_glow);
        // A zero-length animator hides the glow at once; startRepeatedASet brings it back.
        ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 0).setDuration(0).start();
        progressBar = (ProgressBar) findViewById(R.id.vip_l_pB);
        closeBtn = (Button) findViewById(R.id.vip_l_closeButton);
        rewardsGoBackBtn = (ImageButton) findViewById(R.id.vip_l_rewardsGoBackBtn);
        faqGoBackBtn = (ImageButton) findViewById(R.id.vip_l_faqGoBackBtn);
        lastRankGreenBtn = (Button) findViewById(R.id.vip_l_r_lastRankGreenBtn);
        wrapperForThePercentAnimation = new WrapperForPercentTextAnimation(userProgressPercentTxt);
        lowRibbonParts = (FrameLayout) findViewById(R.id.vip_l_low_ribbon_parts);
        lowRibbonParts.setAlpha(0);

        final FrameLayout rewardsBtn = (FrameLayout) findViewById(R.id.vip_l_rewardsBtn);
        rewardsBtn.setEnabled(false);
        rewardsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the rewards panel is hidden, so repeated taps during its fade
                // are ignored.
                if (rewardsView.getVisibility() == View.GONE) {
                    particleSystemStop();
                    rewardsView.setAlpha(0);
                    rewardsView.setVisibility(View.VISIBLE);
                    prepareRewardsView();
                    showOrHideFaqRewardsView(rewardsView, true);
                }
            }
        });
        // Both back buttons hide both panels at once. For a panel already hidden, the fade-out
        // simply runs to 0 and it stays gone, while both calls fade the main view back in.
        rewardsGoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideFaqRewardsView(rewardsView, false);
                showOrHideFaqRewardsView(faqView, false);
            }
        });
        faqGoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideFaqRewardsView(rewardsView, false);
                showOrHideFaqRewardsView(faqView, false);
            }
        });

        final Button helpBtn = (Button) findViewById(R.id.vip_l_helpBtn);
        helpBtn.setEnabled(false);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] faqQuestions = context.getResources().getStringArray(R.array.vip_dialog_faq);
                if (faqView.getVisibility() == View.GONE) {
                    particleSystemStop();
                    faqView.setAlpha(0);
                    faqView.setVisibility(View.VISIBLE);
                    showOrHideFaqRewardsView(faqView, true);
                    LinearLayout faqQuestionsLayout = (LinearLayout) findViewById(R.id.vip_l_faqAddQuestHere);
                    // FAQ entries are created only once, on the first open. They use the left
                    // points text size, alternate two colours, and get a quarter of that size as
                    // margin on every side.
                    if (faqQuestionsLayout.getChildCount() == 0) {
                        for (int i = 0; i < faqQuestions.length; i++) {
                            MyTextView addMe = new MyTextView(context);

                            addMe.setText(faqQuestions[i]);
                            addMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftPtsTxt.getTextSize());
                            int padding = (int) (leftPtsTxt.getTextSize() / 4f);
                            addMe.setTypeface(CommonApplication.getInstance().getRegularFont());
                            if (i % 2 == 0) {
                                addMe.setTextColor(0xFF4AB2FC);
                            } else {
                                addMe.setTextColor(0xFF81A3BB);
                            }
                            faqQuestionsLayout.addView(addMe);
                            ((LinearLayout.LayoutParams) addMe.getLayoutParams()).setMargins(padding, padding, padding, padding);
                        }
                    }
                }
            }
        });
        // With debug logging, long-pressing help clears both tutorial flags so the tutorial runs
        // again on the next open, and long-pressing rewards asks the listener for the top rank.
        if (CommonApplication.getInstance().debugLogging) {
            helpBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommonApplication.getInstance().saveBooleanPreference(context.getString(R.string.vip_tutorial_shown), false);
                    CommonApplication.getInstance().saveBooleanPreference(context.getString(R.string.vip_downgrade_tutorial_shown), false);
                    return true;
                }
            });
            rewardsBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vipLoyaltyDialogListener.onLastRankRequested();
                    return true;
                }
            });
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipLoyaltyDialogListener.onClosed();
            }
        });

        Utilities.runAfterLayout(content, new Runnable() {
            @Override
            public void run() {
                // The intro runs only while no rewards adapter exists yet.
                if (rewardsAdapter == null) {
                    // The content starts 0.03 below the computed scale and springs up to it with a
                    // back-out ease over 333 ms, alongside the ribbon intro.
                    scale = Utilities.calcDialogScale(content, 0.83f);
                    content.setScaleX(scale - 0.03f);
                    content.setScaleY(scale - 0.03f);
                    String s = "scale to: " + scale;
                    userProgressPercentTxt.setShadowLayer(
                            (int) (0.008f * Constants.DEVICE_SCREEN_HEIGHT), 0, 0,
                            0x96000000);
                    userProgressPercentTxt.bringToFront();

                    ObjectAnimator fa = ObjectAnimator.ofFloat(content,
                            "alpha", 1).setDuration(333);
                    fa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                    ObjectAnimator sx = ObjectAnimator.ofFloat(content,
                            "scaleX", scale).setDuration(333);
                    sx.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                    ObjectAnimator sy = ObjectAnimator.ofFloat(content,
                            "scaleY", scale).setDuration(333);
                    sy.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                    AnimatorSet finalSet = new AnimatorSet();
                    finalSet.playTogether(sx, sy, ribbonShowASet());

                    // Both tutorial flags are read before the animation; showTutorial writes them
                    // when it queues its steps.
                    final boolean isTutorialShown = CommonApplication.getInstance().getAppPreferences().getBoolean(context.getString(R.string.vip_tutorial_shown), false);
                    final boolean isDowngradeTutorialShown = CommonApplication.getInstance().getAppPreferences().getBoolean(context.getString(R.string.vip_downgrade_tutorial_shown), false);
                    finalSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A tutorial runs if either the upgrade or the downgrade part has not
                            // been seen. The rewards and help buttons are enabled only after the
                            // intro, so they cannot act on views still being laid out.
                            if (!isTutorialShown || !isDowngradeTutorialShown) {
                                showTutorial(isTutorialShown, isDowngradeTutorialShown);
                            }
                            rewardsBtn.setEnabled(true);
                            helpBtn.setEnabled(true);
                        }
                    });
                    finalSet.start();

                }
            }
        });
    }

    /**
     * Opens a mail composer whose subject carries the player id, game version, game ids, platform,
     * OS version and device model, with a fixed request in the body. If no app can handle the send
     * intent, the exception is caught and nothing further happens.
     */
    private void sendVipClubEmail() {
        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendMail.setType("text/html");
        sendMail.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name)
                + " - VIP Id: " + CommonApplication.getInstance().getMainResponse().general_uid
                + " - Version Name: " + Constants.GAME_VERSION_NAME
                + " - Version Number: " + Constants.GAME_VERSION_NUMBER
                + " - Game Id: " + Constants.GAME_ID.getId()
                + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId()
                + " - Platform Id: " + Constants.PLATFORM.getId()
                + " - Android Ver: " + Constants.OS_VERSION
                + " - Device: " + Constants.DEVICE_MODEL);

        sendMail.putExtra(Intent.EXTRA_TEXT,
                "Hello,\nI’d like to learn about the latest secret offers.");
        sendMail.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"club@games.example"});
        try {
            context.startActivity(sendMail);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * super.show() must come first because it runs onCreate, which binds the views updateUI writes
     * to. The preference set to 1 here is set back to 0 in dismiss, so it holds 1 only while the
     * dialog is open.
     */
    @Override
    public void show() {
        super.show();
        CommonApplication.getInstance().saveIntPreference(context.getString(R.string.get_profile_details_not_show_popup), 1);
        updateUI(false);
    }

    /**
     * Captures the level chosen when updateUI ran. On click it hands that level's store-specific
     * package to the listener, or shows an error toast if the level was null.
     */
    public class BuyBtnOnClickListener implements View.OnClickListener {

        public LoyaltyLevelDetails levelDetails;

        public BuyBtnOnClickListener(LoyaltyLevelDetails levelDetails) {
            this.levelDetails = levelDetails;
        }

        @Override
        public void onClick(View v) {
            if (levelDetails != null) {
                vipLoyaltyDialogListener.onBuyRequested(getGoogleOrAmazonPricePoint(levelDetails));
            } else {
                CommonApplication.getInstance().showToast(context.getString(R.string.error), true);
            }
        }
    }

    /**
     * super is not called, so back press never dismisses the dialog by itself; it only notifies
     * the listener.
     */
    @Override
    public void onBackPressed() {
        if (vipLoyaltyDialogListener != null) {

            vipLoyaltyDialogListener.onClosed();
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, so isShowing() is already false when cancelling the loop
        // fires its end callback. Because of that, the callback does not restart the loop.
        super.dismiss();
        particleSystemStop();

        if (repeatedASet != null) {
            repeatedASet.cancel();
            repeatedASet = null;
        }
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        CommonApplication.getInstance().saveIntPreference(context.getString(R.string.get_profile_details_not_show_popup), 0);
    }

    /**
     * Queues tutorial hints and shows them one at a time: each dismissal drops the head of the
     * list and shows the next one. The four upgrade hints (left rank, right rank or top-rank
     * wrapper, progress bar, rewards) are added only when unseen. The downgrade hint is added only
     * when the countdown is visible, so its flag stays unset until a countdown appears.
     */
    private void showTutorial(final boolean isUpgradeTutorialShown, final boolean isDowngradeTutorialShown) {
        String[] faqQuestions = context.getResources().getStringArray(R.array.vip_dialog_tutorial);
        final List<FaqHelperView> tutorialLayers = new ArrayList<>();
        FaqHelperView.FaqHelperInterface faqHelperInterface = new FaqHelperView.FaqHelperInterface() {
            @Override
            public void onDismissed(int pos) {
                tutorialLayers.remove(0);
                if (tutorialLayers.size() > 0) {
                    tutorialLayers.get(0).show();
                }
            }
        };

        if (!isUpgradeTutorialShown) {
            tutorialLayers.add(new FaqHelperView(0, faqQuestions[0], leftRankImg, Gravity.RIGHT, faqHelperInterface, context, parent, scale));
            if (rankWrapper.getVisibility() == View.VISIBLE) {
                // The second hint points at whichever right-side wrapper is visible; if neither
                // is, it is left out and the remaining hints still run.
                tutorialLayers.add(new FaqHelperView(1, faqQuestions[1], rightRankImg, Gravity.LEFT, faqHelperInterface, context, parent, scale));
            } else if (lastRankWrapper.getVisibility() == View.VISIBLE) {
                tutorialLayers.add(new FaqHelperView(1, faqQuestions[1], lastRankWrapper, Gravity.LEFT, faqHelperInterface, context, parent, scale));
            }
            tutorialLayers.add(new FaqHelperView(2, faqQuestions[2], findViewById(R.id.vip_l_progress_parent), Gravity.BOTTOM, faqHelperInterface, context, parent, scale));
            tutorialLayers.add(new FaqHelperView(3, faqQuestions[3], rewardsContainer, Gravity.TOP, faqHelperInterface, context, parent, scale));
            CommonApplication.getInstance().saveBooleanPreference(context.getString(R.string.vip_tutorial_shown), true);
        }
        if (!isDowngradeTutorialShown) {
            if (downgradeTxt.getVisibility() == View.VISIBLE) {
                tutorialLayers.add(new FaqHelperView(4, faqQuestions[4], downgradeTxt, Gravity.RIGHT, faqHelperInterface, context, parent, scale));
                CommonApplication.getInstance().saveBooleanPreference(context.getString(R.string.vip_downgrade_tutorial_shown), true);
            }
        }
        // The last queued hint is flagged as last before the first one is shown.
        if (tutorialLayers.size() > 0) {
            tutorialLayers.get(tutorialLayers.size() - 1).setIsLastItem();
            tutorialLayers.get(0).show();
        }

    }

    /**
     * Row of page dots for the rewards table. Each dot is a dark oval container with a cyan oval
     * inside it, and the selected page shows by fading its cyan dot to full alpha while the others
     * fade to zero.
     */
    public class MyIndicators extends LinearLayout {
        public ImageView[] indicatorDots;
        public FrameLayout[] indicatorContainers;
        public Context context;
        public float dotScale = 0.99f;
        public float spacingFactor = 1.5f;
        public int count;

        public MyIndicators(Context context) {
            this(context, null);
            // Delegates to the attribute constructor, which already stores the context.
            this.context = context;
        }

        /**
         * Fades the selected dot in with a sine-out ease and the rest out with sine-in, over 433
         * ms after a 299 ms delay. setUpIndicators must have run first, since count and the dot
         * array come from it.
         */
        public final void animateSelection(int index) {
            ObjectAnimator[] selectAnims = new ObjectAnimator[count];
            for (int i = 0; i < count; i++) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorDots[i], "alpha", index == i ? 1 : 0).setDuration(433);
                anim.setInterpolator(new EasingInterpolator(index == i ? Ease.SINE_OUT : Ease.SINE_IN));
                selectAnims[i] = anim;
            }

            AnimatorSet selectASet = new AnimatorSet();
            selectASet.playTogether(selectAnims);
            selectASet.setStartDelay(299);
            selectASet.start();
        }

        /**
         * Builds the dots at the given pixel size. Every dot after the first gets a left gap of
         * 1.5 times the size, and the inner dot is 99% of its container. Example: size 20 gives 30
         * px gaps and 19 px inner dots.
         */
        public void setUpIndicators(int amountOfIndicators, int size, final MyIndicatorsListener listener) {

            this.count = amountOfIndicators;
            indicatorContainers = new FrameLayout[count];
            indicatorDots = new ImageView[count];
            ShapeDrawable d1 = new ShapeDrawable(new OvalShape());
            d1.getPaint().setColor(0x9948424E);
            d1.getPaint().setAntiAlias(true);

            ShapeDrawable d2 = new ShapeDrawable(new OvalShape());
            d2.getPaint().setColor(0x9916EFFF);
            d2.getPaint().setAntiAlias(true);

            LinearLayout.LayoutParams params;
            FrameLayout.LayoutParams params2;
            for (int i = 0; i < count; i++) {

                indicatorContainers[i] = new FrameLayout(context);
                indicatorDots[i] = new ImageView(context);
                indicatorContainers[i].setBackgroundDrawable(d1);
                indicatorDots[i].setBackgroundDrawable(d2);
                // Every dot starts hidden; animateSelection reveals the selected one.
                ObjectAnimator.ofFloat(indicatorDots[i], "alpha", 0).setDuration(0).start();

                params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(i > 0 && i < count ? (int) (size * spacingFactor) : 0, 0, 0, 0);
                params2 = new FrameLayout.LayoutParams((int) (size * dotScale), (int) (size * dotScale));
                params2.gravity = Gravity.CENTER;
                indicatorContainers[i].addView(indicatorDots[i], params2);

                final int position = i;
                indicatorDots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onIndicatorSelected(position);
                    }
                });
                addView(indicatorContainers[i], params);
            }
        }

        public MyIndicators(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
        }

        /**
         * Moves by diffPageIndex pages relative to rewardsPageIndicator. A target past the ends by
         * more than one page is ignored, and exactly one page past either end is clamped back
         * without scrolling. Example with four dots: page 3 plus one becomes 4 and is clamped to 3
         * with no animation. Otherwise the table's scrollTo property, which needs a setScrollTo
         * setter on the table, is animated from the previous offset to page times step.
         */
        public void scrollToPage(int diffPageIndex) {
            if (indicatorDots == null) {
                return;
            } else if (rewardsPageIndicator + diffPageIndex < -1 || rewardsPageIndicator + diffPageIndex > indicatorDots.length) {
                return;
            }
            rewardsPageIndicator = rewardsPageIndicator + diffPageIndex;
            if (rewardsPageIndicator == indicatorDots.length) {
                rewardsPageIndicator = indicatorDots.length - 1;
                return;
            } else if (rewardsPageIndicator == -1) {
                rewardsPageIndicator = 0;
                return;
            }
            // Starts from the offset recorded by the last scroll rather than the table's live
            // position, so both must stay in step.
            ObjectAnimator rewardsScroll = ObjectAnimator.ofInt(rewardsTableFixHeaders, "scrollTo", rewardsPageIndicatorStart, rewardsPageIndicator * rewardsPageIndicatorStep).setDuration(299);
            rewardsScroll.setInterpolator(new AccelerateInterpolator());
            rewardsScroll.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rewardsTableFixHeaders.invalidate();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    rewardsTableFixHeaders.invalidate();
                }
            });
            rewardsScroll.start();
            animateSelection(rewardsPageIndicator);
            // Records the new offset as the start of the next scroll.
            rewardsPageIndicatorStart = rewardsPageIndicator * rewardsPageIndicatorStep;
        }

    }

    /**
     * Reports the index of a tapped dot, from 0 to the dot count minus one.
     */
    public interface MyIndicatorsListener {
        void onIndicatorSelected(int i);
    }
}
