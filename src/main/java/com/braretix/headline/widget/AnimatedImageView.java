/*
 * Extends ImageView so that the view's own animation start and end hooks are passed on to an
 * optional Animation.AnimationListener, together with the animation currently set on the view.
 * Before Lollipop it also grows its measured size to leave room for a shadow. It recolors a
 * ShapeDrawable background through that drawable's Paint.
 */
package com.braretix.headline.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * ImageView that forwards animation callbacks to a listener and tints a ShapeDrawable background.
 */

@SuppressLint("ViewConstructor")
class AnimatedImageView extends ImageView {
    /**
     * Pixels added to each side of the measured size before Lollipop; onMeasure is the only
     * reader.
     */
    private int shadowRadius;

    private Animation.AnimationListener animationListener;

    private boolean isElevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Runs after the base class finishes, then hands the listener the view's current animation
     * from getAnimation.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Prior to L, elevation is not supported, extend size of the view by the shadow radius.
        if (!isElevationSupported()) {
            // Width and height each grow by twice the radius, e.g. a 48x48 measurement with radius
            // 4 becomes 56x56.
            setMeasuredDimension(
                    getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight() + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The argument is read as a color resource id and resolved with getColor; backgrounds that
        // are not a ShapeDrawable stay unchanged.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(color));
        }
    }

    /**
     * The view is made only through this subclass-visible constructor.
     */
    protected AnimatedImageView(Context context) {
        super(context);
    }
}
