/*
 * Ties one side's turn progress bar to an RxJava stream of Float values, which it ignores, so only
 * the stream's start and end matter. onStart runs on subscription: it removes that side's button
 * background, shows its progress frame, fills the bar to level 10000, attaches a
 * SnakesTurnBarCancelListener to the animator and starts the animator set. Completion or an error
 * empties the bar and cancels the set, and only completion also clears the game view's loading
 * flag. Side 0 selects the first button, frame and bar, and any other value selects the second.
 */
package com.brisaro.common.snakes;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.observers.DisposableObserver;

public class SnakesTurnBarObserver extends DisposableObserver<Float>
{

    public final SnakesGameView gameView;
    public final int side;
    public final AnimatorSet animatorSet;
    public final ObjectAnimator animator;

    public SnakesTurnBarObserver(final SnakesGameView gameView, int side, AnimatorSet animatorSet, ObjectAnimator animator)
    {
        super();
        this.gameView = gameView;
        this.side = side;
        this.animatorSet = animatorSet;
        this.animator = animator;
    }

    @Override
    public void onComplete()
    {
        final ImageView imageview;
        if(side == 0)
            imageview = SnakesGameView.getFirstProgressImage(gameView);
        else
            imageview = SnakesGameView.getSecondProgressImage(gameView);
        imageview.getDrawable().setLevel(0);
        animatorSet.cancel();
        SnakesGameView.setLoading(gameView, false);
    }

    @Override
    public void onError(Throwable throwable)
    {
        final ImageView imageview;
        if(side == 0)
            imageview = SnakesGameView.getFirstProgressImage(gameView);
        else
            imageview = SnakesGameView.getSecondProgressImage(gameView);
        imageview.getDrawable().setLevel(0);
        animatorSet.cancel();
    }

    @Override
    public void onNext(Float float1)
    {
    }

    @Override
    public void onStart()
    {
        Object obj;
        if(side == 0)
            obj = SnakesGameView.getFirstButton(gameView);
        else
            obj = SnakesGameView.getSecondButton(gameView);
        ((View) (obj)).setBackgroundResource(0);
        // The button background was removed above.
        if(side == 0)
            obj = SnakesGameView.getFirstProgressFrame(gameView);
        else
            obj = SnakesGameView.getSecondProgressFrame(gameView);
        ((View) (obj)).setVisibility(View.VISIBLE);
        if(side == 0)
            obj = SnakesGameView.getFirstProgressImage(gameView);
        else
            obj = SnakesGameView.getSecondProgressImage(gameView);
        ((ImageView) (obj)).getDrawable().setLevel(10000);
        // The cancel listener is attached before the set starts, so any later cancel of this
        // animator empties the bar.
        animator.addListener(new SnakesTurnBarCancelListener(this));
        animatorSet.start();
    }
}
