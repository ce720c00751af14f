package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for florent37's ViewAnimator (not served by a registry), on Android's animators:
 * animate(view) starts a builder that gathers what to animate; start plays it all together and
 * tells the stop listener at the end.
 */
public class ViewAnimator {
    private final AnimatorSet set;

    private ViewAnimator(AnimatorSet set) {
        this.set = set;
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    public void cancel() {
        set.cancel();
    }

    /**
     * What to animate: path(path) moves the views along the path, alpha(values), rotation(values),
     * accelerate(), duration(ms), onStop(listener), start().
     */
    public static class AnimationBuilder {
        private final View[] views;
        private final List<Animator> animators = new ArrayList<>();
        private long duration = 300;
        private boolean accelerate;
        private AnimationListener.Stop stop;

        AnimationBuilder(View[] views) {
            this.views = views;
        }

        public AnimationBuilder path(Path path) {
            final PathMeasure measure = new PathMeasure(path, false);
            final float length = measure.getLength();
            final float[] position = new float[2];
            ValueAnimator animator = ValueAnimator.ofFloat(0, length);
            animator.addUpdateListener(animation -> {
                measure.getPosTan((Float) animation.getAnimatedValue(), position, null);
                for (View view : views) {
                    view.setX(position[0]);
                    view.setY(position[1]);
                }
            });
            animators.add(animator);
            return this;
        }

        private AnimationBuilder property(String property, float... values) {
            for (View view : views) animators.add(ObjectAnimator.ofFloat(view, property, values));
            return this;
        }

        public AnimationBuilder alpha(float... alpha) {
            return property("alpha", alpha);
        }

        public AnimationBuilder rotation(float... rotation) {
            return property("rotation", rotation);
        }

        public AnimationBuilder accelerate() {
            accelerate = true;
            return this;
        }

        public AnimationBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder onStop(AnimationListener.Stop stop) {
            this.stop = stop;
            return this;
        }

        public ViewAnimator start() {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(duration);
            if (accelerate) set.setInterpolator(new AccelerateInterpolator());
            if (stop != null) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        stop.onStop();
                    }
                });
            }
            set.start();
            return new ViewAnimator(set);
        }
    }
}
