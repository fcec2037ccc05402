/*
 * Shows a full-screen purchase offer for one price point, with one of two inner layouts chosen by
 * the price point type. It also animates the layout's entrance, counts down to expiry and fades
 * out before dismissing. A setMeUp method stores the price point in itemToBuy and the remaining
 * time in expireTime, then calls show(). show() builds CrazyOfferView or SimpleOfferView on first
 * use; each reads itemToBuy in its constructor and inflates itself into inflateHere. playEntrance
 * waits on parentLayout, rebuilds and starts self-restarting animator sets, and starts the
 * countdown. The countdown's finish or the close button runs closeDialog, and dismiss cancels the
 * views' animators and the timer.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.OfferDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.PricePointType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;

public class OfferDialog extends Dialog {

    public static final String TAG = "OfferDialog";
    //Components
    public Context context;
    /**
     * Root of offer_dialog, looked up in onCreate. show() scales it by screen size, playEntrance
     * runs its work through Utilities.runAfterLayout on it, and particles are drawn inside it.
     */
    public FrameLayout parentLayout;
    /**
     * Container that the active offer view's root is added to and removed from. Its layer type is
     * switched to hardware only while a root pop-in runs with ads enabled.
     */
    public FrameLayout inflateHere;
    public CrazyOfferView crazyOfferView;
    public SimpleOfferView simpleOfferView;
    /**
     * Price point being shown. setMeUpFinal sets it before show(), and both offer view
     * constructors and entrance builders read it. It is compared by identity to decide whether
     * existing views are torn down.
     */
    public CheckoutPricePointResponse itemToBuy;
    /**
     * Held weakly and read only when a particle system is created, so the dialog does not keep the
     * activity alive.
     */
    public WeakReference<Activity> activity;

    //Listeners
    public OfferDialogListener offerDialogListener;

    /**
     * Zero means unset. After setMeUpFinal it holds the remaining milliseconds given to the
     * countdown, which copies the value when it starts, so later changes do not affect a running
     * timer.
     */
    public long expireTime = 0;

    /**
     * Cleared by every setMeUpFinal call that gets past the null check, so the absolute reading
     * applies to one call only.
     */
    private boolean expireTimeIsAbsolute = false;

    /**
     * At most one countdown runs per dialog. visualCountDownTimer cancels the previous one before
     * replacing it, and closeDialog and dismiss cancel it too.
     */
    public CountDownTimer countDownTimerExpire;

    public CheckoutPricePointResponse getItemToBuy() {
        return itemToBuy;
    }

    /**
     * The theme is passed to Dialog here; the window animation style is set later in onCreate.
     */
    public OfferDialog(Context context, Activity activity, OfferDialogListener offerDialogListener) {
        super(context, R.style.FullScreenNoAnimDialogTheme);
        this.context = context;
        this.activity = new WeakReference<>(activity);
        this.offerDialogListener = offerDialogListener;
    }

    //-------------- Private Common Anim util methods ----------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back-press cancellation on a Dialog goes through dismiss(), so the override below still
        // stops the animations and the timer.
        setCancelable(true);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Call to dialog animation
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        setContentView(R.layout.offer_dialog);

        // Both containers exist only after onCreate, which Dialog runs on the first show(). Any
        // code that touches parentLayout or inflateHere needs that to have happened.
        parentLayout = (FrameLayout) findViewById(R.id.parentLayout);
        inflateHere = (FrameLayout) findViewById(R.id.offer_inflateHere);

    }

    /**
     * Scales a view uniformly by screen size class: LARGE gives 1.35, XLARGE gives 1.7, and every
     * other size gives 1.0. Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits, so the
     * other screenLayout flags cannot change the result.
     */
    private void scaleViewXY(View view) {
        int screenLayout = (getContext().getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK;
        float xy;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                xy = 1.35f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                xy = 1.7f;
                break;
            default:
                xy = 1.0f;
        }
        view.setScaleX(xy);
        view.setScaleY(xy);
    }


    /**
     * Listeners are removed before cancel and end because the looping sets restart themselves from
     * onAnimationEnd. Without that removal, cancel or end would fire the listener and start the
     * set again. Null is ignored, so fields that were never built can be passed.
     */
    private void killAnimSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.end();
        }
    }

    /**
     * With one value, the animator starts from the view's current alpha and ends at 0 immediately
     * because the duration is 0.
     */
    private void alphaZeroMe(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(0).start();
    }

    /**
     * Zero and negative times both show as formatMinutesSeconds(0), so a late tick or a past
     * deadline never prints a negative time.
     */
    private void updateHourlyBonus(TextView txtBonusTime, long time) {
        if (time > 0 ) {
            txtBonusTime.setText(Utilities.formatMinutesSeconds(time));
        } else {
            txtBonusTime.setText(Utilities.formatMinutesSeconds(0));
        }
    }

    /**
     * Shared by the close buttons of both layouts. Disabling the tapped button first keeps
     * repeated taps from starting more fade-outs while the first one runs; closeDialog(0) begins
     * the fade at once.
     */
    public View.OnClickListener closeBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            closeDialog(0);
        }
    };

    //-------------- Common Anims ----------------

    private AnimatorSet viewShowAnimSet(View view, long startDelay, float scale) {
        // Builds, without starting, a pop-in: alpha goes from 0 to 1 in 166 ms with SINE_OUT while
        // scale goes from the given value to 1 in 333 ms with BACK_OUT. The view is put at alpha 0
        // and at the start scale right away, so it stays hidden during any start delay. For
        // example, scale 0.7 grows from 70% to full size.
        AnimatorSet as = new AnimatorSet();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(166);
        view.setAlpha(0);
        // A scale of exactly 1.0 leaves the view's current scale as it is.
        if (scale != 1.0f) {
            view.setScaleX(scale);
        }
        if (scale != 1.0f) {
            view.setScaleY(scale);
        }
        objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f).setDuration(333);
        objectAnimator2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f).setDuration(333);
        objectAnimator3.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

        as.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        as.setStartDelay(startDelay);

        return as;
    }

    /**
     * Same pop-in, but it fades the background drawable's alpha from 0 to 255 and leaves the
     * view's own alpha alone. Unlike viewShowAnimSet, it does not zero anything first, so callers
     * set the drawable alpha to 0 themselves. A null view, or one without a background, gets an
     * empty set.
     */
    private AnimatorSet viewShowDrawableAnimSet(View view, long startDelay, float scale) {
        AnimatorSet as = new AnimatorSet();
        if (view != null && view.getBackground() != null) {

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(view.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(166);
            if (scale != 1.0f) {
                view.setScaleX(scale);
            }
            if (scale != 1.0f) {
                view.setScaleY(scale);
            }
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f).setDuration(333);
            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f).setDuration(333);
            objectAnimator3.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

            as.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
            as.setStartDelay(startDelay);
        }

        return as;
    }

    /**
     * Default pop-in scale is 0.7.
     */
    private AnimatorSet viewShowAnimSet(View view, long startDelay) {
        return viewShowAnimSet(view, startDelay, 0.7f);
    }

    /**
     * No delay and the default 0.7 scale.
     */
    private AnimatorSet viewShowAnimSet(View view) {
        return viewShowAnimSet(view, 0, 0.7f);
    }

    /**
     * Builds an endless pulse of two texts. t1 grows to 1.2x in 500 ms and shrinks back starting
     * at 516 ms; t2 grows at 699 ms and shrinks at 1215 ms. Each round lasts as long as its
     * longest child, which is the calmDown hold. The set is not started here, and only
     * killAnimSet, which drops the restart listener, stops it.
     */
    private AnimatorSet txtLoopAnimator(TextView t1, MyTextView t2) {

        // First forward step of the loop, move from scale 1.0f to scale 1.2f
        AnimatorSet as1 = new AnimatorSet();
        ObjectAnimator obj1a = ObjectAnimator.ofFloat(t1, "scaleX", 1.0f, 1.2f).setDuration(500);
        obj1a.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator obj1b = ObjectAnimator.ofFloat(t1, "scaleY", 1.0f, 1.2f).setDuration(500);
        obj1b.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        as1.playTogether(obj1a, obj1b);

        // Second forward step of the loop, move from scale 1.2f to scale 1.0f
        AnimatorSet as2 = new AnimatorSet();
        ObjectAnimator obj2a = ObjectAnimator.ofFloat(t1, "scaleX", 1.2f, 1.0f).setDuration(500);
        obj2a.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator obj2b = ObjectAnimator.ofFloat(t1, "scaleY", 1.2f, 1.0f).setDuration(500);
        obj2b.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        as2.playTogether(obj2a, obj2b);
        // Begins 16 ms after the 500 ms grow step ends, giving a short hold at 1.2x.
        as2.setStartDelay(516);

        // ----- Second text scale loop -------

        // Third forward step of the loop, move from scale 1.0f to scale 1.2f
        AnimatorSet as1b = new AnimatorSet();
        ObjectAnimator obj1c = ObjectAnimator.ofFloat(t2, "scaleX", 1.0f, 1.2f).setDuration(500);
        obj1c.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator obj1d = ObjectAnimator.ofFloat(t2, "scaleY", 1.0f, 1.2f).setDuration(500);
        obj1d.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        as1b.playTogether(obj1c, obj1d);
        // t2 trails t1 by 699 ms, so the two texts pulse one after the other rather than in step.
        as1b.setStartDelay(699);

        // Fourth forward step of the loop, move from scale 1.2f to scale 1.0f
        AnimatorSet as2b = new AnimatorSet();
        ObjectAnimator obj2c = ObjectAnimator.ofFloat(t2, "scaleX", 1.2f, 1.0f).setDuration(500);
        obj2c.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator obj2d = ObjectAnimator.ofFloat(t2, "scaleY", 1.2f, 1.0f).setDuration(500);
        obj2d.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        as2b.playTogether(obj2c, obj2d);
        as2b.setStartDelay(1215);

        // Delay after a loop sequence is complete
        ObjectAnimator calmDown = ObjectAnimator.ofFloat(t2, "scaleX", 1.0f, 1.0f).setDuration(1516);
        // calmDown animates scaleX from 1.0 to 1.0, so nothing visibly moves. It only keeps the
        // set running until 1731 + 1516 = 3247 ms, which adds a rest of about 1.5 s after t2
        // settles at 1715 ms.
        calmDown.setStartDelay(1731);

        final AnimatorSet loopingAnim = new AnimatorSet();
        // Restarting from the end callback is what makes the loop endless. The set is final so the
        // listener can refer to it.
        loopingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loopingAnim.start();
            }
        });
        loopingAnim.playTogether(as1, as2, as1b, as2b, calmDown);
        return loopingAnim;
    }

    /**
     * Spins the view one full turn counter-clockwise, from 0 to -360 degrees, in 833 ms, then
     * repeats. The first run waits for whatever delay the caller set. From the first end on, the
     * listener sets the delay to 2666 ms, so each later spin starts 833 + 2666 = 3499 ms after the
     * previous one. Restarting from 0 after -360 looks seamless because both angles are the same
     * orientation.
     */
    private AnimatorSet hourglassAnim(View v) {
        final AnimatorSet as1 = new AnimatorSet();
        ObjectAnimator hourglassAnim = ObjectAnimator.ofFloat(v, "rotation", 0f, -360f).setDuration(833);
        hourglassAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        as1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                as1.setStartDelay(2666);
                as1.start();
            }
        });
        as1.playTogether(hourglassAnim);
        return as1;
    }

  //-------------- Crazy Offer ----------------

    public class CrazyOfferView {

        // Root view
        public View rootView;
        /**
         * Found in the dialog's own layout, not in rootView, so removing rootView does not hide
         * it. releaseOfferViews sets it GONE separately.
         */
        public ImageView crownView;

        // Components
        public FrameLayout ribbonLayout; // A subset of rootView
        public MyTextView expireTimeText;
        public Button buyBtn;
        public MyTextView whatToBuyText;
        public MyTextView forOnlyText;
        public MyTextView exPriceText;
        public MyTextView priceText;
        public MyTextView titleText;
        public MyTextView vipBoxText;
        public MyTextView expiresText;
        public ImageView goodIcon;
        public ImageView hourGlassView;

        public ImageView lightsA;
        public ImageView lightsB;
        /**
         * Crown slide distance in pixels, negative so the crown moves up. playEntrance sets it to
         * -12% of the crown height; for example, a 200 px crown gives -24. It stays 0 until then,
         * so a slide built earlier has no movement.
         */
        public float slideOffset;
        /**
         * Kept so releaseParticles can stop the emitters; each one is replaced when emitParticles
         * runs again.
         */
        public ParticleSystem leftParticles;
        public ParticleSystem rightParticles;

        // Anims
        public AnimatorSet introAnim;
        public AnimatorSet slideAnim;
        public AnimatorSet sparkleAnim;
        public AnimatorSet priceLoopAnim;
        public AnimatorSet hourGlassAnim;

        /**
         * Reads itemToBuy, so it must be set first. Inflates the layout into inflateHere, fills
         * the texts from the price point and leaves the animated views at alpha 0, so nothing
         * appears before the entrance plays.
         */
        @SuppressLint("InflateParams")
        public CrazyOfferView() {
            crownView = (ImageView) OfferDialog.this.findViewById(R.id.crazyCrownImg);
            crownView.setImageResource(R.drawable.inst_offer_crazy_crown);
            crownView.setVisibility(View.VISIBLE);

            // Inflating with a null parent, hence the lint suppression, means the root's layout_
            // attributes from XML are not applied.
            rootView = getLayoutInflater().inflate(R.layout.offer_crazy_layout, null);
            inflateHere.addView(rootView);

            ribbonLayout = (FrameLayout) rootView.findViewById(R.id.crazyRibbonLayout);
            buyBtn = (Button) rootView.findViewById(R.id.crazyBuyBtn);
            hourGlassView = (ImageView) rootView.findViewById(R.id.crazyHourGlass);
            goodIcon = (ImageView) rootView.findViewById(R.id.crazyVirtualGoodType);
            lightsA = (ImageView) rootView.findViewById(R.id.crazyImgLights1);
            lightsB = (ImageView) rootView.findViewById(R.id.crazyImgLights2);
            expiresText = (MyTextView) rootView.findViewById(R.id.crazyTxtExpiresIn);
            expireTimeText = (MyTextView) rootView.findViewById(R.id.crazyTxtExpireTime);
            titleText = (MyTextView) rootView.findViewById(R.id.crazyTxtTitle);
            whatToBuyText = (MyTextView) rootView.findViewById(R.id.crazyTxtWhatToBuy);
            forOnlyText = (MyTextView) rootView.findViewById(R.id.crazyTxtForOnly);
            exPriceText = (MyTextView) rootView.findViewById(R.id.crazyTxtExPrice);
            priceText = (MyTextView) rootView.findViewById(R.id.crazyTxtPrice);
            vipBoxText = (MyTextView) rootView.findViewById(R.id.crazyVipBoxTxt);

            expiresText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            expireTimeText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            titleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            whatToBuyText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            forOnlyText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            exPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());

            // Any type other than CHIPS gets the diamonds art. The "$1" placeholder in the layout
            // text is replaced with the good's name.
            if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
                goodIcon.setBackgroundResource(R.drawable.inst_offer_crazy_chips);
                whatToBuyText.setText(whatToBuyText.getText().toString().replace("$1", context.getString(R.string.chips)));
            } else {
                goodIcon.setBackgroundResource(R.drawable.inst_offer_crazy_diamonds);
                whatToBuyText.setText(whatToBuyText.getText().toString().replace("$1", context.getString(R.string.diamonds)));
            }

            // Shadow with radius 2, offset 2 px right and 2 px down, in black.
            priceText.setShadowLayer(2, 2, 2, Color.BLACK);
            whatToBuyText.setShadowLayer(2, 2, 2, Color.BLACK);
            titleText.setShadowLayer(2, 2, 2, Color.BLACK);
            forOnlyText.setShadowLayer(2, 2, 2, Color.BLACK);

            // These views stay invisible until buildEntrance fades them in. The lights are hidden
            // through their background drawables because they are faded that way, not through view
            // alpha.
            OfferDialog.this.alphaZeroMe(rootView);
            OfferDialog.this.alphaZeroMe(crownView);
            lightsA.getBackground().setAlpha(0);
            lightsB.getBackground().setAlpha(0);
            OfferDialog.this.alphaZeroMe(whatToBuyText);
            OfferDialog.this.alphaZeroMe(priceText);
            OfferDialog.this.alphaZeroMe(vipBoxText);

            // Built while slideOffset is still 0; buildEntrance replaces both sets once the offset
            // is known.
            slideAnim = buildSlide();
            sparkleAnim = buildSparkle();

            String name = context.getResources().getString(itemToBuy.virtual_good_type == VirtualGoodType.CHIPS ? R.string.chips : R.string.diamonds);
            titleText.setText(itemToBuy.description);
            // The price fields are appended as they are after a dollar sign, with a trailing
            // space.
            priceText.setText("$" + itemToBuy.price + " ");
            exPriceText.setText("$" + itemToBuy.xprice + " ");
            whatToBuyText.setText(FormatMoney.formatCompact(itemToBuy.value) + " " + name);
            vipBoxText.setText(FormatMoney.formatCompact(itemToBuy.loyalty_points));
            // With no loyalty points the box is removed from layout, and vipBoxFade keeps its
            // alpha at 0 as well.
            if (itemToBuy.loyalty_points == 0) {
                vipBoxText.setVisibility(View.GONE);
            }

            // Buying is handed to the listener in full; the dialog takes no other action here.
            rootView.findViewById(R.id.crazyBuyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offerDialogListener.onBuyClicked();
                }
            });
            rootView.findViewById(R.id.crazyCloseBtn).setOnClickListener(closeBtnOnClickListener);
        }

        /**
         * releaseParticles(true) stops the emitters and also drops them. Each set goes through
         * killAnimSet so the self-restarting ones cannot start again. The sets nested inside
         * introAnim are stopped with it.
         */
        public void cancelAnims() {
            releaseParticles(true);
            killAnimSet(introAnim);
            killAnimSet(slideAnim);
            killAnimSet(sparkleAnim);
            killAnimSet(priceLoopAnim);
            killAnimSet(hourGlassAnim);
        }

        /**
         * Fades rootView from 1, and the crown from its current alpha, to 0 in 333 ms. It is not
         * started here; closeDialog adds the dismiss listener and starts it.
         */
        public final AnimatorSet buildFadeOut() {
            AnimatorSet as = new AnimatorSet();

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f).setDuration(333);
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(crownView, "alpha", crownView.getAlpha(), 0.0f).setDuration(333);
            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            as.playTogether(objectAnimator1,objectAnimator2);

            return as;
        }

        /**
         * Resets the views to hidden and the crown to its raised position, then returns one set
         * whose children all start together. Each child keeps its own delay: root pop-in at 500
         * ms, lights and texts at 667, crown at 667, VIP box at 777, button, ribbon and hourglass
         * pop-in at 816, sparkle at 833, hourglass spin at 2000. It overwrites the slide, sparkle,
         * price loop and hourglass fields, so the previous sets must already be stopped.
         */
        public final AnimatorSet buildEntrance() {
            OfferDialog.this.alphaZeroMe(rootView);
            OfferDialog.this.alphaZeroMe(crownView);
            lightsA.getBackground().setAlpha(0);
            lightsB.getBackground().setAlpha(0);
            // The crown starts raised by slideOffset so crownGroup can drop it to 0.
            crownView.setTranslationY(slideOffset);

            AnimatorSet entrance = new AnimatorSet();

            //rootView bounce
            AnimatorSet rootViewShow = OfferDialog.this.viewShowAnimSet(rootView, 0, 1.1f);
            // Overrides the 0 passed above. The root shrinks from 1.1x to full size starting at
            // 500 ms.
            rootViewShow.setStartDelay(500);

            AnimatorSet lightsShowA = OfferDialog.this.viewShowDrawableAnimSet(lightsA, 667, 1.1f);
            AnimatorSet lightsShowB = OfferDialog.this.viewShowDrawableAnimSet(lightsB, 667, 1.1f);

            sparkleAnim = buildSparkle();
            // Starts just after the lights begin fading in at 667 ms.
            sparkleAnim.setStartDelay(833);

            ObjectAnimator crownAlpha = ObjectAnimator.ofFloat(crownView, "alpha", 0.0f, 1.0f).setDuration(83);
            crownAlpha.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

            // The start value is read after translationY was set to slideOffset above, so the
            // crown drops from slideOffset to 0 in 333 ms.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(crownView, "translationY", crownView.getTranslationY(), 0).setDuration(333);
            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

            AnimatorSet crownGroup = new AnimatorSet();
            // Rebuilt now that slideOffset is known. It starts 333 ms into crownGroup, which is
            // 667 + 333 = 1000 ms into the entrance, just as the 333 ms crown drop ends.
            slideAnim = buildSlide();
            slideAnim.setStartDelay(333);
            crownGroup.playTogether(crownAlpha, objectAnimator2, slideAnim);
            crownGroup.setStartDelay(667);

            //Prize title FadeIn + ScaleLoop
            priceLoopAnim = OfferDialog.this.txtLoopAnimator(whatToBuyText, priceText);
            priceLoopAnim.setStartDelay(667);

            // Has one target value, so it animates from the current alpha, which the constructor
            // set to 0. The target is 1 when loyalty points exist and 0 otherwise, which keeps the
            // box hidden.
            ObjectAnimator vipBoxFade = ObjectAnimator.ofFloat(vipBoxText, "alpha", itemToBuy.loyalty_points > 0 ? 1.0f : 0.0f).setDuration(266);
            vipBoxFade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            vipBoxFade.setStartDelay(777);


            AnimatorSet btnAndRibbon = new AnimatorSet();
            // All three use the default 0.7 pop-in scale.
            btnAndRibbon.playTogether(OfferDialog.this.viewShowAnimSet(buyBtn), OfferDialog.this.viewShowAnimSet(ribbonLayout), OfferDialog.this.viewShowAnimSet(hourGlassView));
            btnAndRibbon.setStartDelay(816);

            hourGlassAnim = OfferDialog.this.hourglassAnim(hourGlassView);
            // The first spin comes 2000 ms into the entrance; after that the 2666 ms delay set
            // inside hourglassAnim applies.
            hourGlassAnim.setStartDelay(2000);

            entrance.playTogether(rootViewShow, lightsShowA, lightsShowB, crownGroup, OfferDialog.this.viewShowAnimSet(whatToBuyText, 667), OfferDialog.this.viewShowAnimSet(priceText, 667), vipBoxFade, priceLoopAnim, sparkleAnim, btnAndRibbon, hourGlassAnim);

            // Hooks the root pop-in. While ads are enabled, inflateHere uses a hardware layer only
            // for the pop-in's duration.
            rootViewShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (CommonApplication.getInstance().adsEnabled) {
                        inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops a sound by its numeric id once the pop-in ends.
                    CommonApplication.stopSound(26);
                    if (CommonApplication.getInstance().adsEnabled) {
                        inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    // Stops any emitters left from an earlier entrance but keeps the references;
                    // new ones replace them below.
                    releaseParticles(false);

                    if (itemToBuy.virtual_good_type == VirtualGoodType.DIAMONDS) {
                        // Used only as a timer: the end callback fires after the 333 ms delay plus
                        // ValueAnimator's default 300 ms duration, about 633 ms after the pop-in
                        // ends. The right side's timer ends about 967 ms after.
                        final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0);
                        valueAnimator1.setStartDelay(333);
                        valueAnimator1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The returned emitter is stored so releaseParticles can stop it
                                // later.
                                leftParticles = emitParticles(leftParticles, rootView.findViewById(R.id.crazyLeftParticles));


                            }
                        });
                        valueAnimator1.start();

                        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0);
                        valueAnimator2.setStartDelay(667);
                        valueAnimator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rightParticles = emitParticles(rightParticles, rootView.findViewById(R.id.crazyRightParticles));
                            }
                        });
                        valueAnimator2.start();
                    }
                }
            });

            return entrance;
        }

        /**
         * The work runs through Utilities.runAfterLayout on parentLayout and reads
         * crownView.getHeight(), which is 0 until the crown has been laid out.
         */
        public void playEntrance() {
            Utilities.runAfterLayout(parentLayout, new Runnable() {
                @Override
                public void run() {
                    // Must come first because buildEntrance overwrites the animation fields.
                    // Otherwise the old self-restarting sets would keep looping with no reference
                    // left to stop them.
                    CrazyOfferView.this.cancelAnims();
                    slideOffset = -crownView.getHeight() * 0.12f;
                    introAnim = CrazyOfferView.this.buildEntrance();
                    introAnim.start();

                    // Each entrance restarts the countdown from expireTime, and
                    // visualCountDownTimer cancels the previous timer.
                    OfferDialog.this.visualCountDownTimer(expireTimeText, expireTime);
                }
            });
        }

        /**
         * all=false stops and cancels the emitters but keeps the fields, because they are about to
         * be replaced. all=true also clears them, as cancelAnims does.
         */
        public final void releaseParticles(boolean all) {
            if (leftParticles != null) {
                leftParticles.stopEmitting();
                leftParticles.cancel();

                if (all) {
                    leftParticles = null;
                }
            }
            if (rightParticles != null) {
                rightParticles.stopEmitting();
                rightParticles.cancel();

                if (all) {
                    rightParticles = null;
                }
            }
        }

        /**
         * Returns the new emitter, which the caller keeps so releaseParticles can stop it.
         */
        public final ParticleSystem emitParticles(ParticleSystem particles, View focusView) {
            // Holds up to 500 particles using the gift flash drawable, each living 1200 ms. It is
            // created from the weakly held activity.
            ParticleSystem particleSystem = new ParticleSystem(activity.get(), 500, R.drawable.video_reward_gift_back_flash, 1200);
            // Particles are drawn inside the dialog's parentLayout rather than the activity's own
            // view tree, so they appear over the dialog.
            particleSystem.setParentViewGroup(parentLayout);
            particleSystem.setScaleRange(0.2f, 0.5f);
            particleSystem.setRotationSpeedRange(90f, 180f);
            particleSystem.setFadeOut(200, new AccelerateInterpolator());
            particleSystem.setScaleFactor(1.0f);
            particleSystem.emitWithGravity(focusView, 0, 1);
            return particleSystem;
        }

        /**
         * Makes the crown bob: 0 to slideOffset in 1516 ms, then back, which is 3032 ms per cycle,
         * restarting itself on end. slideOffset is captured when the set is built, so the set has
         * to be rebuilt after the offset changes.
         */
        public final AnimatorSet buildSlide() {
            final AnimatorSet slideAnim = new AnimatorSet();

            ObjectAnimator obj3a = ObjectAnimator.ofFloat(crownView, "translationY", 0, slideOffset).setDuration(1516);
            obj3a.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

            ObjectAnimator obj3b = ObjectAnimator.ofFloat(crownView, "translationY", slideOffset, 0).setDuration(1516);
            obj3b.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

            slideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    slideAnim.start();
                }
            });
            slideAnim.playSequentially(obj3a, obj3b);
            return slideAnim;
        }

        /**
         * Flashes the two light textures in turns. In each half, one light jumps to 255 and fades
         * to 30% in 222 ms while the other is set instantly. 255 * 0.3 = 76.5, truncated to 76.
         * Zero-duration steps change values instantly, so a cycle has 444 ms of motion. A missing
         * light or background gives an empty, non-looping set.
         */
        public final AnimatorSet buildSparkle() { // texture fade out / in
            final AnimatorSet sparkleAnim = new AnimatorSet();

            if (lightsA == null || lightsB == null || lightsA.getBackground() == null || lightsB.getBackground() == null) {
                return sparkleAnim;
            }

            ObjectAnimator obj1a = ObjectAnimator.ofPropertyValuesHolder(lightsA.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, (int) (255f * 0.3f))).setDuration(0);
            ObjectAnimator obj1b = ObjectAnimator.ofPropertyValuesHolder(lightsB.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(0);
            ObjectAnimator obj1c = ObjectAnimator.ofPropertyValuesHolder(lightsA.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, (int) (255f * 0.3f))).setDuration(222);

            ObjectAnimator obj2a = ObjectAnimator.ofPropertyValuesHolder(lightsA.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(0);
            ObjectAnimator obj2b = ObjectAnimator.ofPropertyValuesHolder(lightsB.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, (int) (255f * 0.3f))).setDuration(0);
            ObjectAnimator obj2c = ObjectAnimator.ofPropertyValuesHolder(lightsB.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, (int) (255f * 0.3f))).setDuration(222);

            AnimatorListenerAdapter ala = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the entrance delay so only the first round waits 833 ms; later rounds
                    // follow one another directly.
                    sparkleAnim.setStartDelay(0);
                    sparkleAnim.start();
                }
            };

            sparkleAnim.addListener(ala);
            sparkleAnim.playSequentially(obj1a, obj1b, obj1c, obj2a, obj2b, obj2c);

            return sparkleAnim;
        }
    }

    //-------------- Simple Offer ----------------

    public class SimpleOfferView {

        // Root view
        public View rootView;

        // Components
        public LinearLayout ribbonLayout; // A subset of rootView
        public MyTextView expireTimeText;
        public Button buyBtn;
        public MyTextView whatToBuyText;
        public MyTextView forOnlyText;
        public MyTextView exPriceText;
        public MyTextView priceText;
        public MyTextView titleText;
        public MyTextView vipBoxText;
        public MyTextView expiresText;
        public ImageView goodIcon;
        public ImageView hourGlassView;

        /**
         * Frames whose background drawables pulse behind the good icon; their alpha is animated,
         * not the frames'.
         */
        public FrameLayout glowA;
        public FrameLayout glowB;
        public AnimatorSet glowAnimA;
        public AnimatorSet glowAnimB;
        // Anims
        public AnimatorSet showAnim;
        public AnimatorSet priceLoopAnim;
        public AnimatorSet hourGlassAnim;

        @SuppressLint("InflateParams")
        public SimpleOfferView() {
            rootView = getLayoutInflater().inflate(R.layout.offer_simple_layout, null);
            inflateHere.addView(rootView);

            ribbonLayout = (LinearLayout) rootView.findViewById(R.id.simpleRibbonLayout);
            buyBtn = (Button) rootView.findViewById(R.id.simpleBuyBtn);
            hourGlassView = (ImageView) rootView.findViewById(R.id.simpleHourGlass);
            goodIcon = (ImageView) rootView.findViewById(R.id.simpleImgVirtualGoodType);
            glowA = (FrameLayout) rootView.findViewById(R.id.simpleImgVirtualGoodTypeGlowA);
            glowB = (FrameLayout) rootView.findViewById(R.id.simpleImgVirtualGoodTypeGlowB);
            expiresText = (MyTextView) rootView.findViewById(R.id.simpleTxtExpires);
            expireTimeText = (MyTextView) rootView.findViewById(R.id.simpleTxtExpireTime);
            titleText = (MyTextView) rootView.findViewById(R.id.simpleTxtTitle);
            whatToBuyText = (MyTextView) rootView.findViewById(R.id.simpleTxtWhatToBuy);
            forOnlyText = (MyTextView) rootView.findViewById(R.id.simpleTxtForOnly);
            exPriceText = (MyTextView) rootView.findViewById(R.id.simpleTxtExPrice);
            priceText = (MyTextView) rootView.findViewById(R.id.simpleTxtPrice);
            vipBoxText = (MyTextView) rootView.findViewById(R.id.simpleVipBoxTxt);

            expiresText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            expireTimeText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            titleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            whatToBuyText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            forOnlyText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            exPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());

            if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
                goodIcon.setBackgroundResource(R.drawable.inst_offer_chips);
                // Chips and diamonds each have their own icon and two glow drawables, and any type
                // other than CHIPS gets the diamonds set.
                glowA.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inst_offer_chips_glow1));
                glowB.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inst_offer_chips_glow2));
                whatToBuyText.setText(whatToBuyText.getText().toString().replace("$1", context.getString(R.string.chips)));
                // Size in raw pixels, not scaled by density: 38 for chips and 30 otherwise.
                whatToBuyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
            } else {
                goodIcon.setBackgroundResource(R.drawable.inst_offer_diamonds);
                glowA.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inst_offer_diamonds_glow1));
                glowB.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inst_offer_diamonds_glow2));
                whatToBuyText.setText(whatToBuyText.getText().toString().replace("$1", context.getString(R.string.diamonds)));
                whatToBuyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            }

            priceText.setShadowLayer(2, 2, 2, Color.BLACK);
            whatToBuyText.setShadowLayer(2, 2, 2, Color.BLACK);
            titleText.setShadowLayer(2, 2, 2, Color.BLACK);
            forOnlyText.setShadowLayer(2, 2, 2, Color.BLACK);

            ((FrameLayout) rootView.findViewById(R.id.simpleFrameFirstTime)).setVisibility(View.VISIBLE);

            String name = context.getResources().getString(itemToBuy.virtual_good_type == VirtualGoodType.CHIPS ? R.string.chips : R.string.diamonds);
            titleText.setText(itemToBuy.description);
            priceText.setText("$" + itemToBuy.price + " ");
            exPriceText.setText("$" + itemToBuy.xprice + " ");
            whatToBuyText.setText(FormatMoney.formatCompact(itemToBuy.value) + " " + name);
            vipBoxText.setText(FormatMoney.formatCompact(itemToBuy.loyalty_points));
            // With no loyalty points the box is removed from layout, and vipBoxFade keeps its
            // alpha at 0.
            if (itemToBuy.loyalty_points == 0) {
                vipBoxText.setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.simpleBuyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offerDialogListener.onBuyClicked();
                }
            });
            rootView.findViewById(R.id.simpleCloseBtn).setOnClickListener(closeBtnOnClickListener);
        }

        /**
         * This view has no particles, so only the animator sets are stopped, each through
         * killAnimSet so the self-restarting loops stay stopped.
         */
        public void cancelAnims() {
            killAnimSet(showAnim);
            killAnimSet(priceLoopAnim);
            killAnimSet(hourGlassAnim);
            killAnimSet(glowAnimA);
            killAnimSet(glowAnimB);
        }

        /**
         * Only the root fades because this layout has no crown. The set is started by closeDialog.
         */
        public final AnimatorSet buildFadeOut() {
            AnimatorSet as = new AnimatorSet();

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f).setDuration(333);
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            as.playTogether(objectAnimator1);

            return as;
        }

        /**
         * Hides the root and glows, then returns one set whose children start together with their
         * own delays. Root pop-in at 333 ms, texts and glow A fade-in at 667, VIP box at 777,
         * button and ribbon at 816, glow pulses at 833 and 933, hourglass spin at 2000. The
         * hourglass only spins here and has no pop-in.
         */
        public final AnimatorSet buildEntrance() {
            OfferDialog.this.alphaZeroMe(rootView);

            glowA.getBackground().setAlpha(0);
            glowB.getBackground().setAlpha(0);

            AnimatorSet entrance = new AnimatorSet();

            AnimatorSet fadeInAnim = new AnimatorSet();

            //rootView bounce
            AnimatorSet rootShow = OfferDialog.this.viewShowAnimSet(rootView, 0, 1.1f);
            // Overrides the 0 passed above; the root shrinks from 1.1x to full size starting at
            // 333 ms.
            rootShow.setStartDelay(333);

            AnimatorSet playingWith3Buttons = new AnimatorSet();
            playingWith3Buttons.playTogether(OfferDialog.this.viewShowAnimSet(buyBtn), OfferDialog.this.viewShowAnimSet(ribbonLayout));
            playingWith3Buttons.setStartDelay(816);

            //Prize title FadeIn + ScaleLoop
            priceLoopAnim = OfferDialog.this.txtLoopAnimator(whatToBuyText, priceText);
            priceLoopAnim.setStartDelay(667);

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(glowA.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(166);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(glowB.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(166);

            glowB.setVisibility(View.GONE);
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            // Glow A fades from 0 to 255 in 166 ms starting at 667 ms. Its pulse loop takes over
            // at 833 ms, after that fade-in has ended.
            fadeInAnim.playTogether(objectAnimator1);
            fadeInAnim.setStartDelay(667);

            glowAnimA = buildGlowPulseA();
            glowAnimA.setStartDelay(833);

            glowAnimB = buildGlowPulseB();
            glowAnimB.setStartDelay(933);

            hourGlassAnim = OfferDialog.this.hourglassAnim(hourGlassView);

            hourGlassAnim.setStartDelay(2000);

            ObjectAnimator vipBoxFade = ObjectAnimator.ofFloat(vipBoxText, "alpha", itemToBuy.loyalty_points > 0 ? 1.0f : 0.0f).setDuration(266);
            vipBoxFade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            vipBoxFade.setStartDelay(777);

            entrance.playTogether(rootShow,
                    OfferDialog.this.viewShowAnimSet(whatToBuyText, 667),
                    OfferDialog.this.viewShowAnimSet(priceText, 667),
                    priceLoopAnim, playingWith3Buttons,
                    glowAnimA, glowAnimB, fadeInAnim, vipBoxFade, hourGlassAnim);

            // Same hardware-layer switch as the crazy view while ads are enabled. At the end it
            // stops a different sound id.
            rootShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (CommonApplication.getInstance().adsEnabled) {
                        inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (CommonApplication.getInstance().adsEnabled) {
                        inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    CommonApplication.stopSound(27);
                }
            });

            return entrance;
        }

        /**
         * Same deferral as the crazy view. Cancelling first keeps old loops from running on after
         * buildEntrance replaces their fields.
         */
        public void playEntrance() {
            Utilities.runAfterLayout(parentLayout, new Runnable() {
                @Override
                public void run() {
                    SimpleOfferView.this.cancelAnims();
                    showAnim = SimpleOfferView.this.buildEntrance();
                    showAnim.start();
                    OfferDialog.this.visualCountDownTimer(expireTimeText, expireTime);
                }
            });
        }

        /**
         * Glow A fades from 255 to 0 and back, 1800 ms each way, which is 3600 ms per cycle. The
         * restart clears the start delay so only the first round waits.
         */
        public final AnimatorSet buildGlowPulseA() {
            final AnimatorSet loop = new AnimatorSet();

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(glowA.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(1800);
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(glowA.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(1800);

            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            loop.playSequentially(objectAnimator1, objectAnimator2);
            loop.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loop.setStartDelay(0);
                    loop.start();
                }
            });

            return loop;
        }

        /**
         * Same shape as pulse A but 166 ms each way, giving a quick 332 ms flicker per cycle.
         */
        public final AnimatorSet buildGlowPulseB() {
            final AnimatorSet loop = new AnimatorSet();

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(glowB.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(166);
            objectAnimator1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(glowB.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(166);
            objectAnimator2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            loop.playSequentially(objectAnimator1, objectAnimator2);
            loop.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loop.setStartDelay(0);
                    loop.start();
                }
            });

            return loop;
        }
    }

    /**
     * Shows a price point supplied by the caller instead of one read from the main response.
     */
    public void setMeUpBySkuInstantOffer(CheckoutPricePointResponse pricePointResponse) {
        setMeUpFinal(pricePointResponse);
    }

    /**
     * Takes an absolute deadline in epoch milliseconds, not a duration. Only the next setMeUpFinal
     * reads it, and a countdown that is already running is not affected.
     */
    public void updateTimer(long millis) {
        expireTime = millis;
        expireTimeIsAbsolute = true;
    }

    /**
     * Stops a view's animations and takes its root out of inflateHere, so the next show() builds a
     * view for the new item. The crown lives outside rootView and needs hiding separately.
     */
    private void releaseOfferViews() {
        if (crazyOfferView != null) {
            crazyOfferView.cancelAnims();
            inflateHere.removeView(crazyOfferView.rootView);
            crazyOfferView.crownView.setVisibility(View.GONE);
            crazyOfferView = null;
        }
        if (simpleOfferView != null) {
            simpleOfferView.cancelAnims();
            inflateHere.removeView(simpleOfferView.rootView);
            simpleOfferView = null;
        }
    }

    /**
     * The instant offer is read from the app's main response. The two GameSubId values tested use
     * their own field, and every other sub-id uses the other field.
     */
    public void setMeUpForInstantOffer() {
        Log.logInfo(TAG, "setMeUpForInstantOffer: ");
        CheckoutPricePointResponse checkoutPricePointResponse;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().instant_offer_amazon;
        } else {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().instant_offer_google;
        }
        setMeUpFinal(checkoutPricePointResponse);
    }

    /**
     * Same store split as setMeUpForInstantOffer, reading the offline chips offer fields.
     */
    public void setMeUpForOfflineInstantOffer(VirtualGoodType virtualGoodType) {
        Log.logInfo(TAG, "setMeUpForOfflineInstantOffer: ");
        CheckoutPricePointResponse checkoutPricePointResponse;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;

        } else {

            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;

        }
        setMeUpFinal(checkoutPricePointResponse);
    }

    /**
     * A null price point is logged and ignored: no state changes and nothing is shown.
     */
    public void setMeUpFinal(CheckoutPricePointResponse pricePointResponse) {
        if (pricePointResponse == null) {
            Log.logInfo(TAG, "pricePointResponse = null!!! return!");
            return;
        }
        // Unless updateTimer has set expireTime since the last call, the server's expires_in is
        // used as the remaining milliseconds. A value set by updateTimer is read once as an
        // absolute time in epoch milliseconds and turned into a remaining duration. For example,
        // updateTimer(now + 60000) leaves expireTime at 60000.
        if (expireTime == 0 || !expireTimeIsAbsolute) {
            expireTime = pricePointResponse.expires_in;
        } else
        {
            expireTime = expireTime - System.currentTimeMillis();
        }
        // Cleared so that a later call without a new updateTimer reads expires_in again.
        expireTimeIsAbsolute = false;
        // Compared by identity. A different object, even one with equal contents, tears down the
        // current views; the same object keeps them and only replays the entrance.
        if (itemToBuy != pricePointResponse) {
            releaseOfferViews();
        }
        itemToBuy = pricePointResponse;

        // Hiding first makes the following show() replay the entrance and restart the countdown on
        // a dialog that is already visible.
        if (isShowing()) {
            hide();
        }
        show();
    }

    @Override
    public void show() {
        // super.show() goes first so that Dialog has run onCreate and parentLayout exists before
        // it is scaled.
        super.show();
        scaleViewXY(parentLayout);

        // itemToBuy must already be set, because both offer views read it in their constructors.
        // The setMeUp methods set it before calling show(). Each view is built only once per
        // dialog and replays its entrance on later shows until dismiss() or a new item clears it.
        if (itemToBuy.price_point_type == PricePointType.CRAZY_OFFER.getId()) {
            if (crazyOfferView == null) {
                crazyOfferView = new CrazyOfferView();
            }
            crazyOfferView.playEntrance();
        } else {
            if (simpleOfferView == null) {
                simpleOfferView = new SimpleOfferView();
            }
            simpleOfferView.playEntrance();
        }
    }

    /**
     * Updates the label every 1000 ms. On finish it shows 0 and starts a fade-out after 333 ms.
     * The previous timer is cancelled so a replayed entrance does not leave two timers running. A
     * value of 0 or less finishes at once and closes the dialog, which happens when a deadline
     * from updateTimer has already passed.
     */
    private void visualCountDownTimer(final MyTextView expireTimeText, final long expireTime) {
        Log.logInfo(TAG, "visualCountDownTimer: " + expireTime);
        if (countDownTimerExpire != null) {
            countDownTimerExpire.cancel();
        }

        countDownTimerExpire = new CountDownTimer(expireTime, 1000) {

            public void onTick(long millisUntilFinished) {
                updateHourlyBonus(expireTimeText, millisUntilFinished);
            }

            public void onFinish() {
                updateHourlyBonus(expireTimeText, 0);
                closeDialog(333);

            }

        }.start();
    }

    /**
     * Starts from an empty set so that, with no offer view present, the empty set still ends after
     * the delay and dismisses the dialog.
     */
    private void closeDialog(long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (crazyOfferView != null) {
            animatorSet = crazyOfferView.buildFadeOut();
        }
        if (simpleOfferView != null) {
            animatorSet = simpleOfferView.buildFadeOut();
        }
        // Cancelled before the fade so onFinish cannot start a second close while this one runs.
        if (countDownTimerExpire != null) {
            countDownTimerExpire.cancel();
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        // The countdown path passes 333 and the close button passes 0.
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    /**
     * Stops and drops both views, so the next show() builds fresh ones from the current itemToBuy.
     */
    @Override
    public void dismiss() {

        if (crazyOfferView != null) {
            crazyOfferView.cancelAnims();
            crazyOfferView = null;
        }

        if (simpleOfferView != null) {
            simpleOfferView.cancelAnims();
            simpleOfferView = null;
        }

        // Also cancelled here because dismiss can be reached without closeDialog, for example by
        // back-press cancellation.
        if (countDownTimerExpire != null) {
            countDownTimerExpire.cancel();
        }


        super.dismiss();
    }

}
