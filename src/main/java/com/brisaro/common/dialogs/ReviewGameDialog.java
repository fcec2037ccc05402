/*
 * Shows a rating dialog in three stages that share the rating field and the sizes measured after
 * layout. Once the dialog's views are laid out, five star views are built and faded in. Tapping a
 * star sets rating to its 1-based position, lights the press overlays up to it and reveals a
 * colored button labeled for that rating. Pressing that button hides the stars and shows a
 * feedback panel of six toggle options for ratings up to 3, or an animated store panel with a
 * sound, particles and a looping bob for 4 or 5. The send or OK button reports the result to the
 * listener and dismisses the dialog.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReviewGameListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewGameDialog extends GeneralBigDialog {

	public LinearLayout ufWrapper, starWrapper;
	public FrameLayout[] stars, starPresses;
	public FrameLayout starsParent, reviewParent, starsContainer;
	/**
	 * rating stays -1 until a star is tapped, then holds 1 to 5. unitSize and textSize stay 0
	 * until the post-layout callback in onCreate fills them, and the option rows and store panel
	 * are sized from them.
	 */
	public int rating = -1, unitSize, textSize;
	/**
	 * Filled only when a rating of 3 or less opens the feedback panel; submitClickListener skips
	 * the option scan while it is null.
	 */
	public MyOptionBtnView[] options;
	public MyTextView starTitleTxt, ufTitleTxt, anim45TitleTxt;
	public MyButton starRateBtn, ufSendBtn, anim45BtnOK;
	public FrameLayout anim45Wrapper;
	public ImageView ribbonView, starImageView;
	/**
	 * Created at most once, when the store star finishes fading in; particleSystemStop cancels it
	 * and clears the field.
	 */
	public ParticleSystem particles;
	public ReviewGameListener listener;
	/**
	 * Held weakly, but the constructor and the view creation below call get() on it, so the
	 * activity has to still exist at each of those points.
	 */
	public final WeakReference<Activity> activity;
	public String[] optionLabels;
	public CommonSoundManager soundManager;
	
	/**
	 * optionLabels is read at once from the activity's resources. Star taps index it with tag - 1,
	 * so indexes 0 to 4 are used.
	 */
	public ReviewGameDialog(WeakReference<Activity> activity, ReviewGameListener listener) {
		super(activity.get(), R.layout.review_game_dialog_layout);
		this.listener = listener;
		this.activity = activity;
		this.optionLabels = activity.get().getResources().getStringArray(R.array.review_dialog_opts);
	}
	
	/**
	 * Animates v's alpha from its current value to 1 or 0, and does nothing when v already sits at
	 * the target, so repeated calls don't restart a finished fade. For example, a view at alpha
	 * 0.4 asked to become visible animates from 0.4 to 1 over the given duration.
	 */
	public final void alphaView(final View v, long duration, Ease easing, final boolean visible) {
		if ((visible && v.getAlpha() != 1f) || (!visible && v.getAlpha() != 0f)) {
			ObjectAnimator fadeVw = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), visible ? 1f : 0f).setDuration(duration);
			fadeVw.setInterpolator(new EasingInterpolator(easing));
			fadeVw.start();	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sound keys used below: 3 is played on each star tap, and 0 when the store star starts
		// fading in.
		HashMap<Integer, CommonSoundResource> soundMap = new HashMap<Integer, CommonSoundResource>();
		soundMap.put(3, new CommonSoundResource(R.raw.rate_dialog_3));
		soundMap.put(0, new CommonSoundResource(R.raw.rate_dialog_success));
		
		// Created here and released in onStop, after which the field is null.
		this.soundManager = new CommonSoundManager(null, soundMap, 1.0f);
		
		reviewParent = (FrameLayout)findViewById(R.id.review_parent);
		
		starWrapper = (LinearLayout)findViewById(R.id.starWrapper);
		starWrapper.setVisibility(View.VISIBLE);
		
		starsParent = (FrameLayout)findViewById(R.id.starsParent);

		starRateBtn = ((MyButton)findViewById(R.id.starRateBtn));
		starRateBtn.setOnClickListener(rateClickListener);
		starRateBtn.setText(" ");
		starRateBtn.setBackgroundResource(R.drawable.review_btn_red_selector);
		// Hidden, with a blank label, until the first star tap sets its text and color and fades
		// it in through revealView.
		starRateBtn.setAlpha(0f);
		
		starTitleTxt = (MyTextView)findViewById(R.id.starTitleTxt);
		starTitleTxt.setText(R.string.are_you_enjoying_the_game);
		
		ufWrapper = (LinearLayout)findViewById(R.id.ufWrapper);
		// Both follow-up panels start gone and fully transparent; rateClickListener makes one of
		// them visible.
		ufWrapper.setAlpha(0);
		ufWrapper.setVisibility(View.GONE);
		
		ufTitleTxt = (MyTextView)findViewById(R.id.ufTitleTxt);
		ufTitleTxt.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
		ufTitleTxt.setText(R.string.whats_wrong);
		ufSendBtn = (MyButton)findViewById(R.id.uf_SendBtn);
		// The send button and the store OK button share one listener, which branches on rating
		// rather than on which button was pressed.
		ufSendBtn.setOnClickListener(submitClickListener);

		anim45Wrapper = (FrameLayout)findViewById(R.id.anim45starsWrapper);
		anim45Wrapper.setAlpha(0);
		anim45Wrapper.setVisibility(View.GONE);

		anim45TitleTxt = (MyTextView)findViewById(R.id.anim45TitleTxt);
		anim45TitleTxt.setText(R.string.rate_the_game_on_app_store);
		
		anim45BtnOK = (MyButton)findViewById(R.id.anim45BtnOK);
		anim45BtnOK.setOnClickListener(submitClickListener);
		
		// unitSize and textSize are set only in this callback, so MyOptionBtnView.configure and
		// the store panel sizes rely on it having run before rateClickListener fires.
		Utilities.runAfterLayout(starsParent, new Runnable() {
			public void run() {
				
				// size the stars once the layout has pixel values
				unitSize = reviewParent.getHeight();
				
				// resize the text inside the dialog
				textSize = (int)(unitSize * 0.063f);
				
				// Makes the rate button as wide as the star row is tall.
				starRateBtn.getLayoutParams().width = starWrapper.getHeight();
				
				// fade in the first text
				starTitleTxt.setAlpha(0f);
				alphaView(starTitleTxt, 777, Ease.SINE_OUT, true);
				
				// Stars are a little wider than the row is tall. For a 100 px row, starWidth is
				// 131, hMargin is 96 and topMargin rounds to 0.
				int starWidth = (int)(starsParent.getHeight() * 1.31f);
				
				stars = new FrameLayout[5];
				starPresses = new FrameLayout[5];
				
				FrameLayout.LayoutParams[] starLayouts = new FrameLayout.LayoutParams[stars.length];
				int topMargin = (int)(-(starWidth * 0.0035f));
				int hMargin = (int)(starWidth * 0.735f);
				for (int i = 0; i < stars.length; i++) {
					stars[i] = new FrameLayout(activity.get());
					starLayouts[i] = new FrameLayout.LayoutParams(starWidth, starWidth);
					starLayouts[i].gravity = Gravity.CENTER;
					
					// Each star is centered, then pushed sideways by a multiple of hMargin; i from
					// 0 to 4 gives factors -2 to +2. With hMargin 96 the left margins are -192,
					// -96, 0, 96 and 192, so the stars overlap into one centered row.
					starLayouts[i].setMargins(hMargin * (i - 2), topMargin, 0, 0);
					
					stars[i].setLayoutParams(starLayouts[i]);
					stars[i].setBackgroundResource(R.drawable.review_star);
					// The tag is the 1-based rating this star stands for, and starClickListener
					// reads it back.
					stars[i].setTag(i + 1);
					
					starPresses[i] = new FrameLayout(activity.get());
					starPresses[i].setBackgroundResource(R.drawable.review_star_press);
					starPresses[i].setAlpha(0f);
					
					stars[i].setAlpha(0f);
					// The press overlay sits inside its star and stays invisible until a tap on
					// this star or a later one fades it in.
					stars[i].addView(starPresses[i]);
					starsParent.addView(stars[i]);
					
					stars[i].setOnClickListener(starClickListener);
					
					// get it ready for animation
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(starPresses[i], "scaleX", 1.1f).setDuration(0);
					// The zero-length animators set the overlay's scale to 1.1, the same start
					// value that createScaleInAnimator uses.
					scaleX.start();
					
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(starPresses[i], "scaleY", 1.1f).setDuration(0);
					scaleY.start();
				}
				
				AnimatorSet starAnims = new AnimatorSet();
				List<Animator> animations = new ArrayList<Animator>();
				
				// animate all the stars in
				for (int i = 0; i < stars.length; i++) {
					// Stars start 166 ms apart, the length of each fade, so they appear one after
					// another, with delays of 90, 256, 422, 588 and 754 ms.
					long delay = 90 + (i * 166);
					ObjectAnimator fadeStar = ObjectAnimator.ofFloat(stars[i], "alpha", stars[i].getAlpha(), 1f).setDuration(166);
					fadeStar.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					fadeStar.setStartDelay(delay);
					animations.add(fadeStar);
					
					// Each star grows from 0.8 to full size over 433 ms while it fades in. The X
					// axis uses an exponential ease and the Y axis a sine ease.
					stars[i].setScaleX(0.8f);
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(stars[i], "scaleX",  0.8f, 1f).setDuration(433);
					scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
					scaleX.setStartDelay(delay);
					animations.add(scaleX);
					
					stars[i].setScaleY(0.8f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(stars[i], "scaleY",  0.8f, 1f).setDuration(433);
					scaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));	
					scaleY.setStartDelay(delay);
					animations.add(scaleY);
				}
				// All fifteen animators run in one set; their start delays, not the set, produce
				// the staggering.
				starAnims.playTogether(animations);
				starAnims.start();
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (this.soundManager != null) {
			this.soundManager.release();
			this.soundManager = null;
		}
		particleSystemStop();
	}
	
	/**
	 * Stops new particles, cancels the running ones and clears the field. Calling it again, or
	 * with no particles, does nothing.
	 */
	public final void particleSystemStop() {
		if (particles != null) {
			particles.stopEmitting();
			particles.cancel();
			particles = null;
		}		
	}
	
	/**
	 * Fades v in with a back-out ease over 266 ms, only when v is not already fully opaque. It is
	 * used for the rate button on each star tap.
	 */
	public final void revealView(View v) {
		if (v.getAlpha() != 1f) {
			alphaView(v, 266, Ease.BACK_OUT, true);
		}
	}
	
	/**
	 * Handles a tap on a star. The view's tag must be the Integer from 1 to 5 set in onCreate.
	 */
	public View.OnClickListener starClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			// Tapping the current rating again returns here, so no sound or animation replays.
			if (tag == rating) return;
			
			rating = tag;
			
			// Overlays below index tag light up and the rest fade out. For tag 3, overlays 0 to 2
			// scale in and overlays 3 and 4 fade.
			for (int i = 0; i < stars.length; i++) {
				if (i < tag) {
					createScaleInAnimator(starPresses[i]).start();
				} else {
					createFadeOutAnimator(starPresses[i]).start();
				}
			}
			
			soundManager.playSound(3);
			
			starRateBtn.setText(optionLabels[tag - 1]);
			
			// Button color by rating: 1 or 2 red, 3 yellow, 4 or 5 green.
			int bgId = R.drawable.review_btn_green_selector;
			if (tag <= 2) {
				bgId = R.drawable.review_btn_red_selector;	
			} else if (tag == 3) {
				bgId = R.drawable.review_btn_yellow_selector;
			}
			
			starRateBtn.setBackgroundResource(bgId);	
			
			revealView(starRateBtn);
			
			// For 4 or 5 stars, the rate button is clicked automatically after 667 ms, so the user
			// goes straight to the store panel, unless another star has been tapped by then. The
			// ValueAnimator is only a timer here.
			if (tag > 3) {
				
				ValueAnimator anim = ValueAnimator.ofInt(0, 1).setDuration(667);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (rating == tag) starRateBtn.performClick();
					}
				});
				anim.start();
			}
		}
	};
	
	/**
	 * One toggle row in the feedback panel, made of a label and an icon. Its pressed flag flips on
	 * each click, and submitClickListener reads it back.
	 */
	public class MyOptionBtnView extends LinearLayout {
		
		public MyTextView label;
		public boolean pressed;
		public ImageView icon;
		public Context context;
		
		public MyOptionBtnView(Context context) {
			super(context);
			this.pressed = false;
			this.context = context;
		}
		
		/**
		 * Builds the row's children and its click handling; all sizes here derive from unitSize
		 * and textSize. With unitSize 500, the row is 80 px tall, the icon is 40 px square with a
		 * 20 px right margin, the label margin is 30 px, and the label text is 0.8 of textSize
		 * (31), about 24.8 px.
		 */
		public void configure(final String labelStr, final int iconUp, final int iconDown) {
			
			this.label = new MyTextView(this.context);
			this.icon = new ImageView(this.context);
			
			// This sets the panel title's size to textSize again on each configure call.
			ufTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			label.setText(labelStr);
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
			label.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			
			
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(unitSize * 0.16)));
			
			// Zero width with weight 1 lets the label take whatever width the icon leaves.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1f;
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins((int)(unitSize * 0.06), 0, 0, 0);
			
			this.label.setLayoutParams(lp);
			
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams((int)(unitSize * 0.08f), (int)(unitSize * 0.08f));
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			iconLp.setMargins(0, 0, (int)(unitSize * 0.04f), 0);
			this.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			this.icon.setLayoutParams(iconLp);
			
			setClickable(true);
			
			setBackgroundResource(R.drawable.review_options_btn);
			icon.setBackgroundResource(iconUp);
			
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the row's own flag and swaps the background, icon and text color to
					// match.
					pressed =! pressed;
					if (pressed){
						setBackgroundResource(R.drawable.review_options_btn_press);
						icon.setBackgroundResource(iconDown);
						label.setTextColor(Color.BLACK);
					} else {
						setBackgroundResource(R.drawable.review_options_btn);
						icon.setBackgroundResource(iconUp);
						label.setTextColor(Color.WHITE);
					}
				}
			});
			
			addView(label, lp);
			addView(icon, iconLp);
			
			invalidate();
		}
		
		/**
		 * Returns the toggle flag rather than the view's touch state, so submitClickListener sees
		 * which options remain selected.
		 */
		@Override
		public boolean isPressed() {
			return pressed;
		}
		
	}
	
	/**
	 * Moves from the stars to the next panel. The rating fixed here also decides which branch
	 * submitClickListener takes later.
	 */
	public View.OnClickListener rateClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// With no star tapped yet, the button does nothing.
			if (rating == -1) return;
			// The stars and this button stay under the panel at alpha 0, so their listeners are
			// cleared: a later tap neither changes the rating nor builds the panel again.
			starRateBtn.setOnClickListener(null);
			for (FrameLayout star : stars) star.setOnClickListener(null);
			
			// Ratings 1 to 3 open the feedback panel; 4 and 5 open the store panel.
			if (rating <= 3) {
				ufWrapper.setAlpha(0);
				ufWrapper.setVisibility(View.VISIBLE);
				
				AnimatorSet hideScreen = new AnimatorSet();
				
				ObjectAnimator fadeStars = ObjectAnimator.ofFloat(starWrapper, "alpha", starWrapper.getAlpha(), 0f).setDuration(266);
				fadeStars.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				AnimatorSet toUFAnimSet = new AnimatorSet();

				ufTitleTxt.setAlpha(0f);
				ufTitleTxt.setTranslationX(-(starsParent.getWidth() * 0.7f));
				
				ObjectAnimator fadeInUfWrapper = ObjectAnimator.ofFloat(ufWrapper, "alpha", ufWrapper.getAlpha(), 1f).setDuration(266);
				fadeInUfWrapper.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				
				ObjectAnimator fadeInTitleTxt = ObjectAnimator.ofFloat(ufTitleTxt, "alpha", 0f, 1f).setDuration(266);
				fadeInTitleTxt.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				ObjectAnimator ufTitleTxtSlide = ObjectAnimator.ofFloat(ufTitleTxt, "translationX", ufTitleTxt.getX(), 0f).setDuration(444);
				ufTitleTxtSlide.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				toUFAnimSet.playTogether(fadeInUfWrapper, fadeInTitleTxt, ufTitleTxtSlide);
				
				// The stars fade out first. Then the panel fade, the title fade and the title
				// slide run together.
				hideScreen.playSequentially(fadeStars, toUFAnimSet);
				hideScreen.start();
				
				LinearLayout leftOpts = (LinearLayout)findViewById(R.id.uf_leftOpts);
				LinearLayout rightOpts = (LinearLayout)findViewById(R.id.uf_rightOpts);

				// labels, icons and iconPress are matched by index, so each needs at least six
				// entries in the same order.
				String[] labels = ((Activity)activity.get()).getResources().getStringArray(R.array.review_dialog_titles);
				int[] icons = {R.drawable.review_graphics_icon, R.drawable.review_rules_icon, R.drawable.review_lose_icon, R.drawable.review_crashes_icon, R.drawable.review_harrass_icon, R.drawable.review_lag_icon};
				int[] iconPress = {R.drawable.review_graphics_icon_press, R.drawable.review_rules_icon_press, R.drawable.review_lose_icon_press, R.drawable.review_crashes_icon_press, R.drawable.review_harrass_icon_press, R.drawable.review_lag_icon_press};
				
				options = new MyOptionBtnView[6];
				
				for (int i = 0; i < options.length; i++) {
					options[i] = new MyOptionBtnView(activity.get());
					options[i].configure(labels[i], icons[i], iconPress[i]);
					
					// Options 1 to 3 go in the left column and 4 to 6 in the right; these 1-based
					// positions are what submit reports.
					if (i < 3) leftOpts.addView(options[i]);
					else rightOpts.addView(options[i]);
				}
				
			} else {
				anim45Wrapper.setAlpha(0);
				anim45Wrapper.setVisibility(View.VISIBLE);
				
				starsContainer = (FrameLayout)findViewById(R.id.anim45imgCont);
				
				ribbonView = new ImageView(activity.get());
				starImageView = new ImageView(activity.get());
				
				ribbonView.setBackgroundResource(R.drawable.review_store_ribbon);
				starImageView.setBackgroundResource(R.drawable.review_store_star);
				
				ribbonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				starImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				// The store art is sized from unitSize. With unitSize 500, forScale is 140, the
				// ribbon is 322 by 128, the star is 224 by 188, and the container is 196 tall with
				// 28 px bottom padding.
				int forScale = (int)(unitSize * 0.28f);
				
				FrameLayout.LayoutParams ribbonFl = new FrameLayout.LayoutParams((int)(forScale * 2.3f), (int)(forScale * 2.3f * 0.4f));
				ribbonFl.gravity = Gravity.CENTER;
				
				ribbonView.setLayoutParams(ribbonFl);
				
				FrameLayout.LayoutParams starFl = new FrameLayout.LayoutParams((int)(forScale * 1.6f), (int)(forScale * 1.6f * 0.84f));
				starFl.gravity = Gravity.CENTER;
				
				starImageView.setLayoutParams(starFl);
				
				FrameLayout.LayoutParams imgContFl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(forScale * 1.4f));
				imgContFl.gravity = Gravity.CENTER;
				
				starsContainer.setPadding(0, 0, 0, (int)(forScale * 0.2f));
				starsContainer.setLayoutParams(imgContFl);
				
				starsContainer.addView(ribbonView, ribbonFl);
				starsContainer.addView(starImageView, starFl);
				
				starsContainer.requestLayout();
				
				AnimatorSet hideScreen = new AnimatorSet();
				AnimatorSet fadeInOut = new AnimatorSet();
				AnimatorSet fadeControls = new AnimatorSet();
				AnimatorSet bounceAnims = new AnimatorSet();
				
				ObjectAnimator fadeStars = ObjectAnimator.ofFloat(starWrapper, "alpha", starWrapper.getAlpha(), 0f).setDuration(266);
				fadeStars.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				ObjectAnimator fadeInAnim45Wrapper = ObjectAnimator.ofFloat(anim45Wrapper, "alpha", anim45Wrapper.getAlpha(), 1f).setDuration(266);
				fadeInAnim45Wrapper.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				
				// Plays the star fade and the panel fade back to back, 266 ms each.
				fadeInOut.playSequentially(fadeStars, fadeInAnim45Wrapper);
				
				anim45TitleTxt.setAlpha(0f);
				
				ObjectAnimator fadeInAnim45Title = ObjectAnimator.ofFloat(anim45TitleTxt, "alpha", anim45TitleTxt.getAlpha(), 1f).setDuration(266);
				fadeInAnim45Title.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				anim45BtnOK.setAlpha(0f);
				
				ObjectAnimator fadeInAnim45Btn = ObjectAnimator.ofFloat(anim45BtnOK, "alpha", anim45BtnOK.getAlpha(), 1f).setDuration(433);
				fadeInAnim45Btn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				ObjectAnimator.ofFloat(starImageView, "alpha", 0).setDuration(0).start();
				
				ObjectAnimator fadeInStarImg = ObjectAnimator.ofFloat(starImageView, "alpha", starImageView.getAlpha(), 1f).setDuration(433);
				fadeInStarImg.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				// sound and particles			
				fadeInStarImg.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						if (soundManager != null) {
							soundManager.playSound(0);
						}
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						if (particles == null) {
							particleSystemStop();
							
							// The leonids system holds up to 1170 particles, each living 700 ms.
							// It is parented to reviewParent, shifted down by a tenth of its
							// height, and emits 7 per second until particleSystemStop runs.
							particles = new ParticleSystem(((Activity)activity.get()), 1170, R.drawable.review_sparks_l, 700L);					
							particles.setParentViewGroup(reviewParent);
							particles.setScaleRange(0.2f, 1f);
							particles.setSpeedRange(0.01f, 0.01f);
							particles.setRotationSpeedRange(90f, 180f);
							particles.setFadeOut(200L, new AccelerateInterpolator());
							particles.setScaleFactor(0.14f);
							particles.setTranslation(0, (int)(reviewParent.getHeight() * 0.1f));
							particles.emitWithGravity(reviewParent, 0, 7);
							
							animation.removeListener(this);
						}
					}
				});
				
				starImageView.setScaleX(0.5f);
				
				ObjectAnimator scaleXStar = ObjectAnimator.ofFloat(starImageView, "scaleX", 0.5f, 1f).setDuration(433);
				scaleXStar.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				

				starImageView.setScaleY(0.5f);
				
				ObjectAnimator scaleYStar = ObjectAnimator.ofFloat(starImageView, "scaleY", 0.5f, 1f).setDuration(433);
				scaleYStar.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				
				ObjectAnimator.ofFloat(ribbonView, "alpha", 0).setDuration(0).start();
				ObjectAnimator fadeInRibbon = ObjectAnimator.ofFloat(ribbonView, "alpha", ribbonView.getAlpha(), 1f).setDuration(433);
				fadeInRibbon.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				fadeInRibbon.setStartDelay(100);
				
				ribbonView.setScaleX(0);
				
				ObjectAnimator scaleXRibbon = ObjectAnimator.ofFloat(ribbonView, "scaleX", 0f, 1f).setDuration(433);
				scaleXRibbon.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				scaleXRibbon.setStartDelay(100);
				
				
				// The seven control animations start together once the panel has faded in; the two
				// ribbon animations start 100 ms late.
				fadeControls.playTogether(fadeInAnim45Title, fadeInAnim45Btn, fadeInStarImg, fadeInRibbon, scaleXStar, scaleYStar, scaleXRibbon);
				
				starImageView.setTranslationY(0);
				
				// The bob lifts the star by a tenth of reviewParent's height over 1500 ms, then
				// lowers it back over another 1500 ms after a 16 ms pause. With a 600 px parent,
				// that is 60 px.
				ObjectAnimator moveStar = ObjectAnimator.ofFloat(starImageView, "translationY", 0f, - (reviewParent.getHeight() * 0.1f)).setDuration(1500);
				moveStar.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

				ObjectAnimator moveStar2 = ObjectAnimator.ofFloat(starImageView, "translationY", -(reviewParent.getHeight() * 0.1f), 0f).setDuration(1500);
				moveStar2.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
				moveStar2.setStartDelay(16);
				
				// Adds a 166 ms pause after the controls finish, before the first bob.
				bounceAnims.setStartDelay(166);
				bounceAnims.playSequentially(moveStar, moveStar2);
				
				bounceAnims.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Restarting from onAnimationEnd makes the bob loop repeat with a 16 ms
						// pause between cycles, until the dialog has been dismissed.
						if (!isShowing()) return;
						animation.setStartDelay(16);
						animation.start();
					}
				});
				
				// Stage order: panel swap, then controls, then the bob loop.
				hideScreen.playSequentially(fadeInOut, fadeControls, bounceAnims);
				hideScreen.start();
			}
		}
		
	};
	/**
	 * Reports the result and closes the dialog. A rating of 1 to 3 sends the selected option list
	 * with the flag false; 4 or 5 sends an empty list with the flag true.
	 */
	public View.OnClickListener submitClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (rating <= 3) {
				// opts becomes the 1-based positions of the pressed options, joined by commas. For
				// example, options 2 and 5 selected give "2,5"; with none selected it stays empty.
				String opts = "";
				
				// options is null if the feedback panel was never built.
				if (options != null) {
					for (int i = 0; i < options.length; i++) {
						if (opts.length() == 0 && options[i].isPressed()) {
							opts += String.valueOf(i + 1);
						} else if (options[i].isPressed()) {
							opts += "," + String.valueOf(i + 1);
						}
					}
				}
				listener.onReviewSubmitted(rating, opts, "", false);
			} else {
				listener.onReviewSubmitted(rating, "", "", true);
			}
			dismiss();
		}
	};
	
	/**
	 * Lights a press overlay: scale goes from 1.1 to 1 over 433 ms while alpha rises from its
	 * current value to 1 over 266 ms. Each call builds a new set, so quick successive taps start
	 * separate animators on the same view.
	 */
	public final AnimatorSet createScaleInAnimator(View view) {
		AnimatorSet result = new AnimatorSet();
		ObjectAnimator starBiggerX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f).setDuration(433);
		starBiggerX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ObjectAnimator starBiggerY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f).setDuration(433);
		starBiggerY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ObjectAnimator starBiggetAlpha = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f).setDuration(266);
		starBiggetAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		result.playTogether(starBiggerX, starBiggerY, starBiggetAlpha);
		return result;
	}
	
	/**
	 * Hides a press overlay by fading from its current alpha to 0 over 266 ms, so an overlay that
	 * is still fading in turns around from where it is.
	 */
	public final AnimatorSet createFadeOutAnimator(View view) {
		AnimatorSet result = new AnimatorSet();
		ObjectAnimator starSmallerAlpha = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f).setDuration(266);
		starSmallerAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		result.playTogether(starSmallerAlpha);
		return result;
	}

}
