/*
 * Builds and runs an animated reward chest inside a caller-supplied FrameLayout. The chest has a
 * glow, overlapping play and claim buttons, a bobbing reward icon with sparkles, and a win label.
 * setMeUp waits for layout, sizes a square view tree from the parent's height, picks chest frames
 * and the reward icon, and then fades in the idle play or idle claim look. Taps go to the listener
 * as play or claim requests, depending on myState. goFromPlayToClaim and goAnimateAndFinish drive
 * the later states. The finish animation opens the chest and flies either a diamond along a curve
 * to the balance view or a lucky wheel to the container centre, then reports completion. The
 * methods share the child views, the bobbing set moveY, the particleSystem and the startPath
 * point, so the view tree must exist before any animation builder runs.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.AnimatorPath;
import com.brisaro.common.util.animation.PathWrapperView;
import com.plattysoft.leonids.ParticleSystem;

/**
 * Holds no child views until setMeUp's layout callback calls createVRlayout, and most animation
 * builders read vrChest, vrParent and the other children without a null check. Only
 * idleClaimStatus guards against a missing chest, so other builders must only run once the tree
 * exists.
 */
public class VideoRewardView {
    /**
     * INIT lasts until the first setMeUp call that changes state. READY_TO_PLAY and READY_TO_CLAIM
     * choose the idle animation and where a tap is routed. goAnimateAndFinish sets ANIMATING, and
     * in that state a tap does nothing.
     */
    public enum MyState {
        INIT, READY_TO_PLAY, READY_TO_CLAIM, ANIMATING
    }

    /**
     * onPlayRequested and onClaimRequested come from a tap on vrParent in the matching state. The
     * two finished callbacks fire when the finish animation set ends, one per reward type.
     */
    public interface VideoRewardViewListener {
        void onPlayRequested();

        void onClaimRequested();

        void onDiamondsRewardFinished();

        void onWheelRewardFinished();
    }

    public VideoRewardView.VideoRewardViewListener videoRewardViewListener;
    public static String TAG = VideoRewardView.class.getSimpleName();
    public Context context;
    /**
     * Container that receives the flying diamond and wheel views. Their X/Y come from
     * getLocationInWindow window coordinates and are applied directly with top-left placement.
     */
    public FrameLayout bigFather;
    /**
     * parentView gets its width forced equal to its height in createVRlayout. vrParent is the root
     * of the built tree, attached to parentView and detached again by destroy.
     */
    public FrameLayout parentView, vrParent, vrLeftRewardParticles;
    public ImageView vrTopGlow, vrChest, vrRightPlay, vrRightClaim, vrLeftReward, luckyWheelView, diamondView;
    /**
     * Decides which fly-out animation playToClaimAnim builds and whether idle sparkles are
     * emitted. It is only replaced when setMeUp sees a state change.
     */
    public PopupItemType myRewardType = PopupItemType.CHIPS_DIAMONDS;

    public long scheduleId, reward;
    /**
     * Target of the diamond's curved flight; the curve ends at this view's centre in window
     * coordinates.
     */
    public View diamondBalance;
    public TextView vrWinTxt;
    /**
     * Endless bobbing animation of the reward icon. While it is non-null,
     * startStopRewardTranslationY returns at once, so only one bobbing set exists until destroy
     * cancels and clears it.
     */
    public AnimatorSet moveY;
    public MyState myState;
    /**
     * Half the bob range, set to 0.036 of the widget width. For a 400 px widget the icon moves
     * between -14.4 and +14.4 px.
     */
    public float vrLeftRewardTranslateYdist;
    /**
     * startPath is rewritten by every path builder call with the chest's launch point: horizontal
     * centre, 22% down from its top, in window coordinates. chestSimpleArray holds the six opening
     * frames of the chosen chest.
     */
    public int[] startPath, chestSimpleArray;
    /**
     * height is parentView's measured height, read in setMeUp. The widget width and every size
     * derive from it.
     */
    public int lwViewSize, height, diamondViewSize;
    /**
     * Shared by the diamond's path animator and the particle trail, so the sparks stay on the
     * diamond for the whole flight.
     */
    public long diamondDuration = 900;
    /**
     * One slot shared by the idle sparkles and the diamond-flight trail. It is stopped before each
     * replacement and only nulled by destroy.
     */
    public ParticleSystem particleSystem;

