// Stand-in for the ad SDK's animation utils: a breathing scale around a pivot.
package com.bravavik.android.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class FoxBaseAnimationUtil {
    public static void startScaleAnimation(View view, float scale, float pivotX, float pivotY) {
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale, pivotX, pivotY);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void clearAnimation(View view) {
        view.clearAnimation();
    }
}
