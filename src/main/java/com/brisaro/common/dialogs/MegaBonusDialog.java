/*
 * Shows a full-screen bonus reveal. Five images are highlighted in turn until the highlight
 * settles on the winning one. Two spotlights then swing onto it, and the prize text and a button
 * appear. Callers create the dialog, register a MegaBonusDialogListener and call showDialog. In
 * main-animation mode showDialog picks the winning index, labels and prize before show() runs
 * onCreate, which reads those fields. onCreate binds views and sizes the frame, and
 * onWindowFocusChanged starts animationOverHoneyComb once layout sizes exist; it chains every
 * stage in one AnimatorSet. onStop cancels the animators and releases the media player, and a
 * later focus gain rebuilds the set.
 */
package com.brisaro.common.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MagicTextView;
import com.brisaro.common.views.SpotLightView;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * A full-screen dialog whose views and animation state are public fields that the methods below
 * share instead of passing as arguments.
 */
@SuppressLint("InlinedApi")
public class MegaBonusDialog extends Dialog {

	/**
	 * Called both on back press and on the next button. The button does not dismiss the dialog
	 * itself, so the implementer decides what happens after the call.
	 */
	public interface MegaBonusDialogListener {

		public void onClose();

	}

	public FrameLayout frame;
	public AnimatorSet animSet;
	public ImageView title;
	public Button next;
	public LinearLayout spotLight1, spotLight2;
	/**
	 * Lamp points in the container's coordinates, set by animationOverHoneyComb and read by
	 * clipLight.
	 */
	public float spot_x1, spot_x2, spot_y1, spot_y2;
	public FrameLayout glasses;
	public MegaBonusDialogListener megaBonusDialogListener;
	/**
	 * Parent of the winning image; its offset turns the image's child coordinates into the
	 * container's.
	 */
	public ViewGroup parent_of_glass;
	public MediaPlayer mediaPlayer;
	public ImageView lamp1;
	public ImageView lamp2;
	public FrameLayout holder;
	/**
	 * Type ids accepted by showDialog; any other id selects the coin prize with a random winning
	 * index.
	 */
	public static final int SCRATCH = 2;
	public static final int LUCKY_WHEEL = 3;
	public ImageView base1;
	public ImageView base2;

	/**
	 * The five candidate images cycled by the highlight. The array is filled only in
	 * main-animation mode, and every access goes through index, which must be 0 to 4.
	 */
	public ImageView[] views;

	public Context ctx;
	public CountDownTimer countDownTimerHourlyBonus;

	public MagicTextView valueText;

