/*
 * Shows a full-screen VIP level dialog in one of two modes: a congratulation for a newly reached
 * rank, or an offer to unlock a level by purchase. Once the dialog has been created, populate
 * fills the title, subtitle, benefit rows and level image from a LoyaltyLevelDetails, and wires
 * the OK button either to close or to request the price point for the current store. In the
 * congratulation mode populate also builds a ConfetiHandler, which celebrate then starts. Fifty
 * confetti images burst out together with a rays image, then drift down off screen, and after that
 * the handler reports that it has finished. dismiss releases the sound and drops the handler and
 * listener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The public view fields are bound only in onCreate, so populate and celebrate must run after the
 * dialog has been created.
 */
public class VipRewardsReviewDialog extends Dialog {
	public Context context;
	/**
	 * Set by populate; when true, celebrate returns at once.
	 */
	public boolean isUnlockReward;
	public VipRewardsReviewDialogListener listener;
	public FrameLayout parentLayout;
	public FrameLayout containerLayout;
	public FrameLayout confetiContainer;
	public ImageView topLeftImage;
	public MyTextView titleText;
	public MyTextView subtitleText;
	public MyTextView benefit1Text;
	public MyTextView benefit2Text;
	public MyTextView benefit3Text;
	public MyTextView benefit4Text;
	public MyTextView badgeText;
	public MyButton okButton;
	public Button closeButton;
	/**
	 * Created only by populate in the congratulation mode, and cleared when its animation finishes
	 * or the dialog is dismissed.
	 */
	public ConfetiHandler confetiHandler;
	/**
	 * Created on each celebrate call while sounds are enabled, and released in dismiss.
	 */
	public MediaPlayer confetiSound;
	
	
	/**
	 * onClosed fires from the close button and from the congratulation OK button, before
	 * dismissal; onPurchaseRequested fires from the unlock OK button and leaves the dialog open.
	 */
	public interface VipRewardsReviewDialogListener {
		void onClosed();
		void onPurchaseRequested(CheckoutPricePointResponse pricePoint);
	}
	
