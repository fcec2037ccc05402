/*
 * Shows a dimmed full-screen overlay that highlights one target view with a bitmap copy of it and
 * a speech-balloon callout pointing at it, then removes itself and reports its index.
 * showWithSizes reads the target's window position and places the copy at the same spot. It then
 * builds the balloon on the side given by gravity, adds the overlay to parentView and fades it in.
 * A tap on the overlay or the balloon, or the optional auto-close timer, calls dismiss, which
 * fades out, removes the overlay and calls onDismissed(index). setIsLastItem and setStartDelay
 * only take effect if called before show, since buildBalloon and animateIn read them, and
 * parentView must already be laid out because the balloon size comes from its height.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

@SuppressLint("ViewConstructor")
public class FaqHelperView extends FrameLayout {

	/**
	 * Passed back unchanged to onDismissed so the caller can tell which item closed.
	 */
	public int										index;
	public String									text;
	public View										targetView;
	/**
	 * Filled by getLocationInWindow in showWithSizes and reused for the copy's margins.
	 */
	public int[]									location		= new int[2];
	public RectF									targetRect;
	public AnimatorSet								animatorSet;
	public Context									context;
	/**
	 * Multiplies the target's width and height for both targetRect and the copy's size.
	 */
	public float									scale;
	public Balloon									balloon;
	public ViewGroup								parentView;
	public FaqHelperInterface						listener;
	public ImageView								snapshotView;
	/**
	 * The side of the target the balloon sits on; any value other than LEFT, RIGHT, TOP or BOTTOM
	 * places it above the target with no arrow.
	 */
	public int										gravity;
	public long										startDelay;
	public boolean									isLastItem		= false;

	/**
	 * FaqHelperView Constructor
	 * 
	 * @param text
	 * @param targetView
	 * @param context
	 * @param parentView
	 * @param listener
	 *            may be passed nullable
	 * @param scale
	 */

	public FaqHelperView(int index, String text, View targetView, int gravity, FaqHelperInterface listener, Context context, ViewGroup parentView, float scale) {
		super(context);
		this.index = index;
		this.text = text;
		this.targetView = targetView;
		this.context = context;
		this.scale = scale;
		this.parentView = parentView;
		this.gravity = gravity;
		this.listener = listener;
		animatorSet = new AnimatorSet();
		// Starts invisible so animateIn can fade the overlay from 0 to 1.
		setAlpha(0f);
		setBackgroundColor(Color.argb(153, 0, 0, 0));// 0.6f opacity
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}


	/**
	 * Close faq automatically after X seconds
	 * 
	 * @param sec
	 */
	public void setAutoCloseAfterSec(int sec) {
		// Delay is in milliseconds, so 5 gives 5000 ms. A tap that dismissed it first has cleared
		// the click listener, and the timer then does nothing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasOnClickListeners()) dismiss();
			}
		}, sec * 1000);
	}
	
	
	public void setIsLastItem(){
		isLastItem = true;
	}
	

	public void setNoBackground() {
		setBackgroundColor(0);
	}
	

	public void setStartDelay(long startDelay){
		this.startDelay = startDelay;
	}
	


	public final void buildBalloon(float bubbleHightRatio, float bubbleWidthRatio, float bubbleTextSizeRatio) {
		// Sizes come from the parent's height; with show's ratios and a 1000 px parent, h is 260,
		// w is (int)(260 * 1.61) = 418 and the font is 33.8 px.
		int h = (int) (parentView.getHeight() * bubbleHightRatio);
		int w = (int) (h * bubbleWidthRatio);
		float fontSize = h * bubbleTextSizeRatio;

		MyTextView tv = new MyTextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tv.setGravity(Gravity.LEFT);
		tv.setTypeface(CommonApplication.getInstance().getJosefinSemiBoldFont());
		// Zero height with weight 1 lets the message fill the spare vertical space, which pushes
		// the NEXT or END label to the bottom of the balloon.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		lp3.gravity = Gravity.LEFT;
		lp3.weight = 1;
		
		
		MyTextView tvNextButton = new MyTextView(context);
		if (!isLastItem)
			tvNextButton.setText("NEXT >");
		else
			tvNextButton.setText("END >");
			
		tvNextButton.setTextColor(Color.WHITE);
		tvNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tvNextButton.setGravity(Gravity.LEFT);
		tvNextButton.setTypeface(CommonApplication.getInstance().getJosefinSemiBoldFont());
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.RIGHT;
		
		

		balloon = new Balloon(context, gravity, w, h);
		balloon.setOrientation(LinearLayout.VERTICAL);
		balloon.addView(tv, lp3);
		
		balloon.addView(tvNextButton, lp4);

		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(w, h);

		lp2.gravity = Gravity.TOP | Gravity.LEFT;
		// On the right, the left margin is targetRect.right and the top is centred on the target:
		// a target at top 100 with measured height 80 and h 260 gives 100 + 40 - 130 = 10.
		if (gravity == Gravity.RIGHT) {
			int corner = targetView.getMeasuredHeight() / 2;
			lp2.setMargins((int) (targetRect.right), (int) targetRect.top + corner - h / 2, 0, 0);
		} else if (gravity == Gravity.LEFT) {
			int corner = targetView.getMeasuredHeight() / 2;
			lp2.setMargins((int) (targetRect.left - w), (int) targetRect.top + corner - h / 2, 0, 0);
		} else if (gravity == Gravity.BOTTOM) {
			// Below the target the balloon is centred horizontally: for targetRect.left 200, width
			// 100 and w 418, the margin is 200 + 50 - 209 = 41.
			lp2.setMargins((int) (targetRect.left + (targetRect.width() / 2f) - (w / 2)), (int) targetRect.bottom, 0, 0);
		} else if (gravity == Gravity.TOP) {
			lp2.setMargins((int) (targetRect.left + (targetRect.width() / 2f) - (w / 2)), (int) targetRect.top - h, 0, 0);
		} else
		{
			// Any other gravity uses the same position as TOP.
			lp2.setMargins((int) (targetRect.left + (targetRect.width() / 2f) - (w / 2)), (int) targetRect.top - h, 0, 0);
		}
		addView(balloon, lp2);
	}

	/**
	 * Show the faq. Sets a click listener that dismisses the presentation
	 */
	
	public void show() {
		// Uses a balloon height of 26% of the parent, width 1.61 times that height, and text at
		// 13% of the height.
		showWithSizes(0.26f, 1.61f, 0.13f);
	}
	

	/**
	 * The background fades over 333 ms. The balloon grows from 30% scale after 111 ms and fades in
	 * after 199 ms, and the whole set waits startDelay first.
	 */
	public final void animateIn() {

		balloon.setAlpha(0f);
		balloon.setScaleX(0.3f);
		balloon.setScaleY(0.3f);
		ObjectAnimator background = ObjectAnimator.ofFloat(FaqHelperView.this, "alpha", 1f).setDuration(333);
		background.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		ObjectAnimator alpha = ObjectAnimator.ofFloat(balloon, "alpha", 1f).setDuration(333);
		alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		alpha.setStartDelay(199);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(balloon, "scaleX", 1f).setDuration(333);
		scaleX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		scaleX.setStartDelay(111);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(balloon, "scaleY", 1f).setDuration(333);
		scaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		scaleY.setStartDelay(111);
		
		animatorSet.setStartDelay(startDelay);
		animatorSet.playTogether(background, alpha, scaleX, scaleY);
		animatorSet.start();
	}
	
	
	public final void dismiss() {
		try {
			// Clearing both listeners first makes a later tap do nothing and turns the auto-close
			// timer into a no-op, because it checks hasOnClickListeners.
			setOnClickListener(null);
			balloon.setOnClickListener(null);
			animateOut();
		}
		catch (Exception e) { }
	}

	public final void animateOut() {
		// The fade-in is cancelled so two sets do not animate alpha at once; the fade-out starts
		// from whatever alpha was reached.
		if (animatorSet != null && animatorSet.isRunning())
			animatorSet.cancel();
		
		ObjectAnimator background = ObjectAnimator.ofFloat(FaqHelperView.this, "alpha", 0f).setDuration(333);
		background.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		ObjectAnimator alpha = ObjectAnimator.ofFloat(balloon, "alpha", 0f).setDuration(333);
		alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(background, alpha);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs only when the fade-out finishes. Removing the overlay also takes the
				// balloon and the copy with it, and the listener is told afterwards.
				try {
				parentView.removeView(FaqHelperView.this);
				parentView.removeView(balloon);
				if (listener != null)
					listener.onDismissed(index);
				} catch(Exception e) { e.printStackTrace();}
			}
		});
		animatorSet.start();

	}

	public void showWithSizes(float bubbleHightRatio, float bubbleWidthRatio, float bubbleTextSizeRatio) {
		// The order matters: targetRect and location must be set before createSnapshot and
		// buildBalloon read them, and the balloon must exist before animateIn and the listener
		// setup touch it.
		targetView.getLocationInWindow(location);
		// Only the right and bottom edges are scaled; the top-left corner is the unscaled window
		// position.
		targetRect = new RectF(location[0], location[1], location[0] + targetView.getWidth() * scale, location[1] + targetView.getHeight() * scale);
		createSnapshot();
		buildBalloon(bubbleHightRatio, bubbleWidthRatio, bubbleTextSizeRatio);
		parentView.addView(this);
		requestLayout();
		animateIn();
		setClickable(true);
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		setOnClickListener(l);
		// The balloon gets the same listener, so a tap on it dismisses the overlay too.
		balloon.setOnClickListener(l);
	}

	public final void createSnapshot() {
		snapshotView = new ImageView(context);
		// If taking the bitmap fails, the ImageView stays empty and only the dimmed overlay shows
		// at the target's spot.
		try {
			Bitmap snapshot = Utilities.snapshotView(targetView);
			snapshotView.setImageBitmap((Bitmap) snapshot);
		} catch (Exception e) {
		}
		// A zero-length animation sets alpha to 1 at once.
		ObjectAnimator.ofFloat(snapshotView, "alpha", 1f).setDuration(0).start();
		snapshotView.setClickable(false);
		// The copy has the target's scaled size at its window position, so it appears undimmed
		// above the overlay; it is added before the balloon, which therefore draws over it.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (targetView.getWidth() * scale), (int) (targetView.getHeight() * scale));
		lp.setMargins(location[0], location[1], 0, 0);
		addView(snapshotView, lp);

	}

	public class Balloon extends LinearLayout {
		/**
		 * arrowSide stays -1 unless gravity is one of the four sides, and that yields a balloon
		 * with no arrow.
		 */
		public int arrowSide = -1, width, height, arrowSize, arrowBase;
		public Paint borderPaint, fillPaint;
		public float strokeWidth;

		public Balloon(Context context, int gravity, int width, int height) {
			super(context);
			setAlpha(0f);
			this.width = width;
			this.height = height;
			// For h 260, arrowSize is 23, strokeWidth 6.44, arrowBase 46 and the border stroke
			// about 4.12 px.
			arrowSize = (int) (height * .09f);
			strokeWidth = 0.28f * arrowSize;
			// The arrow sits on the side facing the target, opposite the side the balloon is
			// placed on.
			if (gravity == Gravity.LEFT)
				arrowSide = Gravity.RIGHT;
			else if (gravity == Gravity.RIGHT)
				arrowSide = Gravity.LEFT;
			else if (gravity == Gravity.TOP)
				arrowSide = Gravity.BOTTOM;
			else if (gravity == Gravity.BOTTOM)
				arrowSide = Gravity.TOP;
			
			arrowBase = (int) (arrowSize * 2f);
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setColor(0xa5000000);
			borderPaint.setColor(0xff76c0d1);

			borderPaint.setStrokeWidth(strokeWidth * 0.64f);

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeCap(Paint.Cap.ROUND);
			borderPaint.setStrokeJoin(Paint.Join.ROUND);
			// Rounds every corner of the outline, including the arrow tip, with radius arrowSize /
			// 2.
			borderPaint.setPathEffect(new CornerPathEffect(arrowSize / 2));

			// A LinearLayout skips onDraw unless this is cleared, and the outline would then never
			// be drawn.
			setWillNotDraw(false);

			// The arrow side gets extra padding so the text stays clear of it: for h 260 and
			// gravity LEFT, padding is 13, giving left 10, top 6, right 35 and bottom 6.
			int padding = (int) (height * 0.05f);
			if (gravity == Gravity.LEFT) {
				setPadding((int) (padding * .77f), padding / 2, (int) (padding * 2.7f), padding / 2);
			} else if (gravity == Gravity.RIGHT)
				setPadding((int) (padding * 2.7f), padding / 2, (int) (padding * .77f), padding / 2);
			else if (gravity == Gravity.TOP)
				setPadding(padding, padding / 2, padding, (int) (padding * 2.4f));
			else if (gravity == Gravity.BOTTOM)
				setPadding(padding, (int) (padding * 2.4f), padding, padding / 2);
			else
				setPadding(padding, padding, padding, padding);
		}

		// Outline inset by strokeWidth, with the arrow on the side stored in the arrowSide field
		public final Path buildPath(int arrowSide, float strokeWidth) {
			// Seven points traced clockwise; the three arrow points stop 1.5 * strokeWidth short
			// of the edge, so the tip's stroke stays inside the view.
			PointF p1, p2, p3, p4, p5, p6, p7;

			if (this.arrowSide == Gravity.LEFT) {
				p1 = new PointF(arrowSize + strokeWidth, strokeWidth);
				p2 = new PointF(width - strokeWidth, strokeWidth);
				p3 = new PointF(width - strokeWidth, height - strokeWidth);
				p4 = new PointF(arrowSize + strokeWidth, height - strokeWidth);
				p5 = new PointF(arrowSize + strokeWidth, height / 2 + arrowBase / 2 - strokeWidth / 2);
				p6 = new PointF(1.5f * strokeWidth, height / 2);
				p7 = new PointF(arrowSize + strokeWidth, height / 2 - arrowBase / 2 + strokeWidth / 2);
			} else if (this.arrowSide == Gravity.RIGHT) {
				p1 = new PointF(strokeWidth, strokeWidth);
				p2 = new PointF(width - arrowSize - strokeWidth, strokeWidth);
				p3 = new PointF(width - arrowSize - strokeWidth, height / 2 - arrowBase / 2 + strokeWidth / 2);
				p4 = new PointF(width - 1.5f * strokeWidth, height / 2);
				p5 = new PointF(width - arrowSize - strokeWidth, height / 2 + arrowBase / 2 - strokeWidth / 2);
				p6 = new PointF(width - arrowSize - strokeWidth, height - strokeWidth);
				p7 = new PointF(strokeWidth, height - strokeWidth);
			} else if (this.arrowSide == Gravity.TOP) {
				p1 = new PointF(strokeWidth, arrowSize + strokeWidth);
				p2 = new PointF(width / 2 - arrowBase / 2 + strokeWidth / 2, arrowSize + strokeWidth);
				p3 = new PointF(width / 2, 1.5f * strokeWidth);
				p4 = new PointF(width / 2 + arrowBase / 2 - strokeWidth / 2, arrowSize + strokeWidth);
				p5 = new PointF(width - strokeWidth, arrowSize + strokeWidth);
				p6 = new PointF(width - strokeWidth, height - strokeWidth);
				p7 = new PointF(strokeWidth, height - strokeWidth);
			} else if (this.arrowSide == Gravity.BOTTOM) {
				p1 = new PointF(strokeWidth, strokeWidth);
				p2 = new PointF(width - strokeWidth, strokeWidth);
				p3 = new PointF(width - strokeWidth, height - arrowSize - strokeWidth);
				p4 = new PointF(width / 2 + arrowBase / 2 - strokeWidth / 2, height - arrowSize - strokeWidth);
				p5 = new PointF(width / 2, height - 1.5f * strokeWidth);
				p6 = new PointF(width / 2 - arrowBase / 2 + strokeWidth / 2, height - arrowSize - strokeWidth);
				p7 = new PointF(strokeWidth, height - arrowSize - strokeWidth);
			} else {
				// With no arrow, points p3 to p6 coincide and the path is a plain rectangle.
				p1 = new PointF(strokeWidth, strokeWidth);
				p2 = new PointF(width - strokeWidth, strokeWidth);
				p3 = new PointF(width - strokeWidth, height - strokeWidth);
				p4 = new PointF(width - strokeWidth, height - strokeWidth);
				p5 = new PointF(width - strokeWidth, height - strokeWidth);
				p6 = new PointF(width - strokeWidth, height - strokeWidth);
				p7 = new PointF(strokeWidth, height - strokeWidth);
			}

			Path path = new Path();
			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			path.lineTo(p3.x, p3.y);
			path.lineTo(p4.x, p4.y);
			path.lineTo(p5.x, p5.y);
			path.lineTo(p6.x, p6.y);
			path.lineTo(p7.x, p7.y);
			path.lineTo(p1.x, p1.y);
			path.close();
			return path;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The fill is drawn before the border so the stroke lies on top; both use half the
			// stroke width as the inset.
			canvas.drawPath(buildPath(arrowSide, strokeWidth * 0.5f), fillPaint);
			canvas.drawPath(buildPath(arrowSide, strokeWidth * 0.5f), borderPaint);
		}
	}

	/**
	 * Called once the fade-out ends and the overlay has been removed from the parent.
	 */
	public interface FaqHelperInterface {
		public void onDismissed(int index);
	}
	

}
