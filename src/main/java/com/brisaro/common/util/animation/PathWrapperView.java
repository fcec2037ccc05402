/*
 * Turns an AnimatorPath into a ValueAnimator whose evaluator gives one point per frame. Each
 * update copies that point onto the wrapped view. The caller starts and controls the returned
 * animator.
 */
package com.brisaro.common.util.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a view along an AnimatorPath: X and Y, and the scale where the path gives one.
 */
public class PathWrapperView {

    private final View view;

    public PathWrapperView(View view) {
        this.view = view;
    }

    public Animator getAnimator(AnimatorPath path) {
        // The path points become keyframes spread evenly over the duration, one segment between
        // each pair.
        ValueAnimator animator = ValueAnimator.ofObject(new AnimatorPath.PathEvaluator(), path.getPoints());
        animator.addUpdateListener(animation -> {
            AnimatorPath.PathPoint point = (AnimatorPath.PathPoint) animation.getAnimatedValue();
            view.setX(point.x);
            view.setY(point.y);
            // NaN means the end point of the current segment has no scale, so the view keeps the
            // scale it has.
            if (!Float.isNaN(point.scale)) {
                view.setScaleX(point.scale);
                view.setScaleY(point.scale);
            }
        });
        return animator;
    }
}
