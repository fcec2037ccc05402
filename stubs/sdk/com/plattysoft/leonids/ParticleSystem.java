// Stand-in for the Leonids particle library (not served): a small working replacement under
// Leonids' public method names. Particles of one drawable are emitted from a point or a view's
// centre, fly at a random speed and angle, spin, scale and fade out before their time to live
// ends; they are drawn by an overlay view added to the parent view group. Two members are the
// project's own additions: setScaleFactor and setTranslation (they scale and shift every
// particle), and getAnimator, which moves the emitter along a path.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brisaro.common.util.animation.AnimatorPath;
import com.brisaro.common.util.animation.PathWrapperView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap bitmap;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private ViewGroup parent;
    private Overlay overlay;
    private ValueAnimator ticker;
    private float scaleMin = 1f, scaleMax = 1f, speedMin, speedMax, rotationMin, rotationMax;
    private int angleMin = 0, angleMax = 360;
    private long fadeOutTime;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private float scaleFactor = 1f;
    private int translationX, translationY;
    private float emitterX, emitterY, perSecond, pending;
    private long emitUntil = -1, lastTick;
    private View emitterView;
    private int emitterGravity;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        Drawable drawable = activity.getResources().getDrawable(drawableRedId, activity.getTheme());
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        parent = activity.findViewById(android.R.id.content);
    }

    public ParticleSystem setParentViewGroup(ViewGroup viewGroup) { parent = viewGroup; return this; }

    public ParticleSystem setScaleRange(float minScale, float maxScale) { scaleMin = minScale; scaleMax = maxScale; return this; }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) { this.speedMin = speedMin; this.speedMax = speedMax; return this; }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationMin = minRotationSpeed;
        rotationMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fadeOutTime = millisecondsBeforeEnd;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public void setScaleFactor(float factor) { scaleFactor = factor; }

    public void setTranslation(int x, int y) { translationX = x; translationY = y; }

    /** Emits particlesPerSecond from (emitterX, emitterY) of the parent until stopEmitting. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        emitterView = null;
        this.emitterX = emitterX;
        this.emitterY = emitterY;
        startEmitting(particlesPerSecond, -1);
    }

    /** Emits from the given edge (Gravity) of the view, or its centre, until stopEmitting. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        emitterView = emitter;
        emitterGravity = gravity;
        startEmitting(particlesPerSecond, -1);
    }

    /** An animator that moves the emitter along the path; the particles follow it. */
    public Animator getAnimator(AnimatorPath path) {
        View follower = new View(activity);
        Animator animator = new PathWrapperView(follower).getAnimator(path);
        ValueAnimator sync = ValueAnimator.ofFloat(0f, 1f);
        sync.addUpdateListener(a -> {
            emitterView = null;
            emitterX = follower.getX();
            emitterY = follower.getY();
        });
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(animator, sync);
        return set;
    }

    public void stopEmitting() { emitUntil = 0; perSecond = 0; }

    public void cancel() {
        stopEmitting();
        if (ticker != null) ticker.cancel();
        ticker = null;
        synchronized (particles) {
            particles.clear();
        }
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }

    public int activeParticles() {
        synchronized (particles) {
            return particles.size();
        }
    }

    private void startEmitting(int particlesPerSecond, long duration) {
        perSecond = particlesPerSecond;
        emitUntil = duration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + duration;
        if (overlay == null && parent != null) {
            overlay = new Overlay(activity);
            parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (ticker == null) {
            ticker = ValueAnimator.ofFloat(0f, 1f);
            ticker.setRepeatCount(ValueAnimator.INFINITE);
            ticker.setDuration(1000);
            ticker.addUpdateListener(a -> tick());
            lastTick = System.currentTimeMillis();
            ticker.start();
        }
    }

    private void tick() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTick;
        lastTick = now;
        synchronized (particles) {
            if (now < emitUntil) {
                pending += perSecond * elapsed / 1000f;
                while (pending >= 1f && particles.size() < maxParticles) {
                    particles.add(newParticle(now));
                    pending -= 1f;
                }
            }
            particles.removeIf(p -> now - p.born >= timeToLive);
        }
        if (overlay != null) overlay.invalidate();
    }

    private Particle newParticle(long now) {
        float x = emitterX, y = emitterY;
        // Each particle here starts from one point: the view's centre, moved to the edge or corner
        // the gravity names. For a 100×40 view with Gravity.LEFT, every particle starts at the
        // middle of the left edge. Leonids spreads the start along the edge instead, picking a
        // random y over the 40 pixels. With no gravity bits set, this stub emits from the centre,
        // while Leonids picks a random point anywhere over the view.
        if (emitterView != null) {
            int[] at = new int[2], parentAt = new int[2];
            emitterView.getLocationInWindow(at);
            if (parent != null) parent.getLocationInWindow(parentAt);
            x = at[0] - parentAt[0] + emitterView.getWidth() / 2f;
            y = at[1] - parentAt[1] + emitterView.getHeight() / 2f;
            if ((emitterGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) x -= emitterView.getWidth() / 2f;
            if ((emitterGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) x += emitterView.getWidth() / 2f;
            if ((emitterGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y -= emitterView.getHeight() / 2f;
            if ((emitterGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y += emitterView.getHeight() / 2f;
        }
        Particle p = new Particle();
        p.born = now;
        p.x = x + translationX;
        p.y = y + translationY;
        double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin)));
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        p.vx = (float) (Math.cos(angle) * speed);
        p.vy = (float) (Math.sin(angle) * speed);
        p.scale = (scaleMin + random.nextFloat() * (scaleMax - scaleMin)) * scaleFactor;
        p.rotationSpeed = rotationMin + random.nextFloat() * (rotationMax - rotationMin);
        return p;
    }

    private static class Particle {
        long born;
        float x, y, vx, vy, scale, rotationSpeed;
    }

    private class Overlay extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Overlay(Context context) { super(context); }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = System.currentTimeMillis();
            synchronized (particles) {
                for (Particle p : particles) {
                    long age = now - p.born;
                    float alpha = 1f;
                    if (fadeOutTime > 0 && age > timeToLive - fadeOutTime) {
                        alpha = 1f - fadeOutInterpolator.getInterpolation((age - (timeToLive - fadeOutTime)) / (float) fadeOutTime);
                    }
                    paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
                    canvas.save();
                    canvas.translate(p.x + p.vx * age, p.y + p.vy * age);
                    canvas.rotate(p.rotationSpeed * age / 1000f);
                    canvas.scale(p.scale, p.scale);
                    canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
                    canvas.restore();
                }
            }
        }
    }
}
