package com.github.florent37.viewanimator;

/** Stand-in for florent37's ViewAnimator listeners (not served by a registry). */
public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