	public VipRewardsReviewDialog(Context context, VipRewardsReviewDialogListener listener) {
		super(context, R.style.FullScreenDialogTheme);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void dismiss(){
		// The sound is released after the window is gone, so a sound still playing stops along
		// with the dialog.
		super.dismiss();
		if(confetiSound != null){
			confetiSound.release();
			confetiSound = null;
		}
		confetiHandler = null;
		listener = null;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.vip_rewards_review_dialog_layout);
        
        closeButton = (Button) findViewById(R.id.vip_rr_closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss because dismiss sets the listener field to
				// null.
				listener.onClosed();
				dismiss();
			}
		});

        parentLayout = (FrameLayout) findViewById(R.id.vip_rr_parent);
        confetiContainer = (FrameLayout) findViewById(R.id.vip_rr_addConfetiHere);
        containerLayout = (FrameLayout) findViewById(R.id.vip_rr_container);
        topLeftImage = (ImageView) findViewById(R.id.vip_rr_topLeftImg);
        titleText = (MyTextView) findViewById(R.id.vip_rr_title);
        subtitleText =(MyTextView) findViewById(R.id.vip_rr_subtitle);
        benefit1Text =(MyTextView) findViewById(R.id.vip_rr_t1a);
        benefit2Text =(MyTextView) findViewById(R.id.vip_rr_t2a);
        benefit3Text =(MyTextView) findViewById(R.id.vip_rr_t3a);
        benefit4Text =(MyTextView) findViewById(R.id.vip_rr_t4a);
        badgeText =(MyTextView) findViewById(R.id.vip_rr_badgeTxt);
        okButton =(MyButton) findViewById(R.id.vip_rr_OkBtn);
        closeButton = (Button) findViewById(R.id.vip_rr_closeButton);
	}
	
	// Plays the confetti sound (if sounds are on) and launches the confetti; skipped for unlock offers.
	public void celebrate() {
		// Unlock mode never builds a ConfetiHandler, so this return also keeps launch from being
		// reached without one; the congratulation path needs populate(details, false) to have run
		// first.
		if(isUnlockReward) return;
		
		if(CommonApplication.isSoundsEnabled()){
			// MediaPlayer.create returns null when the player cannot be prepared; in that case the
			// confetti still launches, just without sound.
			confetiSound = MediaPlayer.create(context, R.raw.vip_confeti);
			if(confetiSound != null){
				confetiSound.setVolume(1.0f, 1.0f);
				confetiSound.start();
			}
			confetiHandler.launch();
		} else {
			confetiHandler.launch();
		}
	}
	
	public void populate(final LoyaltyLevelDetails details, final boolean isUnlock) {
		isUnlockReward = isUnlock;
		
		if(!isUnlock) {
			final String nCgradulations = context.getString(R.string.vip_congrads_new_rank);
			final String youHaveDecsription = context.getString(R.string.vip_your_benefits);
			titleText.setText(nCgradulations);
			subtitleText.setText(youHaveDecsription);
			okButton.setText(context.getString(R.string.ok).toUpperCase());
			badgeText.setVisibility(View.GONE);
			
			// onFinished runs once the drift phase ends; it cancels and clears the handler, so the
			// handler is held only while its animation plays.
			confetiHandler = new ConfetiHandler(context, confetiContainer, new ConfetiHandler.ConfetiHandlerInterface() {
				@Override
				public void onFinished() {
					if(confetiHandler != null){
						confetiHandler.cancelAnimations();
					}
					confetiHandler = null;
				}
			});
			
		} else {
			final String unlock = context.getString(R.string.unlock);
			titleText.setText(unlock + " " + details.name.toUpperCase());
			final String requiredPoints = String.valueOf(details.pointsNeeded);
			final String vipLabel = Utilities.getPointsLabel(details.pointsNeeded);
			// Worked example: with pointsNeeded 500 the subtitle is "500" followed by this string,
			// which starts with a space.
			final String totoUnlock  = " " + vipLabel + " " + context.getString(R.string.to_unlock) + " " + details.name;
			
			final String descriptionText = requiredPoints + totoUnlock;
			final Spannable sb = new SpannableString(descriptionText);
			// For "500", the first span colours indices 0 to 3. The second starts at 4, skipping
			// the separating space, and its end, 3 plus totoUnlock's length, is the full string
			// length.
			sb.setSpan(new ForegroundColorSpan(0xFF16EFFF), 0, requiredPoints.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), requiredPoints.length() + 1, requiredPoints.length() + totoUnlock.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			subtitleText.setText(sb);
			// When the current store has no price point, the badge is hidden and the OK button
			// keeps the text from the layout.
			if(getCheckoutPricePoint(details) != null){
				// The button reads as the compact chip amount, the word for chips, the word "for",
				// then the price followed by "$".
				okButton.setText(FormatMoney.formatCompact(getCheckoutPricePoint(details).value) + " " + context.getString(R.string.chips_lowercase) + " " +
								 context.getString(R.string.for_) + " " + getCheckoutPricePoint(details).price + "$");
				badgeText.setVisibility(View.VISIBLE);
				badgeText.setText("+" + getCheckoutPricePoint(details).loyalty_points + " " + context.getString(R.string.vip) + " " +
								  Utilities.getPointsLabel(getCheckoutPricePoint(details).loyalty_points));
			} else {
				badgeText.setVisibility(View.GONE);
			}
		}

		// details.id is used directly as the index into the level images, so it must lie within
		// that array.
		topLeftImage.setBackgroundResource(Constants.VIP_LEVEL_IMG[details.id]);
		benefit1Text.setText(details.dailyBonusBoostPercentage + "% " + context.getString(R.string.chips_lowercase) + " " + context.getString(R.string.boost));
		// The percentage is divided by 100 so it reads as a multiplier; for example, 200 shows as
		// x2.
		benefit2Text.setText("x" + (details.hourlyBonusBoostPercentage / 100) + " " + context.getString(R.string.chips_lowercase) + " " + context.getString(R.string.boost));
		benefit3Text.setText(context.getString(R.string.collect_every) + " " + details.hourlyBonusIntervalInHours + "h");
		benefit4Text.setText(details.storeChipsBonusPercentage + "% " + context.getString(R.string.extra) + " " + context.getString(R.string.chips_lowercase));
		
		// isUnlock is captured by this listener, so clicks follow the mode of the latest populate
		// call. The price point is read again from details at click time and can be null.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isUnlock) {
					listener.onClosed();
					dismiss();
				} else {
					listener.onPurchaseRequested(getCheckoutPricePoint(details));
				}
			}
		});
	}

	/**
	 * Chooses the Amazon or Google price point according to the running build; populate checks the
	 * result for null before using it.
	 */
	public final CheckoutPricePointResponse getCheckoutPricePoint(LoyaltyLevelDetails pDetails) {
		if(CommonApplication.getInstance().isAmazonBuild()){
			return pDetails.amazonCheckoutPricePointResponse;
		} else {
			return pDetails.googleCheckoutPricePointResponse;
		}
	}

	/**
	 * Holds the confetti views for a launch and the animator of its first phase; the screen size
	 * is read once from Constants in the constructor.
	 */
	public static class ConfetiHandler {
		public Context context;
		public FrameLayout container;
		/**
		 * Always 50 slots; each launch fills them with new views and adds those to the container.
		 */
		public ImageView [] confetiViews = new ImageView[50];
		public int [] confetiDrawables = {R.drawable.vip_confetti_01, R.drawable.vip_confetti_02, R.drawable.vip_confetti_03, R.drawable.vip_confetti_04, R.drawable.vip_confetti_05};
		public int screenWidth;
		public int screenHeight;
		/**
		 * Holds only the combined burst-and-fall set. The drift set started later is not stored
		 * here, so cancelAnimations does not stop it.
		 */
		public AnimatorSet currentAnimator;
		public ConfetiHandlerInterface listener;
		
		public interface ConfetiHandlerInterface {
			void onFinished();
		}
		
		public ConfetiHandler(Context context, FrameLayout container, ConfetiHandlerInterface listener) {
			this.context = context;
			this.container = container;
			this.listener = listener;
			
			screenWidth = Constants.DEVICE_SCREEN_WIDTH;
			screenHeight = Constants.DEVICE_SCREEN_HEIGHT;
		}
		
		public void cancelAnimations(){
			if(currentAnimator != null){
				currentAnimator.cancel();
			}
			currentAnimator = null;
		}
		
		/**
		 * Runs two phases. First, the burst and the fall play together after a short delay; then,
		 * when the fall ends, the drift animators are built and played, and their end calls
		 * onFinished.
		 */
		public void launch() {
			List<AnimatorSet> confetiFallAnimators = new ArrayList<AnimatorSet>();
			final List<AnimatorSet> confetiDriftAnimators = new ArrayList<AnimatorSet>();
			
			for (int i = 0; i < confetiViews.length; i++) {
				confetiViews[i] = new ImageView(context);
				
				final Random random = new Random();
				// A zero-duration alpha animation hides each piece at once, so it appears only
				// when its fall animator fades it in.
				ObjectAnimator.ofFloat(confetiViews[i], "alpha", 0).setDuration(0).start();
				confetiViews[i].setImageResource(confetiDrawables[random.nextInt(confetiDrawables.length)]);
				confetiViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				confetiViews[i].setRotation(random.nextInt(360));
				// With screenHeight 1000, the size is 70 plus nextInt(20), giving 70 to 89 px
				// square.
				final int confetiSize = (int)(screenHeight * 0.07f) + random.nextInt((int)(screenHeight * 0.02f));
				FrameLayout.LayoutParams confetiParams = new FrameLayout.LayoutParams(confetiSize, confetiSize);
				// Every piece starts at the horizontal centre, 18% down the screen; the fall
				// animators move each one out from there.
				confetiViews[i].setX(screenWidth / 2);
				confetiViews[i].setY(screenHeight * 0.18f);
				container.addView(confetiViews[i], confetiParams);
				
				// Fall animators are built right after addView, so they read each view's position
				// and size as they stand at this moment.
				confetiFallAnimators.add(createFallAnimator(confetiViews[i]));
			}

			final ImageView centerImg = new ImageView(context);
			centerImg.setImageResource(R.drawable.vip_rays);
			// The rays image is a square as wide as the screen is tall. It is centred
			// horizontally: at 1080 by 1920 its x is 540 minus 960, that is, -420.
			final FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(screenHeight, screenHeight);
			centerImg.setImageResource(R.drawable.vip_rays);
			centerImg.setX(screenWidth / 2 - screenHeight / 2);
			centerImg.setY(-screenHeight * 0.26f);
			container.addView(centerImg, centerParams);
			// It starts at zero scale so that the burst animator grows it from nothing.
			centerImg.setScaleX(0.0f);
			centerImg.setScaleY(0.0f);

			AnimatorSet fallAnims = new AnimatorSet();
			fallAnims.playTogether(confetiFallAnimators.toArray(new AnimatorSet[confetiFallAnimators.size()]));
			fallAnims.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					
					// Drift animators are built only when the fall ends, so each one starts from
					// where its piece landed.
					for (int i = 0; i < confetiViews.length; i++) {
						confetiDriftAnimators.add(createDriftAnimator(confetiViews[i]));
					}
					AnimatorSet driftAnims = new AnimatorSet();
					driftAnims.playTogether(confetiDriftAnimators.toArray(new AnimatorSet[confetiDriftAnimators.size()]));
					driftAnims.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							
							if(listener != null){
								listener.onFinished();
							}
						}
					});
					driftAnims.start();
				}
			});
			
			currentAnimator = new AnimatorSet();
			currentAnimator.playTogether(fallAnims, createBurstAnimator(centerImg));
			// Both the burst and the fall start 111 ms after launch.
			currentAnimator.setStartDelay(111);
			currentAnimator.start();
		}
		
		public final AnimatorSet createFallAnimator(ImageView view) {
			AnimatorSet anims = new AnimatorSet();
			final Random random = new Random();
			// The fade-in takes 33 ms. X moves to a random value below screenWidth minus the view
			// width; with screenHeight 1000, Y moves to -100 plus nextInt(900), so from -100 to
			// 799.
			final ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 1).setDuration(33);
			a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			final ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationX", view.getX(), random.nextInt(screenWidth - view.getWidth())).setDuration(333);
			b.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
			final ObjectAnimator c = ObjectAnimator.ofFloat(view, "translationY", view.getY(), (int)(-screenHeight * 0.1f) + random.nextInt((int)(screenHeight * 0.90f))).setDuration(333);
			c.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
			anims.playTogether(a, b, c);
			return anims;
		}
		
		public final AnimatorSet createDriftAnimator(ImageView view) {
			AnimatorSet anims = new AnimatorSet();
			final Random random = new Random();
			// The x path swings by up to half the view width on each side of the landing point,
			// then returns to the first side.
			final int randomDriftXLeft = (int)(view.getX() + random.nextInt(view.getWidth() / 2));
			final int randomDriftXRight = (int)(view.getX() - random.nextInt(view.getWidth() / 2));
			final ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationX", view.getX(), randomDriftXLeft, randomDriftXRight, randomDriftXLeft).setDuration(5000 + random.nextInt(1667));
			b.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			// With screenHeight 1000 the target y is 2200 to 4199, well below the screen. Each
			// animator draws its own duration of 5000 to 6666 ms, so pieces finish at different
			// times.
			final ObjectAnimator c = ObjectAnimator.ofFloat(view, "translationY", view.getY(), screenHeight * 2.20f + random.nextInt((int)(screenHeight * 2.00f))).setDuration(5000 + random.nextInt(1667));
			c.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			// Adds 180 to 359 degrees to the rotation the piece already has.
			final ObjectAnimator d = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), view.getRotation() + 180 + random.nextInt(180)).setDuration(5000 + random.nextInt(1667));
			d.setInterpolator(new EasingInterpolator(Ease.LINEAR));
			anims.playTogether(b, c, d);
			return anims;
		}
		
		public final AnimatorSet createBurstAnimator(ImageView view) {
			// The rays grow to twice their size in 333 ms and rotate to 40 degrees over 667 ms.
			// The fade to transparent begins at 333 ms and runs 667 ms, so the burst lasts about a
			// second.
			ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "scaleX", 2.0f).setDuration(333);
			xAnim.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "scaleY", 2.0f).setDuration(333);
			yAnim.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
			ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, "rotation", 40.0f).setDuration(667);
			rotAnim.setInterpolator(new EasingInterpolator(Ease.LINEAR));
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(667);
			alphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			alphaAnim.setStartDelay(333);
			
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(xAnim, yAnim, rotAnim, alphaAnim);
			
			return animSet;
		}
	}
}