    /**
     * Only stores references, sets INIT and shows parentView. No child views are built here.
     */
    public VideoRewardView(Context ctxt, FrameLayout bf, FrameLayout pv, View diaBal, VideoRewardView.VideoRewardViewListener _videoRewardViewListener) {
        Log.logInfo(TAG, "VideoRewardView");
        this.context = ctxt;
        this.bigFather = bf;
        this.parentView = pv;
        this.diamondBalance = diaBal;
        this.videoRewardViewListener = _videoRewardViewListener;
        this.myState = MyState.INIT;
        this.parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides a view by running a zero-length alpha animation to 0, so the change goes through the
     * same property animation system as the fades that later bring it back.
     */
    private void alphaZero(View v) {
        ObjectAnimator az = ObjectAnimator.ofFloat(v, "alpha", 0)
                .setDuration(0);
        az.start();
    }

    /**
     * Cancels the bobbing set and drops its listeners, stops the particles and nulls them, and
     * detaches vrParent. The vrParent field still refers to the detached tree and myState is
     * untouched. setMeUp relies on this before createVRlayout replaces the tree.
     */
    public void destroy() {
        Log.logInfo(TAG, "destroy");
        if (moveY != null) {
            moveY.cancel();
            if (moveY != null)
                moveY.removeAllListeners();
            moveY = null;
        }
        particleSystemStop(true);
        parentView.removeView(vrParent);
    }

    /**
     * Builds the diamond reward sequence on a new view added to bigFather. It runs in three
     * stages: a 500 ms rise and fade-in, then after an 833 ms pause a 900 ms flight along the
     * curve with a particle trail, glow fade and win text, then a fade and shrink that also fades
     * the whole widget and removes the diamond.
     */
    private AnimatorSet diamondAnim() {
        Log.logInfo(TAG, "diamondAnim");
        diamondView = new ImageView(context);
        diamondView.setBackgroundResource(R.drawable.video_reward_diamond);
        // 0.85 × 0.59 ≈ 0.50 of the widget height. A 400 px widget gives a 200 px square diamond.
        diamondViewSize = (int) (height * 0.85f * 0.59f);
        alphaZero(diamondView);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(diamondViewSize, diamondViewSize);
        // Gravity 0 keeps the view at the container's top-left, so the X/Y set below act as
        // absolute positions.
        l.gravity = 0;
        bigFather.addView(diamondView, l);

        AnimatorSet fatherMoveYas = new AnimatorSet();
        AnimatorSet moveAppeareAnimatorSet = new AnimatorSet();
        AnimatorSet moveInParticlesFade = new AnimatorSet();

        fatherMoveYas.setStartDelay(416);

        // Called only so that startPath holds the current chest launch point before the view is
        // positioned.
        spiralShapePathForDiamond();
        // Centres the diamond horizontally on the launch point and starts it 10% of its size
        // below. With startPath (300, 500) and size 200, X is 200 and Y is 520.
        diamondView.setX(startPath[0] - diamondViewSize / 2);
        diamondView.setY(startPath[1] + diamondViewSize * 0.1f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(diamondView, "alpha", 0, 1)
                .setDuration(333);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // With top-left placement translationY equals Y, so in the example this raises the diamond
        // from 520 to 400, which centres it on the launch point.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(diamondView, "translationY", diamondView.getY(), startPath[1] - diamondViewSize / 2)
                .setDuration(500);
        translationY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        moveAppeareAnimatorSet.playTogether(alpha, translationY);
        moveAppeareAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CommonApplication.playSound(32);
            }
        });
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1, 0)
                .setDuration(700);
        alpha2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        particleSystemStop(false);
        // Replaces the stopped idle sparkles with a trail system of at most 14 particles, each
        // living 366 ms, with a fixed 0.6 scale and slow random speed in every direction.
        particleSystem = new ParticleSystem((Activity) context, 14, R.drawable.video_reward_gift_back_flash, 366);
        particleSystem.setScaleRange(0.6f, 0.6f);
        particleSystem.setSpeedModuleAndAngleRange(0f, 0.101f, 0, 360);
        particleSystem.setFadeOut(88L, new AccelerateInterpolator());
        // The emitter and the diamond each get a freshly built copy of the same curve, with the
        // same duration and easing, so the sparks follow the diamond.
        Animator anim = particleSystem.getAnimator(spiralShapePathForDiamond());
        anim.setDuration(diamondDuration);
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        PathWrapperView pwv = new PathWrapperView(diamondView);
        Animator pathAnim = pwv.getAnimator(spiralShapePathForDiamond());
        pathAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        pathAnim.setDuration(diamondDuration);
        // Holds the flight back 833 ms after the rise finishes, so the diamond rests over the open
        // chest first.
        moveInParticlesFade.setStartDelay(833);
        moveInParticlesFade.playTogether(anim, pathAnim, alpha2, winTxtAnim());
        moveInParticlesFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particleSystemStop(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Emission begins at the diamond's centre, at 60 particles per second. The width
                // is used for both axes because the view is square.
                if (particleSystem != null)
                    particleSystem.emit((int) diamondView.getX() + diamondView.getWidth() / 2,
                            (int) diamondView.getY() + diamondView.getWidth() / 2, 60);
            }
        });
        // Final stage: the diamond fades in 333 ms while scaling from 1.2 to 1.0, and the whole
        // widget fades over 555 ms. On end, the diamond is removed and its field cleared.
        AnimatorSet diamondFade = new AnimatorSet();

        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(diamondView, "alpha", 1, 0)
                .setDuration(333);
        alpha3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator translationX = ObjectAnimator.ofFloat(diamondView, "scaleX", 1.2f, 1.0f)
                .setDuration(500);
        translationX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(diamondView, "scaleY", 1.2f, 1.0f)
                .setDuration(500);
        translationY2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(vrParent, "alpha", 1, 0)
                .setDuration(555);
        alpha4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        diamondFade.playTogether(alpha3, translationX, translationY2, alpha4);
        diamondFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bigFather.removeView(diamondView);
                diamondView = null;
            }
        });
        diamondView.requestLayout();
        // Runs the three stages strictly in order, so the total is about 500 + 833 + 900 ms before
        // the fade starts.
        fatherMoveYas.playSequentially(moveAppeareAnimatorSet, moveInParticlesFade, diamondFade);
        fatherMoveYas.setStartDelay(99);
        return fatherMoveYas;
    }

    /**
     * Emits ambient sparkles only for diamond rewards. They come from the empty
     * vrLeftRewardParticles frame behind the icon, are drawn into parentView, and appear at 3 per
     * second with up to 1170 particles living 700 ms each. Any earlier system is stopped first, so
     * for a free spin nothing keeps emitting.
     */
    private void diamondParticlesStart() {
        Log.logInfo(TAG, "diamondParticlesStart");
        particleSystemStop(false);
        if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
            particleSystem = new ParticleSystem((Activity) context, 13 * 90, R.drawable.video_reward_gift_back_flash, 700);
            particleSystem.setParentViewGroup(parentView);
            particleSystem.setScaleRange(0.2f, 0.5f);
            particleSystem.setSpeedRange(0.01f, 0.01f);
            particleSystem.setRotationSpeedRange(90f, 180f);
            particleSystem.setFadeOut(200L, new AccelerateInterpolator());
            particleSystem.setScaleFactor(0.4f);
            particleSystem.emitWithGravity(vrLeftRewardParticles, 0, 3);
        }
    }

    /**
     * Returns an empty set when the tree is not built yet, so goFromPlayToClaim can be called
     * early without failing. The bobbing and sparkles start as soon as this method runs, not when
     * the returned set starts.
     */
    private AnimatorSet idleClaimStatus() {
        Log.logInfo(TAG, "idleClaimStatus");
        if (vrChest == null) {
            AnimatorSet empty = new AnimatorSet();
            return empty;
        }
        // A chest at alpha 0 means a fresh tree that goes straight to the claim state. In that
        // case the widget, chest and reward icon are shown at once, the chest is set to its closed
        // first frame, and the play button is hidden.
        if (vrChest.getAlpha() == 0) {
            vrChest.setBackgroundResource(chestSimpleArray[0]);
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1)
                    .setDuration(0);
            animator0.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1)
                    .setDuration(0);
            animator1.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1)
                    .setDuration(0);
            animator2.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0)
                    .setDuration(0);
            alpha.start();
        }
        AnimatorSet appeareAnimatorSet = new AnimatorSet();
        ObjectAnimator azz = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0)
                .setDuration(0);
        azz.start();
        ObjectAnimator yz = ObjectAnimator.ofFloat(vrRightPlay, "alpha", 0)
                .setDuration(0);

        // The claim button fades in over 333 ms while shrinking from 1.2 to 1.0 over 500 ms. The
        // zero-length yz animator in the same set hides the play button, because both buttons
        // share one slot.
        ObjectAnimator alphaRight = ObjectAnimator.ofFloat(vrRightClaim, "alpha", 0, 1)
                .setDuration(333);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(vrRightClaim, "scaleX", 1.2f, 1.0f)
                .setDuration(500);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(vrRightClaim, "scaleY", 1.2f, 1.0f)
                .setDuration(500);
        translationY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        translationX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        diamondParticlesStart();
        startStopRewardTranslationY();

        appeareAnimatorSet.playTogether(alphaRight, yz, translationX, translationY);
        return appeareAnimatorSet;
    }

    /**
     * Fades the widget, chest and reward icon in over 100 ms and the play button over 333 ms, each
     * from its current alpha, and plays a sound when the fade starts.
     */
    private AnimatorSet idlePlayStatus() {
        Log.logInfo(TAG, "idlePlayStatus");

        AnimatorSet idlePlay = new AnimatorSet();
        AnimatorSet idleAlphasSet = new AnimatorSet();
        // Needs vrChest and chestSimpleArray, which exist only after setMeUp has built the tree
        // and chosen the chest.
        vrChest.setBackgroundResource(chestSimpleArray[0]);

        ObjectAnimator animator0 = ObjectAnimator.ofFloat(vrParent, "alpha", vrParent.getAlpha(), 1)
                .setDuration(100);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(vrChest, "alpha", vrChest.getAlpha(), 1)
                .setDuration(100);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 1)
                .setDuration(100);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 1)
                .setDuration(333);

        ObjectAnimator azz = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0)
                .setDuration(0);
        azz.start();

        idleAlphasSet.playTogether(animator0, animator1, animator2, alpha);
        idleAlphasSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                CommonApplication.playSound(30);
            }
        });
        // Bobbing and sparkles start before the set is assembled, so the running check below sees
        // the bobbing set this call may have just started.
        startStopRewardTranslationY();
        diamondParticlesStart();

        if (moveY != null && moveY.isRunning()) {
            idlePlay.playTogether(idleAlphasSet, moveY);
        } else {
            idlePlay.playTogether(idleAlphasSet);
        }
        return idlePlay;
    }

    /**
     * Builds the free-spin sequence from three sets started together, each with its own delay. The
     * wheel appears from 0 to 500 ms and glides to the container centre from 667 to 1033 ms. From
     * 933 ms to about 1766 ms it spins 630° counterclockwise (1.75 turns), doubles in size and
     * fades out with the whole widget, and then it is removed.
     */
    private AnimatorSet luckyWheelAnim() {
        Log.logInfo(TAG, "luckyWheelAnim");
        luckyWheelView = new ImageView(context);
        ObjectAnimator al = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0).setDuration(0);
        al.start();
        alphaZero(luckyWheelView);
        luckyWheelView.setBackgroundResource(R.drawable.video_reward_lucky_wheel);
        // Same size rule as the diamond, about half the widget height.
        lwViewSize = (int) (height * 0.85f * 0.59f);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(lwViewSize, lwViewSize);
        l.gravity = 0;
        bigFather.addView(luckyWheelView, l);

        AnimatorSet wv = new AnimatorSet(), wv1 = new AnimatorSet(), wv2 = new AnimatorSet(), wv3 = new AnimatorSet();

        // Called for its startPath side effect, so the wheel is placed on the chest launch point
        // before it appears.
        pathForLuckyWheel();
        luckyWheelView.setX(startPath[0] - lwViewSize / 2);
        luckyWheelView.setY(startPath[1] + lwViewSize * 0.1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 1, 0)
                .setDuration(700);
        alpha2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 0, 1)
                .setDuration(333);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(luckyWheelView, "translationY", luckyWheelView.getY(), startPath[1] - lwViewSize / 2)
                .setDuration(500);
        translationY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        wv3.playTogether(alpha, translationY);
        PathWrapperView pwv = new PathWrapperView(luckyWheelView);
        Animator pathAnim = pwv.getAnimator(pathForLuckyWheel());
        pathAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        pathAnim.setDuration(366);
        wv1.setStartDelay(667);
        wv1.playTogether(pathAnim, alpha2);

        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(luckyWheelView, "alpha", 1, 0)
                .setDuration(667);
        alpha3.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // The end angle is 630° below the current rotation, so the spin is relative to whatever
        // rotation the fresh view has.
        ObjectAnimator rotationZ = ObjectAnimator.ofFloat(luckyWheelView, "rotation", luckyWheelView.getRotation(), luckyWheelView.getRotation() - 630)
                .setDuration(600);
        rotationZ.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        ObjectAnimator translationX = ObjectAnimator.ofFloat(luckyWheelView, "scaleX", 1.0f, 2.0f)
                .setDuration(833);
        translationX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(luckyWheelView, "scaleY", 1.0f, 2.0f)
                .setDuration(833);
        translationY2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(vrParent, "alpha", 1, 0)
                .setDuration(833);

        alpha4.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        wv2.playTogether(alpha3, rotationZ, translationX, translationY2, alpha4);
        wv2.setStartDelay(933);
        wv2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bigFather.removeView(luckyWheelView);
                luckyWheelView = null;
            }
        });
        rotationZ.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(33);
            }
        });
        wv.playTogether(wv3, wv1, wv2);
        luckyWheelView.requestLayout();
        return wv;
    }

    /**
     * Stops new emission and cancels the system. Only destroy passes true; other callers keep the
     * reference until a new system replaces it.
     */
    private void particleSystemStop(boolean nullify) {
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            if (nullify)
                particleSystem = null;
        }
    }

    /**
     * Straight line from the chest launch point to the centre of bigFather. A chest at window
     * (100, 300) sized 340 × 324 gives a start of (270, 371).
     */
    private AnimatorPath pathForLuckyWheel() {
        AnimatorPath path = new AnimatorPath();
        int[] location = new int[2];
        vrChest.getLocationInWindow(location);
        int finalX = location[0] + (vrChest.getWidth() / 2);
        int finalY = (int) (location[1] + (vrChest.getHeight() * 0.22f));
        startPath = new int[]{finalX, finalY};
        path.moveTo(finalX, finalY);
        path.lineTo(bigFather.getWidth() / 2, bigFather.getHeight() / 2);
        return path;
    }

    /**
     * Finish animation. Set wv fades out the buttons and reward icon, plays the chest frames and
     * lifts the chest. Set wv2 starts 200 ms later with the chest's bounce back down, a horizontal
     * pulse, the glow fade-in and the reward fly-out. On end the listener gets the finished
     * callback for the reward type. A type other than the two handled leaves wv2 empty and sends
     * no callback.
     */
    private AnimatorSet playToClaimAnim() {
        Log.logInfo(TAG, "playToClaimAnim");
        AnimatorSet wv = new AnimatorSet();
        AnimatorSet wv1 = new AnimatorSet();
        AnimatorSet wv2 = new AnimatorSet();

        alphaZero(vrTopGlow);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(vrRightClaim, "alpha", vrRightClaim.getAlpha(), 0)
                .setDuration(333);
        ObjectAnimator alpha11 = ObjectAnimator.ofFloat(vrRightPlay, "alpha", vrRightPlay.getAlpha(), 0)
                .setDuration(333);
        ObjectAnimator alphasTrans = ObjectAnimator.ofFloat(vrLeftReward, "alpha", vrLeftReward.getAlpha(), 0)
                .setDuration(333);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        alpha11.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        alphasTrans.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        // Steps through frame indices 0 to 5 over 333 ms, swapping the chest drawable on every
        // update to show it opening.
        ValueAnimator chestFrames = ValueAnimator.ofInt(0, chestSimpleArray.length - 1);
        chestFrames.setDuration(333);
        chestFrames.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        chestFrames.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                vrChest.setBackgroundResource(chestSimpleArray[(int) animation.getAnimatedValue()]);
            }
        });

        AnimatorSet chestJumps = new AnimatorSet();
        // Lifts the chest by 10% of its height in 166 ms. A 324 px chest rises 32.4 px.
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(vrChest, "translationY", 0, -vrChest.getHeight() * 0.1f)
                .setDuration(166);
        translationY1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(vrChest, "translationY", -vrChest.getHeight() * 0.1f, 0)
                .setDuration(500);
        translationY2.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));

        ObjectAnimator translationX = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.0f, 1.25f)
                .setDuration(83);
        translationX.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        // Within wv2, which starts at 200 ms, this widening runs from 350 to 433 ms overall, and
        // the return to 1.0 below runs from 466 to 799 ms.
        translationX.setStartDelay(150);
        ObjectAnimator translationY2_2 = ObjectAnimator.ofFloat(vrChest, "scaleX", 1.25f, 1.0f)
                .setDuration(333);
        translationY2_2.setInterpolator(new EasingInterpolator(Ease.BOUNCE_OUT));
        translationY2_2.setStartDelay(266);

        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(vrTopGlow, "alpha", 0, 1)
                .setDuration(500);
        alpha2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        alpha2.setStartDelay(350);

        chestJumps.playSequentially(translationY1, translationY2);
        // The lift runs in wv from 0 to 166 ms, and its bounce-back runs in wv2 from 200 ms, so
        // the two moves do not overlap.
        wv.playTogether(alpha, alpha11, alphasTrans, chestFrames, translationY1);

        wv2.setStartDelay(200);
        if (myRewardType == PopupItemType.CHIPS_DIAMONDS)
            wv2.playTogether(translationY2, translationX, translationY2_2, alpha2, diamondAnim());
        else if (myRewardType == PopupItemType.FREE_SPIN)
            wv2.playTogether(translationY2, translationX, translationY2_2, alpha2, luckyWheelAnim());

        wv1.playTogether(wv, wv2);
        wv1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (myRewardType == PopupItemType.CHIPS_DIAMONDS)
                    videoRewardViewListener.onDiamondsRewardFinished();
                else if (myRewardType == PopupItemType.FREE_SPIN)
                    videoRewardViewListener.onWheelRewardFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSound(31);
            }
        });
        return wv1;
    }

    /**
     * Cubic curve from the chest launch point to the centre of diamondBalance, with control points
     * scaled by the chest width. With cw 340 and start (270, 371), the first control point is
     * (1052, 439) and the second is (-410, 1391), so the diamond swings right, then down and left,
     * before reaching the balance.
     */
    private AnimatorPath spiralShapePathForDiamond() {
        AnimatorPath path = new AnimatorPath();
        int[] location = new int[2];
        vrChest.getLocationInWindow(location);
        int finalX = location[0] + (vrChest.getWidth() / 2);
        int finalY = (int) (location[1] + (vrChest.getHeight() * 0.22f));
        startPath = new int[]{finalX, finalY};

        int cw = vrChest.getWidth();

        int[] loc = new int[2];
        diamondBalance.getLocationInWindow(loc);
        int _x = loc[0] + diamondBalance.getWidth() / 2;
        int _y = loc[1] + diamondBalance.getHeight() / 2;
        path.moveTo((float) finalX, (float) finalY);
        path.curveTo((float) finalX + 2.3f * (float) cw, finalY + 0.2f * (float) cw,
                (float) finalX - 2.0f * (float) cw, finalY + 3.0f * (float) cw, _x, _y);
        return path;
    }

    /**
     * Everything runs after parentView's layout, because every size comes from its height.
     */
    public void setMeUp(final MyState _myState, final MyChest myChest, final PopupItemType _myRewardType, final long _reward, final long _scheduleID) {
        Utilities.runAfterLayout(parentView, new Runnable() {
            @Override
            public void run() {
                height = parentView.getHeight();
                // The view tree is built here, before the state comparison, when there is none yet
                // or the state changes. An earlier tree is torn down first.
                if (vrParent == null || myState != _myState) {
                    if (vrParent != null)
                        destroy();
                    createVRlayout(height);
                }

                // Each call clears the flag, so the first idle-animation callback queued after
                // this call runs.
                safety = false;
                Log.logInfo(VideoRewardView.TAG, "setMeUp ");
                // These two values are stored even when the state is unchanged. Reward type, chest
                // frames, label text and icon are only updated on a state change, because of the
                // early return below.
                scheduleId = _scheduleID;
                reward = _reward;
                if (myState == _myState)
                    return;
                myState = _myState;
                // Stops the old idle sparkles before the new state's idle animation starts its
                // own.
                particleSystemStop(false);

                myRewardType = _myRewardType;
                if (myChest == MyChest.SIMPLE) {
                    chestSimpleArray = new int[]{
                            R.drawable.video_reward_simple_frame1, R.drawable.video_reward_simple_frame2,
                            R.drawable.video_reward_simple_frame3, R.drawable.video_reward_simple_frame4,
                            R.drawable.video_reward_simple_frame5, R.drawable.video_reward_simple_frame6};
                } else {
                    chestSimpleArray = new int[]{
                            R.drawable.video_reward_luxury_frame1, R.drawable.video_reward_luxury_frame2,
                            R.drawable.video_reward_luxury_frame3, R.drawable.video_reward_luxury_frame4,
                            R.drawable.video_reward_luxury_frame5, R.drawable.video_reward_luxury_frame6};
                }
                // Shows the amount with a leading plus, for example "+250".
                vrWinTxt.setText("+" + _reward);
                if (myRewardType == PopupItemType.CHIPS_DIAMONDS) {
                    vrLeftReward.setBackgroundResource(R.drawable.video_reward_diamond);
                } else {
                    vrLeftReward.setBackgroundResource(R.drawable.video_reward_lucky_wheel);
                }
                if (!safety) {
                    // Waits for vrParent's own layout so that the chest and icon have real sizes.
                    // The first pending callback sets safety and any later one returns without
                    // starting a second idle animation.
                    Utilities.runAfterLayout(vrParent, new Runnable() {
                        @Override
                        public void run() {
                            if (safety)
                                return;
                            safety = true;
                            if (myState == MyState.READY_TO_PLAY)
                                idlePlayStatus().start();
                            else
                                idleClaimStatus().start();
                            Log.logInfo(TAG, "onGlobalLayout: addOnGlobalLayoutListener");
                        }
                    });
                }
            }
        });
    }

    public MyState getMyState() {
        return myState;
    }

    /**
     * Stops the idle sparkles and switches to ANIMATING so taps do nothing. The bobbing set is
     * left running and fades out with the widget.
     */
    public void goAnimateAndFinish() {
        particleSystemStop(false);
        myState = MyState.ANIMATING;
        playToClaimAnim().start();
    }

    /**
     * The state changes after the animation starts, so the next tap is routed to onClaimRequested.
     */
    public void goFromPlayToClaim() {
        idleClaimStatus().start();
        myState = MyState.READY_TO_CLAIM;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getReward() {
        return reward;
    }

    public PopupItemType getMyRewardType() {
        return myRewardType;
    }

    /**
     * The win label fades in over 333 ms and rises 1.2 times its height over 667 ms; a 90 px label
     * rises 108 px. It fades out from 1116 to 1449 ms. It runs inside the diamond flight stage.
     */
    private AnimatorSet winTxtAnim() {
        Log.logInfo(TAG, "winTxtAnim");
        AnimatorSet wtxta = new AnimatorSet();
        ObjectAnimator animat4 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 0, 1).setDuration(333);
        animat4.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        ObjectAnimator animat5 = ObjectAnimator.ofFloat(vrWinTxt, "translationY", 0, -1.2f * vrWinTxt.getHeight()).setDuration(667);
        animat5.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator animat6 = ObjectAnimator.ofFloat(vrWinTxt, "alpha", 1, 0).setDuration(333);
        animat6.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animat6.setStartDelay(1116);

        wtxta.playTogether(animat4, animat5, animat6);
        return wtxta;
    }

    /**
     * Creates the endless bob at most once per tree. It snaps the icon to -d, then animates
     * between -d and +d with 1833 ms swings, a 107 ms delay and sine easing, each swing set to
     * repeat forever in reverse.
     */
    private void startStopRewardTranslationY() {
        if (moveY != null)
            return;
        Log.logInfo(TAG, "startStopRewardTranslationY");
        moveY = new AnimatorSet();
        vrLeftReward.clearAnimation();
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(vrLeftReward, "translationY", -vrLeftRewardTranslateYdist, vrLeftRewardTranslateYdist)
                .setDuration(1833);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(vrLeftReward, "translationY", vrLeftRewardTranslateYdist, -vrLeftRewardTranslateYdist)
                .setDuration(1833);
        animator5.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        animator4.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        animator4.setStartDelay(107);
        animator5.setStartDelay(107);
        animator4.setRepeatMode(ValueAnimator.REVERSE);
        animator5.setRepeatMode(ValueAnimator.REVERSE);
        animator4.setRepeatCount(ValueAnimator.INFINITE);
        animator5.setRepeatCount(ValueAnimator.INFINITE);
        moveY.playSequentially(animator4, animator5);
        moveY.start();
    }

    /**
     * Builds a square widget with width equal to height. For w = 400: the chest is 340 × 324 at
     * bottom centre, the glow is 340 × 204 sitting 124 px up, and the 160 × 156 claim and play
     * buttons share one slot pushed 100 px down and 124 px right. The reward icon and its particle
     * frame mirror that slot to the left, and the label text is 72 px. Add order sets stacking, so
     * the icon draws over its sparkles and the label over everything. All children start at alpha
     * 0 for the idle animations to fade in.
     */
    private void createVRlayout(int height) {
        int w = height;
        parentView.getLayoutParams().width = w;

        vrParent = new FrameLayout(context);
        FrameLayout.LayoutParams l11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        l11.gravity = Gravity.BOTTOM;
        vrParent.setLayoutParams(l11);
        vrParent.setClickable(true);

        vrChest = new ImageView(context);
        FrameLayout.LayoutParams l1 = new FrameLayout.LayoutParams(
                (int) (0.85f * w), (int) (0.81f * w));
        l1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        vrChest.setLayoutParams(l1);
        vrChest.setBackgroundResource(R.drawable.video_reward_simple_frame6);

        vrTopGlow = new ImageView(context);
        FrameLayout.LayoutParams l7 = new FrameLayout.LayoutParams(
                (int) (0.85f * w), (int) (0.51f * w));
        l7.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        l7.bottomMargin = (int) (0.31f * w);
        vrTopGlow.setLayoutParams(l7);
        vrTopGlow.setBackgroundResource(R.drawable.video_reward_lighting_flash);

        vrRightClaim = new ImageView(context);
        FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(
                (int) (0.4f * w), (int) (0.39f * w));
        l2.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        l2.topMargin = (int) (0.25f * w);
        l2.leftMargin = (int) (0.31f * w);
        vrRightClaim.setLayoutParams(l2);
        vrRightClaim.setBackgroundResource(R.drawable.video_reward_button_claim_selector);

        vrRightPlay = new ImageView(context);
        FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(
                (int) (0.4f * w), (int) (0.39f * w));
        l3.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        l3.topMargin = (int) (0.25f * w);
        l3.leftMargin = (int) (0.31f * w);
        vrRightPlay.setLayoutParams(l3);
        vrRightPlay.setBackgroundResource(R.drawable.video_reward_button_play_selector);

        vrLeftReward = new ImageView(context);
        FrameLayout.LayoutParams l4 = new FrameLayout.LayoutParams(
                (int) (0.4f * w), (int) (0.39f * w));
        l4.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        l4.topMargin = (int) (0.25f * w);
        l4.rightMargin = (int) (0.31f * w);
        // 0.4 × 0.09 = 0.036 of the width: 9% of the icon slot's width.
        vrLeftRewardTranslateYdist = 0.4f * w * 0.09f;
        vrLeftReward.setTranslationY(-vrLeftRewardTranslateYdist);
        vrLeftReward.setLayoutParams(l4);
        vrLeftReward.setBackgroundResource(R.drawable.video_reward_diamond);

        vrLeftRewardParticles = new FrameLayout(context);
        FrameLayout.LayoutParams l6 = new FrameLayout.LayoutParams(
                (int) (0.4f * w), (int) (0.39f * w));
        l6.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        l6.topMargin = (int) (0.25f * w);
        l6.rightMargin = (int) (0.31f * w);
        vrLeftRewardParticles.setLayoutParams(l6);

        vrWinTxt = new TextView(context);
        FrameLayout.LayoutParams l5 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        l5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        l5.bottomMargin = (int) (0.35f * w);
        vrWinTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.18f * w);
        vrWinTxt.setShadowLayer((int) (0.01f * w), (int) (0.01f * w), (int) (w * 0.008f), Color.GRAY);
        vrWinTxt.setTextColor(0xff31d423);
        vrWinTxt.setTypeface(CommonApplication.getInstance().getBoldFont());
        vrWinTxt.setLayoutParams(l5);

        vrParent.addView(vrChest, l1);
        vrParent.addView(vrTopGlow, l7);
        vrParent.addView(vrRightClaim, l2);
        vrParent.addView(vrRightPlay, l3);
        vrParent.addView(vrLeftRewardParticles, l6);
        vrParent.addView(vrLeftReward, l4);
        vrParent.addView(vrWinTxt, l5);
        parentView.addView(vrParent, l11);
        //VR LISTENER START
        vrParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes a tap on any part of the widget by the current state. In INIT and
                // ANIMATING nothing is called.
                if (myState == MyState.READY_TO_PLAY) {
                    videoRewardViewListener.onPlayRequested();
                } else if (myState == MyState.READY_TO_CLAIM) {
                    videoRewardViewListener.onClaimRequested();
                } else if (myState == MyState.ANIMATING) {
                }
            }
        });
        //VR LISTENER END
        alphaZero(vrParent);
        alphaZero(vrWinTxt);
        alphaZero(vrChest);
        alphaZero(vrRightPlay);
        alphaZero(vrRightClaim);
        alphaZero(vrLeftReward);
        alphaZero(vrTopGlow);
    }

    /**
     * Cleared by every setMeUp run and set by the first idle-animation layout callback, which
     * keeps the others from starting a second animation.
     */
    public boolean safety = false;

    /**
     * Chooses which six-frame set the chest opens with; anything other than SIMPLE gets the luxury
     * frames.
     */
    public enum MyChest {
        SIMPLE, LUXURY
    }
}
