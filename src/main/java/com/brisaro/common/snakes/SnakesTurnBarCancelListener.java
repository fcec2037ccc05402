/*
 * Empties one side's turn progress bar when its animator is cancelled by setting the drawable
 * level to 0; side 0 picks the first bar and any other value picks the second.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

public class SnakesTurnBarCancelListener extends AnimatorListenerAdapter
{

    public final SnakesTurnBarObserver observer;

    public SnakesTurnBarCancelListener(SnakesTurnBarObserver observer)
    {
        super();
        this.observer = observer;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        ImageView imageview = observer.side != 0 ? SnakesGameView.getSecondProgressImage(observer.gameView) : SnakesGameView.getFirstProgressImage(observer.gameView);
        imageview.getDrawable().setLevel(0);
    }
}
