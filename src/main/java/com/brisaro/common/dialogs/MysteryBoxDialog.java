/*
 * Shows a four-step purchase streak as a row of boxes, with a countdown to the streak's expiry and
 * an animated gift box that opens to reveal a counting reward. The constructor stores the streak
 * details, and onCreate looks up the views and hides the glows, beams and reward text. Once the
 * parent is laid out, onCreate calls updateDialog, which compares the old and new step, styles
 * each box against the current step and restarts the countdown. At step 5 it plays the open-box
 * animation. purchaseStreakDetails is replaced on every update, boxBigAnimSet keeps the animation
 * from being built twice, and the listener receives dismissal and the active box's price point.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StrokedTextView;

import java.lang.ref.WeakReference;

public class MysteryBoxDialog extends GeneralBigDialog
{
	public static final String TAG = PiggyBankDialog.class.getSimpleName();
	/**
	 * Held weakly and dereferenced with get() wherever a string resource or a MediaPlayer is
	 * needed.
	 */
	public WeakReference<Context> context;
	public MysteryBoxDialogListener mysteryBoxDialogListener;
	public PurchaseStreakDetails purchaseStreakDetails;
	public FrameLayout parent;
	public FrameLayout lightsParent;
	public StrokedTextView rewardTxt;
	/**
	 * Exposes the reward number as the animatable property "tvValue" so sRise can count it up on
	 * rewardTxt.
	 */
	public WrapperForRewardTextViewAnimation rewardTxtWrapper;
	/**
	 * Non-null from the moment the open-box animation is first built until dismiss, which keeps
	 * createOpenBoxAnimation from building a second set.
	 */
	public AnimatorSet boxBigAnimSet;
	public MyTextView endsInTxt;
	/**
	 * At most one timer is live at a time, because visualCountDownTimer and onStop cancel it
	 * before it is replaced or left.
	 */
	public CountDownTimer countDownTimerExpire;

	/**
	 * Refilled from myBoxId on every updateDialog call, so its entries are null until the first
	 * update runs after layout.
	 */
	public FrameLayout[] box = new FrameLayout[4];// [box1, box2, box3, box4]
	public View[] beamImg = new View[5];
	public int[] myBoxId = { R.id.mystery_b1, R.id.mystery_b2, R.id.mystery_b3, R.id.mystery_b4 };
	public int[] beamId = { R.id.mystery_giftBoxLightBeam1, R.id.mystery_giftBoxLightBeam2, R.id.mystery_giftBoxLightBeam3, R.id.mystery_giftBoxLightBeam4, R.id.mystery_giftBoxLightBeam5 };
	/**
	 * Rest angle of each beam, matched by index to beamId; beams return to these after every
	 * animation.
	 */
	public int[] beamRotation = { -90, -45, 0, 45, 90 };

	public MediaPlayer[] mediaPlayers = new MediaPlayer[2];	// 0: mystery_box_open; 1:mystery_box_counting.

	/**
	 * The details passed here become the baseline that the first updateDialog compares against.
	 */
	public MysteryBoxDialog(Context c, PurchaseStreakDetails _purchaseStreakDetails)
	{
		super(c, R.layout.mystery_box_dialog_layout);
		context = new WeakReference<Context>(c);
		purchaseStreakDetails = _purchaseStreakDetails;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Called after super.onStart so that it acts on the started base dialog.
		super.setGeneralBigDialog_ClipChildren(false);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Stops the once-a-second text updates once the dialog is no longer visible.
		if( countDownTimerExpire != null )
			countDownTimerExpire.cancel();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// The listener is told only after the base dialog has been dismissed.
		if( mysteryBoxDialogListener != null )
			mysteryBoxDialogListener.onDialogDismissed();

		// Clearing the reference lets a later createOpenBoxAnimation build a fresh set instead of
		// returning early.
		if( boxBigAnimSet != null )
			boxBigAnimSet = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		parent = (FrameLayout) findViewById(R.id.mystery_parent);
		lightsParent = (FrameLayout) findViewById(R.id.mystery_lightsParent);

		ImageView glow1 = (ImageView) findViewById(R.id.mystery_giftBoxLight1);
		ImageView glow2 = (ImageView) findViewById(R.id.mystery_giftBoxLight2);

		// Both glows start fully transparent and only appear while the open-box animation runs.
		glow1.getBackground().setAlpha(0);
		glow2.getBackground().setAlpha(0);

		for( int i = 0; i < beamImg.length; i++ )
		{
			beamImg[i] = findViewById(beamId[i]);
			// A zero-duration animator applies the rest rotation, and then a zero alpha to the
			// beam's drawable, as soon as it is started.
			ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
			ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();

		}

		// Init the STextViews.
		rewardTxt = (StrokedTextView) findViewById(R.id.mystery_rewardTxt);
		rewardTxt.setColors(0xFF434343, 0xFF29FD4B);
		// Kept at zero scale so the reward stays hidden until sResize1 and sResize2 grow it to
		// full size.
		rewardTxt.setScaleX(0);
		rewardTxt.setScaleY(0);
		rewardTxtWrapper = new WrapperForRewardTextViewAnimation(rewardTxt, "+");

		endsInTxt = (MyTextView) findViewById(R.id.mystery_endsInTxt);
		setShadow(endsInTxt, -0x6A000000);

		if( CommonApplication.getInstance().debugLogging )
		{
			// In debug builds, tapping the gift box plays the opening with a fixed reward,
			// whatever the current step.
			findViewById(R.id.mystery_giftBox).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View _v)
				{
					createOpenBoxAnimation(123456L);
				}
			});
		}

		// Deferred so that views such as the gift box have real sizes before animations derive
		// offsets from getHeight().
		Utilities.runAfterLayout(parent, new Runnable()
		{
			@Override
			public void run()
			{
				updateDialog(purchaseStreakDetails);
			}
		});
	}

	public void updateDialog(PurchaseStreakDetails _purchaseStreakDetails)
	{
		// The first call passes the stored object itself, so no reward shows; for example, old
		// step 2 and new step 3 flash box 2 with steps.get(1).amount. A new step of 5 skips the
		// flash because the big box animates instead.
		if( purchaseStreakDetails.currentStep < _purchaseStreakDetails.currentStep && _purchaseStreakDetails.currentStep != 5 )// 5 is the last step.
			showBoxReward(purchaseStreakDetails.currentStep, purchaseStreakDetails.steps.get(purchaseStreakDetails.currentStep - 1).amount);// Steps are stored 0-indexed.

		// Replaced before the boxes are styled, so getGoogleOrAmazonPricePoint reads the new
		// details.
		purchaseStreakDetails = _purchaseStreakDetails;
		for( int i = 0; i < box.length; i++ )
		{
			// Box numbers passed on are 1-based while the array and steps list are 0-based.
			box[i] = (FrameLayout) findViewById(myBoxId[i]);

			setUpBox(box[i], i + 1, _purchaseStreakDetails.currentStep, getGoogleOrAmazonPricePoint(), _purchaseStreakDetails.steps.get(i));
		}

		// If the expiration has already passed, the remaining time is zero or negative and
		// updateEndsIn shows a zero duration.
		visualCountDownTimer(endsInTxt, _purchaseStreakDetails.expirationTimestamp - System.currentTimeMillis());

		//Initialize the sound objects according to the state of the boxes.
		if( (_purchaseStreakDetails.currentStep == 4 || _purchaseStreakDetails.currentStep == 5 || CommonApplication.getInstance().debugLogging) && CommonApplication.isSoundsEnabled() )
		{
			// Players are created only at step 4 or 5, or in debug builds, and only with sound on;
			// otherwise the entries stay null and the animation listeners skip playback.
			mediaPlayers[0] = MediaPlayer.create(context.get(), R.raw.mystery_box_open);
			mediaPlayers[1] = MediaPlayer.create(context.get(), R.raw.mystery_box_counting);

			// Step 5 passes the platform price point's mysteryBonus as the final reward amount.
			if( _purchaseStreakDetails.currentStep == 5 )
				animateTheBox(getGoogleOrAmazonPricePoint().mysteryBonus);
		}

	}

	/**
	 * Picks the Amazon or the Google price point by build type; that choice feeds the box prices,
	 * the VIP points and the final bonus.
	 */
	private CheckoutPricePointResponse getGoogleOrAmazonPricePoint()
	{
		if( CommonApplication.getInstance().isAmazonBuild() )
			return purchaseStreakDetails.amazonCheckoutPricePointResponse;
		else
			return purchaseStreakDetails.googleCheckoutPricePointResponse;
	}

	private void animateTheBox(long _reward)
	{
		// Only the final step may open the big box; every other step returns without changes.
		if( purchaseStreakDetails.currentStep != 5 )
			return;

		// A zero-length timer replaces any running one, so the countdown stops before the text is
		// hidden.
		visualCountDownTimer(endsInTxt, 0);
		endsInTxt.setVisibility(View.GONE);

		LinearLayout bottomHandler = (LinearLayout) box[3].findViewById(R.id.mystery_b_bottomHandler);
		ImageView arrow = (ImageView) box[3].findViewById(R.id.mystery_b_arrow);
		TextView bottomTxt2 = (MyTextView) box[3].findViewById(R.id.mystery_b_bottomTxt2);
		ImageView chips = (ImageView) box[3].findViewById(R.id.mystery_b_chips);

		// Gives box 4 the earned look by hand, because setUpBox at step 5 treats box 4 as earned
		// but gives it the black-and-white chips (box 4 is coloured only when it equals the
		// current step).
		box[3].setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_grey_empty);
		chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips04_colored);

		bottomHandler.setVisibility(View.GONE);
		bottomTxt2.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);

		createOpenBoxAnimation(_reward);
	}

	private void createOpenBoxAnimation(long _reward)
	{
		// Built and started only once per set; a repeat call while boxBigAnimSet is non-null does
		// nothing.
		if( boxBigAnimSet == null )
		{
			boxBigAnimSet = new AnimatorSet();

			// Both looked up on each build because the set's end listener needs giftBox to reset
			// its layer type.
			final ImageView giftBox = (ImageView) findViewById(R.id.mystery_giftBox);
			final ImageView giftBoxTop = (ImageView) findViewById(R.id.mystery_giftBoxTop);
			final ImageView glow1 = (ImageView) findViewById(R.id.mystery_giftBoxLight1);
			final ImageView glow2 = (ImageView) findViewById(R.id.mystery_giftBoxLight2);

			glow1.getBackground().setAlpha(0);
			glow2.getBackground().setAlpha(0);

			//Pre-open the box.
			ObjectAnimator preOpen1 = ObjectAnimator.ofFloat(giftBox, "scaleX", 1, 1.1f).setDuration(250);
			preOpen1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

			ObjectAnimator preOpen2 = ObjectAnimator.ofFloat(giftBox, "scaleY", 1, 0.8f).setDuration(250);
			preOpen2.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

			// Offsets are fractions of the gift box height, so a view that has not been laid out
			// yet would give zero movement.
			ObjectAnimator preOpen3 = ObjectAnimator.ofFloat(giftBox, "translationY", giftBox.getHeight() * 0.05f).setDuration(250);
			preOpen3.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

			ObjectAnimator preOpen4 = ObjectAnimator.ofFloat(giftBoxTop, "translationY", giftBox.getHeight() * 0.06f).setDuration(250);
			preOpen4.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

			//Actually open the box
			ObjectAnimator open1 = ObjectAnimator.ofFloat(giftBox, "scaleX", 0.9f).setDuration(250);
			open1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			open1.setStartDelay(250);

			ObjectAnimator open2 = ObjectAnimator.ofFloat(giftBox, "scaleY", 1.1f).setDuration(250);
			open2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			open2.setStartDelay(250);

			ObjectAnimator open3 = ObjectAnimator.ofFloat(giftBox, "translationY", -giftBox.getHeight() * 0.3f).setDuration(250);
			open3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			open3.setStartDelay(250);

			ObjectAnimator open4 = ObjectAnimator.ofFloat(giftBoxTop, "translationY", -giftBox.getHeight() * 0.95f).setDuration(250);
			open4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			open4.setStartDelay(250);

			// The open sound starts with the lid lift, which begins 250 ms into the set.
			open4.addListener(new AnimatorListenerAdapter()
			{
				public void onAnimationStart(Animator animation)
				{
					if( mediaPlayers != null && mediaPlayers[0] != null )
						mediaPlayers[0].start();
				}
			});

			//Lights glow on.
			ObjectAnimator glowOn1 = ObjectAnimator.ofPropertyValuesHolder(glow1.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
			glowOn1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowOn1.setStartDelay(250);

			ObjectAnimator glowOn2 = ObjectAnimator.ofPropertyValuesHolder(glow2.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
			glowOn2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowOn2.setStartDelay(250);

			//Also glow two can animate on Y
			ObjectAnimator glowOn2Y = ObjectAnimator.ofFloat(glow2, "scaleY", 1, 2).setDuration(333);
			glowOn2Y.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowOn2Y.setStartDelay(250);

			//Off
			ObjectAnimator glowOff1 = ObjectAnimator.ofPropertyValuesHolder(glow1.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
			glowOff1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowOff1.setStartDelay(250 + 333);

			ObjectAnimator glowOff2 = ObjectAnimator.ofPropertyValuesHolder(glow2.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
			glowOff2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			glowOff2.setStartDelay(250 + 333);

			//Restore size.
			ObjectAnimator scale1 = ObjectAnimator.ofFloat(giftBox, "scaleX", 1).setDuration(333);
			scale1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			scale1.setStartDelay(250 + 250);

			ObjectAnimator scale2 = ObjectAnimator.ofFloat(giftBox, "scaleY", 1).setDuration(250);
			scale2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			scale2.setStartDelay(250 + 250);

			//Settle back down with a bounce and reveal the reward
			ObjectAnimator up1 = ObjectAnimator.ofFloat(giftBox, "translationY", 1).setDuration(500);
			up1.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
			up1.setStartDelay(250 + 250);

			// Reward text grows from zero scale alongside the bounce, starting 500 ms into the
			// set.
			ObjectAnimator sResize1 = ObjectAnimator.ofFloat(rewardTxt, "scaleX", 0, 1).setDuration(667);
			sResize1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			sResize1.setStartDelay(250 + 250);

			ObjectAnimator sResize2 = ObjectAnimator.ofFloat(rewardTxt, "scaleY", 0, 1).setDuration(667);
			sResize2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			sResize2.setStartDelay(250 + 250);

			ObjectAnimator sUp1 = ObjectAnimator.ofFloat(rewardTxt, "translationY", -giftBox.getHeight() * 0.32f).setDuration(500);
			sUp1.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			sUp1.setStartDelay(250 + 250);

			// ObjectAnimator reaches the wrapper through getTvValue and setTvValue, counting from
			// the wrapper's current value up to _reward over 1500 ms.
			ObjectAnimator sRise = ObjectAnimator.ofObject(rewardTxtWrapper, rewardTxtWrapper.getPropertyName(),
					TypeEvaluators.longLerpEvaluator, rewardTxtWrapper.getTvValue(), _reward)
					.setDuration(1500);
			sRise.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			sRise.setStartDelay(250 + 250);

			// The counting sound starts when the number begins to rise, 500 ms into the set.
			sRise.addListener(new AnimatorListenerAdapter()
			{
				public void onAnimationStart(Animator animation)
				{
					if( mediaPlayers != null && mediaPlayers[1] != null )
						mediaPlayers[1].start();
				}
			});

			// All pieces play together and are ordered only by their own start delays: squash at
			// 0–250 ms, lid up at 250–500, glow on at 250–583 and off at 583–916, bounce at
			// 500–1000, count-up at 500–2000.
			boxBigAnimSet.playTogether(preOpen1, preOpen2, preOpen3, preOpen4, open1, open2, open3, open4, glowOn1, glowOn2, glowOn2Y, glowOff1, glowOff2, scale1, scale2, up1, sResize1, sResize2, sUp1, sRise,
					getBeamAnim(0), getBeamAnim(1), getBeamAnim(2), getBeamAnim(3), getBeamAnim(4));

			//Restore some properties after the animations end.
			boxBigAnimSet.addListener(new AnimatorListenerAdapter()
			{
				// Puts every beam back at its rest angle with zero alpha, and drops the hardware
				// layers added while ads are enabled.
				public void onAnimationEnd(Animator animation)
				{
					for( int i = 0; i < beamImg.length; i++ )
					{
						ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
						ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
						if( CommonApplication.getInstance().adsEnabled )
							beamImg[i].setLayerType(View.LAYER_TYPE_NONE, null);
					}

					if( CommonApplication.getInstance().adsEnabled )
						giftBox.setLayerType(View.LAYER_TYPE_NONE, null);
				}
				// With ads enabled the gift box is drawn on a hardware layer only while the set
				// runs.
				public void onAnimationStart(Animator animation)
				{
					if( CommonApplication.getInstance().adsEnabled )
						giftBox.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			});

			// The whole set waits 556 ms before its children's own delays begin.
			boxBigAnimSet.setStartDelay(250 + 250 + 56);
			boxBigAnimSet.start();

		}

	}

	/**
	 * Builds one beam's flash: it fades slightly in, swings from its rest angle to upright,
	 * flares, then fades out. When ads are enabled it also gives the beam a hardware layer at
	 * build time.
	 */
	private AnimatorSet getBeamAnim(final int beamIndex)
	{
		if( CommonApplication.getInstance().adsEnabled )
			beamImg[beamIndex].setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Brings alpha to a faint 30 just before the swing at 210 ms, then forces a redraw so the
		// beam is already drawn when the flare starts.
		ObjectAnimator invisible_helper = ObjectAnimator.ofPropertyValuesHolder(beamImg[beamIndex].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 30)).setDuration(33);
		invisible_helper.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				beamImg[beamIndex].invalidate();
			}
			public void onAnimationStart(Animator animation)
			{
			}
		});
		invisible_helper.setStartDelay(250 - 40);

		// Rotates from the rest angle set in onCreate, such as -90 for the first beam, to 0 over
		// 333 ms.
		ObjectAnimator rot = ObjectAnimator.ofFloat(beamImg[beamIndex], "rotation", 0).setDuration(333);
		rot.setStartDelay(250);

		// Flares to full alpha in 99 ms, starting as the rotation begins.
		ObjectAnimator glowOn2 = ObjectAnimator.ofPropertyValuesHolder(beamImg[beamIndex].getBackground(), PropertyValuesHolder.ofInt("alpha", 30, 255)).setDuration(99);
		glowOn2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		glowOn2.setStartDelay(250);

		ObjectAnimator glowOn1 = ObjectAnimator.ofFloat(beamImg[beamIndex], "scaleX", 1, 1.1f).setDuration(333);
		glowOn1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		glowOn1.setStartDelay(250);

		ObjectAnimator glowOn2Y = ObjectAnimator.ofFloat(beamImg[beamIndex], "scaleY", 1, 0.8f).setDuration(333);
		glowOn2Y.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		glowOn2Y.setStartDelay(250);

		//Off
		ObjectAnimator glowOff2 = ObjectAnimator.ofPropertyValuesHolder(beamImg[beamIndex].getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
		// Fades out from 416 ms to 749 ms, while the beam is still finishing its swing.
		glowOff2.setStartDelay(250 + 166);

		AnimatorSet s = new AnimatorSet();
		s.playTogether(invisible_helper, rot, glowOn2, glowOn1, glowOn2Y, glowOff2);

		s.addListener(new AnimatorListenerAdapter()
		{
			// Each beam resets itself on end, in addition to the whole-set listener in
			// createOpenBoxAnimation.
			public void onAnimationEnd(Animator animation)
			{
				ObjectAnimator.ofFloat(beamImg[beamIndex], "rotation", beamRotation[beamIndex]).setDuration(0).start();
				ObjectAnimator.ofPropertyValuesHolder(beamImg[beamIndex].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
				if( CommonApplication.getInstance().adsEnabled )
				{
					if( CommonApplication.getInstance().adsEnabled )
						beamImg[beamIndex].setLayerType(View.LAYER_TYPE_NONE, null);
				}
				try
				{
					// Every one of the five beam sets clears lightsParent's children on end; any
					// exception from the call is ignored.
					lightsParent.removeAllViews();
				}
				catch( Exception e )
				{
				}
			}
		});

		return s;
	}

	/**
	 * _boxIndex is 1-based, so box[_boxIndex - 1] is used; the text pops in over 333 ms, stays up,
	 * then fades out.
	 */
	private void showBoxReward(final int _boxIndex, long _reward)
	{
		final MyTextView txt = (MyTextView) box[_boxIndex - 1].findViewById(R.id.myster_b_rewardTxt);
		setShadow(txt, -0x6A000000);

		txt.setAlpha(0);
		txt.setText("+" + FormatMoney.formatCompact(_reward));
		txt.setVisibility(View.VISIBLE);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(txt, "alpha", 0f, 1f).setDuration(333);
		anim1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		ObjectAnimator anim2a = ObjectAnimator.ofFloat(txt, "scaleX", 0f, 1f).setDuration(333);
		anim2a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		ObjectAnimator anim2b = ObjectAnimator.ofFloat(txt, "scaleY", 0f, 1f).setDuration(333);
		anim2b.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		ObjectAnimator anim3 = ObjectAnimator.ofFloat(txt, "alpha", 1f, 0f).setDuration(333);
		anim3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		// Fade-out starts 3000 ms after the set starts, so the reward stays readable about three
		// seconds.
		anim3.setStartDelay(3000);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2a, anim2b, anim3);

		set.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				// Hidden at the end so the faded text takes no space and can be shown again by a
				// later call.
				txt.setVisibility(View.GONE);
			}
		});
		set.start();
	}

	/**
	 * Styles one box by comparing its 1-based number with the current step. With step 3, boxes 1
	 * and 2 are earned, box 3 is active and clickable, and box 4 is locked. With step 5 all four
	 * are earned.
	 */
	private void setUpBox(FrameLayout b, final int boxNumber, final int currentStep, final CheckoutPricePointResponse pp, PurchaseStreakDetails.Step _step)
	{
		final FrameLayout box = b;
		LinearLayout bottomHandler = (LinearLayout) b.findViewById(R.id.mystery_b_bottomHandler);
		// Chips are coloured for box 1 always, for boxes 2 and 3 once reached, and for box 4 only
		// when it is the active box; otherwise they are black and white.
		ImageView chips = (ImageView) b.findViewById(R.id.mystery_b_chips);
		ImageView arrow = (ImageView) b.findViewById(R.id.mystery_b_arrow);
		ImageView lock = (ImageView) b.findViewById(R.id.mystery_b_bottomLocker);
		TextView amount = (MyTextView) b.findViewById(R.id.mystery_b_topTxt);
		MyTextView buyReal = (MyTextView) b.findViewById(R.id.mystery_b_bottomTxt);
		TextView buyVip = (MyTextView) b.findViewById(R.id.mystery_b_bottomTxt2);

		setShadow(buyReal, -0x6A000000);

		amount.setText(FormatMoney.formatCompact(_step.amount));
		// Every box shows the same loyalty points, taken from the single price point pp.
		buyVip.setText("+ " + pp.loyalty_points + " VIP pts");

		// In debug builds a long press flashes a fixed reward on this box.
		if( CommonApplication.getInstance().debugLogging )
		{
			box.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View _v)
				{
					showBoxReward(boxNumber, 12345L);
					return true;
				}
			});
		}

		//Setup the states of for the differing steps.
		if( boxNumber < currentStep ) //Obtained already earned boxes.
		{
			// Earned boxes drop their purchase area and show the arrow, and the null listener
			// removes any earlier click handler from a previous update.
			box.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_grey_empty);
			amount.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_amountbox);

			bottomHandler.setVisibility(View.GONE);
			buyVip.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);

			box.setOnClickListener(null);
		}
		//Got me a current box that I can buy!
		else if( boxNumber == currentStep ) //Active box.
		{
			// Only the active box gets a click listener; it hands the current price point to the
			// dialog listener.
			box.setBackgroundResource(R.drawable.mystery_box_selector);
			box.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View _v)
				{
					if( mysteryBoxDialogListener != null )
						mysteryBoxDialogListener.onBoxSelected(pp);
				}
			});
			// Raised above its neighbours so its selector background draws on top.
			box.bringToFront();
			amount.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_amountbox_purple);
			bottomHandler.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_chipbox_purple);

			bottomHandler.setVisibility(View.VISIBLE);
			buyVip.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
			lock.setVisibility(View.GONE);
			buyReal.setTextColor(Color.WHITE);

			// The "$1" placeholder in the resource string is replaced by a dollar sign and the
			// price.
			buyReal.setText(context.get().getString(R.string.mystery_buy_txt).replace("$1", "$ " + pp.price));
		}
		//Next box locked.
		else
		{
			// Locked boxes show the padlock and greyed price and have no click handler.
			box.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_grey_empty);
			amount.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_amountbox);
			bottomHandler.setBackgroundResource(R.drawable.main_menu_mystery_box_big_arrow_chipbox_darkblue);

			bottomHandler.setVisibility(View.VISIBLE);
			buyVip.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
			lock.setVisibility(View.VISIBLE);
			buyReal.setTextColor(0xFF8E8E8E);

			buyReal.setText("$ " + pp.price);

			box.setOnClickListener(null);
		}

		//Chips setup.
		if( boxNumber == 1 )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips01_colored);
		else if( boxNumber == 2 && boxNumber <= currentStep )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips02_colored);
		else if( boxNumber == 2 && boxNumber > currentStep )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips02_bw);
		else if( boxNumber == 3 && boxNumber <= currentStep )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips03_colored);
		else if( boxNumber == 3 && boxNumber > currentStep )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips03_bw);
		else if( boxNumber == 4 && boxNumber == currentStep )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips04_colored);
		else if( boxNumber == 4 )
			chips.setBackgroundResource(R.drawable.main_menu_mystery_box_chips04_bw);

	}

	/**
	 * Fills the "$1" placeholder with the formatted remaining time, showing a zero duration for
	 * any non-positive time; a null view is skipped.
	 */
	private void updateEndsIn(TextView _text, long _time)
	{
		if( _text != null )
		{
			if( _time > 0 )
				_text.setText(context.get().getString(R.string.mystery_ends_in).replace("$1", Utilities.formatDuration(_time)));
			else
				_text.setText(context.get().getString(R.string.mystery_ends_in).replace("$1", Utilities.formatDuration(0)));
		}
	}

	/**
	 * Replaces the running countdown with one of _time milliseconds that ticks every second.
	 */
	private void visualCountDownTimer(final MyTextView _text, final long _time)
	{

		String msg = "visualCountDownTimer: " + _time;

		// Cancelled first so an older timer cannot keep writing stale times into the same view.
		if( countDownTimerExpire != null )
			countDownTimerExpire.cancel();

		// onFinish writes a zero duration, so the text ends at zero even when the last tick fell
		// before the deadline.
		countDownTimerExpire = new CountDownTimer(_time, 1000)
		{
			@Override
			public void onTick(long _millisUntilFinished)
			{
				updateEndsIn(_text, _millisUntilFinished);
			}

			@Override
			public void onFinish()
			{
				updateEndsIn(_text, 0);
			}
		};

		countDownTimerExpire.start();
	}

	/**
	 * Must be set before a box is tapped or the dialog dismissed; with no listener those events
	 * are dropped.
	 */
	public void setMysteryBoxDialogListener(MysteryBoxDialogListener _mysteryBoxDialogListener)
	{
		mysteryBoxDialogListener = _mysteryBoxDialogListener;
	}

	/**
	 * onBoxSelected fires only from the active box; onDialogDismissed fires on every dismiss.
	 */
	public interface MysteryBoxDialogListener
	{
		void onDialogDismissed();

		void onBoxSelected(CheckoutPricePointResponse _pp);
	}

	/* Wrapper for the TextView to animate the integer value. */
	public class WrapperForRewardTextViewAnimation
	{
		public TextView tv;
		/**
		 * Boxed Long to match the property type that ObjectAnimator passes to setTvValue.
		 */
		public Long tvValue;
		public String prefix = "";

		/**
		 * The prefix is fixed for the wrapper's life and is put before every displayed value.
		 */
		public WrapperForRewardTextViewAnimation(TextView _tv, String _prefix)
		{
			tv = _tv;
			prefix = _prefix;

			// Starts at zero, so the count-up animation begins from zero and the text shows the
			// prefix with a zero amount at once.
			setTvValue(tvValue = 0L);
		}

		public Long getTvValue()
		{
			return tvValue;
		}

		/**
		 * Called by ObjectAnimator on every frame, so each interpolated value is written straight
		 * to the TextView.
		 */
		public void setTvValue(Long _tvValue)
		{
			tvValue = _tvValue;
			// Values below 100,000 000 are shown in full with commas, for example 5,000,000;
			// values at or above it use the compact comma form.
			tv.setText(prefix + (tvValue < 100000000 ? FormatMoney.formatWithCommas(tvValue) : FormatMoney.formatCompactWithCommas(tvValue)));
		}

		/**
		 * Must match the getTvValue/setTvValue pair, because ObjectAnimator finds the accessors by
		 * this name.
		 */
		public String getPropertyName()
		{
			return "tvValue";
		}
	}

	/**
	 * Radius and both offsets are 7% of the text size, truncated to int; a 40 px text gives 2.8,
	 * stored as 2.
	 */
	private void setShadow(MyTextView _textView, int _color)
	{
		setShadow(
				_textView,
				(int) (_textView.getTextSize() * 0.07f),	// Radius.
				(int) (_textView.getTextSize() * 0.07f),	// DX.
				(int) (_textView.getTextSize() * 0.07f), 	// DY.
				_color
		);
	}

	/**
	 * The int values from the overload above are widened back to float here before reaching
	 * setShadowLayer.
	 */
	private void setShadow(MyTextView _textView, float _radius, float _dx, float _dy, int _color)
	{
		_textView.setShadowLayer(_radius, _dx, _dy, _color);
	}

}