	/**
	 * megaBonus selects the full animation; when it is false, onCreate only shows the title and
	 * focus changes start nothing. MediaPlayer.create returns null on failure, so every later use
	 * of the player checks for null.
	 */
	public MegaBonusDialog(Context context,boolean megaBonus) {
		super(context, R.style.FullScreenDialogTheme);

		isMainAnimation=megaBonus;
		mediaPlayer = MediaPlayer.create(context, R.raw.megabonus_tension);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.5f, 0.5f);
			CommonApplication.addMediaPlayer(mediaPlayer);
		}
		this.ctx = context;
	}
	public boolean isMainAnimation;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (megaBonusDialogListener != null) {
			megaBonusDialogListener.onClose();

		}

	}
	/**
	 * Frame scale factor, chosen in onCreate from the screen size class.
	 */
	public float scale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setCancelable(true);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		float strokeScale=1;
		setContentView(R.layout.mega_bonus_layout);
		// Masking keeps only the size-class bits. Large screens get scale 1.5 and stroke 1.3,
		// extra large get scale 2 with the default stroke 1, and all others get scale 1 with
		// stroke 1.9.
		switch (getContext().getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				scale=1.5f;
				 strokeScale=1.3f;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				scale=2f;
				break;
			default:
				scale=1f;
				strokeScale=1.9f;
				break;
		}

		frame = (FrameLayout) findViewById(R.id.megaBonusFrameLayout);
		// Zero-duration animators apply the scale at once on both axes.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(frame, "scaleX",
				new float[] { scale});
		anim1.setDuration(0);
		anim1.start();
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(frame, "scaleY",
				new float[] { scale });
		anim2.setDuration(0);
		anim2.start();

		// Created here so that onWindowFocusChanged finds an idle, non-null set and starts the
		// sequence on the first focus.
		animSet = new AnimatorSet();

		title = (ImageView) findViewById(R.id.megaBonusTitle);
		next = (Button) findViewById(R.id.mega_bonus_next);

		title.setVisibility(View.VISIBLE);
		flash = (ImageView) findViewById(R.id.mega_bonus_flash);
		spotLight1 = (LinearLayout) findViewById(R.id.spotLight_lamp1);
		spotLight2 = (LinearLayout) findViewById(R.id.spotLight_lamp2);
		base1 = (ImageView) findViewById(R.id.base1);
		base2 = (ImageView) findViewById(R.id.base2);
		// This branch reads buttonText, isCoins, value and text, so showDialog must have set them
		// before show() triggers onCreate.
		if (isMainAnimation) {
			views = new ImageView[5];
			views[0] = (ImageView) findViewById(R.id.img1);
			views[1] = (ImageView) findViewById(R.id.img2);
			views[2] = (ImageView) findViewById(R.id.img3);
			views[3] = (ImageView) findViewById(R.id.img4);
			views[4] = (ImageView) findViewById(R.id.img5);
			flash.setVisibility(View.VISIBLE);
			spotLight1.setVisibility(View.VISIBLE);

			spotLight2.setVisibility(View.VISIBLE);

			base1.setVisibility(View.VISIBLE);
			base2.setVisibility(View.VISIBLE);
			light1 = (SpotLightView) findViewById(R.id.spotLight1);
			next.setVisibility(View.VISIBLE);
			next.setTypeface(CommonApplication.getInstance().getBoldFont());
			next.setTextColor(0xffffffff);
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (megaBonusDialogListener != null) {
						megaBonusDialogListener.onClose();

					}

				}
			});
			next.setText(buttonText);
			light2 = (SpotLightView) findViewById(R.id.spotLight2);
			holder = (FrameLayout) findViewById(R.id.megaBonusFrame2);
			glasses = (FrameLayout) findViewById(R.id.glasses);
			lamp1 = (ImageView) findViewById(R.id.lamp1);
			lamp2 = (ImageView) findViewById(R.id.lamp2);

			light1.setVisibility(View.VISIBLE);
			light2.setVisibility(View.VISIBLE);

			valueText = (MagicTextView) findViewById(R.id.mega_bonus_value);
			valueText.setTextColor(0xffffffff);
			valueText.setStroke(strokeScale, Color.parseColor("#ffff8c00"), Paint.Join.MITER, 100);
			valueText.setTypeface(CommonApplication.getInstance().getBoldFont());
			valueText.setVisibility(View.VISIBLE);
			// Coin prizes show the compact-formatted value followed by the chips string; other
			// prizes show the text chosen by displayMegaBonus.
			if (isCoins) {
				valueText.setText(String.valueOf(FormatMoney.formatCompact(value)+" "+ctx.getString(R.string.chips)));
			} else {
				valueText.setText(text);
			}

			glasses.setVisibility(View.VISIBLE);

			holder.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Stops every animation so nothing keeps updating views after the dialog stops. animSet and
	 * both lights are nulled so that onWindowFocusChanged rebuilds them if focus returns. The
	 * player is released and nulled, and later sound starts check for null.
	 */
	@Override
	public void onStop() {
		if (animSet != null) {
			animSet.cancel();
		}
		animSet=null;
		if (indexAnim!=null)
		{
			indexAnim.cancel();
		}
		indexAnim=null;
		light1 = null;
		light2 = null;

		if (countDownTimerHourlyBonus != null) {

			countDownTimerHourlyBonus.cancel();
			countDownTimerHourlyBonus = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * Resets every animated view, reads laid-out positions to aim the spotlights, then builds and
	 * starts the whole reveal as one AnimatorSet. It needs completed layout and the main-animation
	 * views, and index selects the winner.
	 */
	private void animationOverHoneyComb() {
		if (animSet != null) {
			animSet.cancel();
		}

		// Put every view into its starting state before the sequence runs
		ObjectAnimator anim = ObjectAnimator.ofFloat(base1, "translationY",
				base1.getHeight());
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(base2, "translationY",
				base2.getHeight());
		anim.setDuration(0);
		anim.start();

		// The spotlights start lower by base height plus lamp height, so they rise together with
		// the bases.
		anim = ObjectAnimator.ofFloat(spotLight1, "translationY",
				base1.getHeight() + lamp1.getHeight());
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(spotLight2, "translationY",
				base2.getHeight() + lamp2.getHeight());
		anim.setDuration(0);
		anim.start();

		anim = ObjectAnimator.ofFloat(flash, "alpha", 0);
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(valueText, "alpha", 0);
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(next, "alpha", 0);
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(holder, "alpha", 0);
		anim.setDuration(0);
		anim.start();

		anim = ObjectAnimator.ofFloat(light1, "alpha",
				0);
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(light2, "alpha",
				0);
		anim.setDuration(0);
		anim.start();

		for (int i = 0; i < 5; i++) {
			anim = ObjectAnimator.ofFloat(views[i], "alpha", 0);
			anim.setDuration(0);
			anim.start();
		}

		// getLeft and getTop ignore translation, so these positions describe the final resting
		// layout even though the bases and spotlights are shifted down right now.
		float center_x2 = glasses.getWidth() * 0.5f;

		parent_of_glass = (ViewGroup) views[index].getParent();

		float center_x = (float) (views[index].getLeft() + views[index].getWidth() * 0.5);
		float center_y = views[index].getTop();

		// Adding the parent's offset moves the winner's top centre into the container's
		// coordinates; clipLight builds its left edge with the same sum.
		win_glass_x = parent_of_glass.getLeft() + center_x;
		win_glass_y = parent_of_glass.getTop() + center_y;

		// Each lamp point is the spotlight's horizontal centre, at the height where the lamp image
		// begins above the spotlight's bottom.
		spot_y1 = spotLight1.getTop() + spotLight1.getHeight() - lamp1.getHeight();
		spot_x1 = spotLight1.getLeft() + spotLight1.getWidth() * 0.5f;

		spot_y2 = spotLight2.getTop() + spotLight2.getHeight() - lamp2.getHeight();
		spot_x2 = spotLight2.getLeft() + spotLight2.getWidth() * 0.5f;

		// The angle from vertical is atan(dx / dy), with dy = lamp y minus target y, which stays
		// positive while the target is above the lamp. A lamp at (100, 500) and a target at (200,
		// 400) give atan(100 / 100) = 45 degrees, a clockwise lean to the right.
		float alfal1 = (float) Math
				.toDegrees(Math.atan((win_glass_x - spot_x1) / (spot_y1 - win_glass_y)));
		float alfal2 = (float) Math
				.toDegrees(Math.atan((win_glass_x - spot_x2) / (spot_y2 - win_glass_y)));

		// The second aim point is the top centre of the glasses container, where the winner is
		// later moved.
		float x = glasses.getLeft() + center_x2;
		float y = glasses.getTop() + 0;

		float alfa_glass1 = (float) (Math
				.toDegrees(Math.atan((x - spot_x1) / (spot_y1 - y))));
		float alfa_glass2 = (float) (Math
				.toDegrees(Math.atan((x - spot_x2) / (spot_y2 - y))));

		anim = ObjectAnimator.ofFloat(title, "scaleX", 0);
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(title, "scaleY", 0);
		anim.setDuration(0);
		anim.start();

		// Bottom-centre pivots make each spotlight rotate around its base instead of its middle.
		anim = ObjectAnimator.ofFloat(spotLight1, "pivotY",
				spotLight1.getHeight());
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(spotLight1, "pivotX",
				spotLight1.getWidth() * 0.5f);
		anim.setDuration(0);
		anim.start();

		anim = ObjectAnimator.ofFloat(spotLight2, "pivotY",
				spotLight2.getHeight());
		anim.setDuration(0);
		anim.start();
		anim = ObjectAnimator.ofFloat(spotLight2, "pivotX",
				spotLight2.getWidth() * 0.5f);
		anim.setDuration(0);
		anim.start();

		anim = ObjectAnimator.ofFloat(base1, "translationY", 0);
		anim.setDuration(500);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(base2, "translationY",
				0);
		anim1.setDuration(500);

		ObjectAnimator anim2 = ObjectAnimator.ofFloat(spotLight1,
				"translationY", 0);
		anim2.setDuration(500);

		ObjectAnimator anim3 = ObjectAnimator.ofFloat(spotLight2,
				"translationY", 0);
		anim3.setDuration(500);

		// The bases and spotlights slide back up together. The 2000 ms delay counts from when this
		// set starts alongside the holder fade-in.
		AnimatorSet animLamps = new AnimatorSet();
		animLamps.playTogether(anim, anim1, anim2, anim3);
		animLamps.setStartDelay(2000);
		anim.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

				CommonApplication.stopSound(22);
			};
		});

		AnimatorSet lights = new AnimatorSet();
		float val1=1f;
		anim1 = ObjectAnimator.ofFloat(light1, "alpha", val1);
		anim1.setDuration(1000);

		anim2 = ObjectAnimator.ofFloat(light2, "alpha",
				val1);
		anim2.setDuration(800);

		lights.playTogether(anim1, anim2);
		lights.addListener(new AnimatorListenerAdapter() {

			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				CommonApplication.stopSound(20);

			};
		});

		// The title grows from zero with overshoot, so it briefly passes full size before
		// settling.
		anim = ObjectAnimator.ofFloat(title, "scaleX", 0, val1);
		anim.setDuration(1000);
		anim1 = ObjectAnimator.ofFloat(title, "scaleY", 0, val1);
		anim1.setDuration(1000);
		anim.setInterpolator(new OvershootInterpolator());
		anim1.setInterpolator(new OvershootInterpolator());
		anim.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				CommonApplication.stopSound(18);

			};
		});

		currIndex = 0;
		oldIndex = 0;
		duration = 100;
		// Each cycle slows down the highlight by this step
		int diff = 10 - (int) index;
		// On each repeat the highlight moves to the next image cyclically and fades the previous
		// one out over a fifth of the current duration. Starting on image 0, index + 20 repeats
		// land on (index + 20) mod 5 = index. For index 3 that is 23 repeats, and duration grows
		// to 100 + 23 * 7 = 261 ms.
		indexAnim = ObjectAnimator.ofFloat(views[0], "alpha", 0,
				val1);
		indexAnim.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

				currIndex++;
				if (currIndex > 4) {
					currIndex = 0;
				}
				duration += diff;

				indexAnim.setTarget(views[currIndex]);
				indexAnim.setDuration(duration);

				final ObjectAnimator anim = ObjectAnimator.ofFloat(
						views[oldIndex], "alpha", val1, 0);
				anim.setDuration((long) (duration * 0.2));
				anim.start();
				CommonApplication.stopSound(16);
				oldIndex = currIndex;

			};

		});

		// The landing on index holds only while this count is index plus a multiple of 5.
		indexAnim.setRepeatCount(index + 20);
		indexAnim.setDuration(duration);

		// The winner grows to 1.5 times its size once the spotlights point at it.
		ObjectAnimator anim5 = ObjectAnimator.ofFloat(views[index],
				"scaleX", val1, 1.5f);
		anim5.setDuration(500);
		ObjectAnimator anim6 = ObjectAnimator.ofFloat(views[index],
				"scaleY", val1, 1.5f);
		anim6.setDuration(500);

		anim5.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

				CommonApplication.stopSound(21);
			};

		});

		// Shifts the winner sideways by half the container's width minus the winner's centre
		// inside its parent.
		ObjectAnimator anim7 = ObjectAnimator.ofFloat(views[index], "translationX", 0,
				center_x2 - center_x);
		anim7.setDuration(500);

		anim7.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				CommonApplication.stopSound(19);

			};
		});

		ObjectAnimator flashScaleX = ObjectAnimator.ofFloat(flash, "scaleX", 0, val1);
		flashScaleX.setDuration(500);

		ObjectAnimator flashScaleY = ObjectAnimator.ofFloat(flash, "scaleY", 0, val1);
		flashScaleY.setDuration(500);
		flashScaleX.setInterpolator(new AccelerateInterpolator());
		flashScaleY.setInterpolator(new AccelerateInterpolator());

		// The flash turns once every 7 s and repeats without end.
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(flash, "rotation", 0,
				359);
		anim4.setDuration(7000);
		anim4.setInterpolator(new LinearInterpolator());
		anim4.setRepeatCount(ValueAnimator.INFINITE);
		animSet.setStartDelay(1000);

		// First swing, from upright to the winning image. Its updates feed clipLight so that the
		// beam is cut at the image while crossing it.
		ObjectAnimator anim7_ = ObjectAnimator.ofFloat(spotLight1,
				"rotation", 0, alfal1);
		anim7_.setDuration(500);
		ObjectAnimator	anim7__ = ObjectAnimator.ofFloat(spotLight2,
				"rotation", 0, alfal2);
		anim7__.setDuration(500);

		// Second swing, from the winning image to the container top; it runs while the winner
		// moves.
		ObjectAnimator anim8 = ObjectAnimator.ofFloat(spotLight1,
				"rotation", alfal1, alfa_glass1);
		anim8.setDuration(500);
		anim8.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				final Float angle = (Float) arg0.getAnimatedValue();
				clipLight(angle, light1, spot_x1);

			}

		});
		anim7_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				final Float angle = (Float) arg0.getAnimatedValue();
				clipLight(angle, light1, spot_x1);

			}

		});
		ObjectAnimator anim9 = ObjectAnimator.ofFloat(spotLight2, "rotation",
				alfal2, alfa_glass2);
		anim9.setDuration(500);
		anim9.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				final Float angle = (Float) arg0.getAnimatedValue();
				clipLight(angle, light2, spot_x2);

			}

		});
		anim7__.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				final Float angle = (Float) arg0.getAnimatedValue();
				clipLight(angle, light2, spot_x2);

			}

		});

		// Holder fade-in. When it ends, the tension music starts if sounds are enabled and the
		// player still exists.
		anim2 = ObjectAnimator.ofFloat(holder, "alpha", 0,
				val1);
		anim2.setDuration(500);

		anim2.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				if (CommonApplication.isSoundsEnabled() && mediaPlayer != null) {
					mediaPlayer.start();
				}
			};

			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				CommonApplication.stopSound(23);
			};
		});

		// The variables hold their latest values here. Title scale X and Y come first, then the
		// holder fade-in together with the delayed lamp rise. The highlight loop follows the
		// fade-in and the lights follow the lamp rise. The first swing waits for both the loop and
		// the lights.
		AnimatorSet.Builder b = animSet.play(anim1);
		b.with(anim);
		b.before(anim2);

		b = animSet.play(anim2);
		b.before(indexAnim);
		b.with(animLamps);

		b = animSet.play(anim7_);
		b.with(anim7__);
		b.after(indexAnim);

		b = animSet.play(lights);
		b.after(animLamps);
		b.before(anim7_);

		// The winner scales up and the holder fades out after the first swing. anim6 is reassigned
		// to the holder fade-out only after its scale-Y animator has been added.
		b = animSet.play(anim5);
		b.with(anim6);
		anim6 = ObjectAnimator.ofFloat(holder, "alpha", val1, 0);
		anim6.setDuration(500);
		b.with(anim6);

		b.after(anim7_);

		// Next the winner moves while both spotlights swing on. Then the flash appears and spins,
		// and once the flash's scale finishes, the value text and button come in.
		b = animSet.play(anim7);
		b.with(anim9);
		b.with(anim8);
		b.after(anim5);
		b = animSet.play(anim4);
		b.with(flashScaleX);
		b.with(flashScaleY);
		b.after(anim7);
		ObjectAnimator flashAlpha = ObjectAnimator.ofFloat(flash, "alpha", 0, val1);
		flashAlpha.setDuration(100);
		b.with(flashAlpha);

		// Only coin prizes pulse, between 1 and 1.5. Other prizes animate from 1 to 1, which
		// leaves their size unchanged.
		float valueTargetScale=isCoins?1.5f:1f;
		ObjectAnimator anim8_ = ObjectAnimator.ofFloat(valueText, "scaleX", val1,valueTargetScale);
		anim8_.setDuration(500);
		anim1 = ObjectAnimator.ofFloat(valueText, "scaleY", val1, valueTargetScale);
		anim1.setDuration(500);

		// Negative one repeats forever, and REVERSE makes each cycle shrink back to the start
		// size.
		anim1.setRepeatCount(-1);
		anim8_.setRepeatCount(-1);
		anim1.setRepeatMode(ValueAnimator.REVERSE);
		anim8_.setRepeatMode(ValueAnimator.REVERSE);

		AnimatorSet anim2__ = new AnimatorSet();

		// The keyframes 0, 0, 1 keep the button invisible for the first half of its 500 ms, then
		// fade it in.
		anim2 = ObjectAnimator.ofFloat(next, "alpha", 0,
				0, val1);
		anim2.setDuration(500);

		anim3 = ObjectAnimator.ofFloat(next, "scaleY", 0, val1);
		anim3.setDuration(500);

		anim2__.playTogether(anim2, anim3);
		// The set's interpolator applies to both child animators.
		anim2__.setInterpolator(new OvershootInterpolator());

		ObjectAnimator anim6_ = ObjectAnimator.ofFloat(valueText, "alpha", 0, val1);
		anim6_.setDuration(500);
		b = animSet.play(anim6_);
		b.with(anim8_);
		b.with(anim1);
		b.with(anim2__);
		b.after(flashScaleY);
		animSet.start();
	}

	public boolean isCoins;

	/**
	 * Chooses the winning index, labels and prize kind for type. It changes nothing when
	 * isMainAnimation is false.
	 */
	private void displayMegaBonus
	(int type)
	{
		if (isMainAnimation) {
		switch (type) {
		case SCRATCH:
			index = 3;
			buttonText = ctx
					.getString(R.string.scratch);
			text = ctx.getString(R.string.scratch_ticket);
			isCoins = false;
			break;
		case LUCKY_WHEEL:
			index = 1;
			buttonText = ctx
					.getString(R.string.spin);
			text = ctx
					.getString(R.string.lucky_wheel_spin);
			isCoins = false;
			break;
		default:
			// Random even index among the five glasses (0, 2 or 4)
			int farom1To5 = (int) (Math.round(Math.random() * 4));
			// Math.round(random * 4) gives 0 and 4 with chance 1/8 each, and 1, 2 and 3 with 1/4
			// each. Folding odd values down gives 0 a 3/8 chance, 2 a 1/2 chance and 4 a 1/8
			// chance.
			farom1To5 = (farom1To5 % 2 != 0) ? farom1To5 - 1 : farom1To5; 
			index = farom1To5;
			buttonText = ctx.getString(R.string.ok);
			// text is left as it was, because the coin label is built from value in onCreate.
			isCoins = true;
			break;

		}
		}

	}

	/**
	 * The beam length from the lamp to the winning glass's height is (spot_y - win_glass_y) /
	 * cos(angle), and sin(angle) gives the horizontal point it reaches. The light is clipped only
	 * while that point falls inside the winning glass. For example, an angle of 0, a lamp-to-glass
	 * distance of 300 and a light height of 1000 give a clip fraction of 0.7.
	 */
	private void clipLight(float angle, View light, float x_spot) {
		// An identity comparison: light1 uses the first lamp's height, and any other view uses the
		// second lamp's height.
		float spot_y = light == light1 ? spot_y1 : spot_y2;
		// For example, an angle of 60 degrees and a vertical distance of 300 give a beam length of
		// 600, which reaches about 520 to the right of the lamp.
		float ray_translatePerK = (float) ((spot_y - win_glass_y) / java.lang.Math
				.cos(Math.toRadians(angle)));
		float ray_translateX = x_spot + ray_translatePerK
				* (float) Math.sin(Math.toRadians(angle));
		
		// Left edge of the winning image in the same coordinates as win_glass_x; the image's
		// current translation is not included.
		float averageLeft = parent_of_glass.getLeft()+views[index].getLeft();

		// Outside the image's span the clip fraction is left unchanged, so the beam keeps its last
		// cut length.
		if (ray_translateX > averageLeft
				&& ray_translateX < averageLeft
						+ views[index].getWidth())
		 {
			((SpotLightView) light)
					.setClipFraction(1 - ray_translatePerK
							/ ((SpotLightView) light)
									.getHeight());
		}

	}

	/**
	 * Prize amount for coin bonuses, set by showDialog.
	 */
	public long value;
	/**
	 * duration, currIndex and oldIndex are the highlight loop's state and are reset on each run;
	 * index is the winning image, from 0 to 4.
	 */
	public int duration, currIndex, oldIndex, index;
	public String buttonText;
	public String text;

	public ObjectAnimator indexAnim;
	public SpotLightView light1;
	public SpotLightView light2;
	public ImageView flash;
	/**
	 * Top centre of the winning image, computed in animationOverHoneyComb and read by clipLight.
	 */
	public float win_glass_x;

	public float win_glass_y;

	/**
	 * In main mode this stores value and picks the prize before show(), because the first show
	 * runs onCreate, which reads them.
	 */
	public void showDialog(int id, long value
			) {
		if (isMainAnimation) {
			this.value = value;
			displayMegaBonus(id);
		}
		this.show();
	}

	public void setListener(MegaBonusDialogListener megaBonusDialogListener) {
		this.megaBonusDialogListener = megaBonusDialogListener;
	}

	/**
	 * Sets margins only when the view's layout params support them and leaves other views
	 * untouched; requestLayout applies the change.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * The reveal starts here because positions are valid only after layout, and in onCreate no
	 * layout pass has run yet. A null set means onStop ran, so the set and the lights it nulled
	 * are rebuilt. A set that is still running is left alone.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (animSet == null) {
			animSet = new AnimatorSet();
			light1 = (SpotLightView) findViewById(R.id.spotLight1);
			light2 = (SpotLightView) findViewById(R.id.spotLight2);
		}
		if (!animSet.isRunning() && hasFocus)
		{
			if (isMainAnimation) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			animationOverHoneyComb();}
		}
	}
}
