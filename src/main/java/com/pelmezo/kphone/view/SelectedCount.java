/*
 * A two-digit counter badge. The count is capped at 99; the drawable levels of the tens and ones
 * images show its two digits, and the tens image is hidden below 10. When the count grows, a
 * one-shot background animation on the first child restarts. setWaitForUpdating can hold counts
 * back: while waiting only the latest reported count is kept, and it is shown when waiting ends.
 * Alpha reaches the children through static transformations, not the view's own alpha.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.CountListener;

public class SelectedCount extends FrameLayout implements CountListener {
    private AnimationDrawable digitAnimation;
    private ImageView tensImage;
    private ImageView onesImage;

    private float alpha;

    /**
     * -1 means no count is held.
     */
    private int pendingValue;
    private boolean waitForUpdating;
    private int currentCount;

    public SelectedCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        alpha = 1f;
        pendingValue = -1;
        setWillNotDraw(false);
        // Needed so that getChildStaticTransformation is called for each child.
        setStaticTransformationsEnabled(true);

        setDrawingCacheEnabled(false);
    }

    @Override
    public void onCountChanged(int count) {
        // While waiting, only the latest count is kept and earlier ones are overwritten. It is
        // shown when waiting ends.
        if (waitForUpdating) {
            pendingValue = count;
        } else {
            set(count);
        }
    }

    /** Applies the current alpha to every child */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Clearing first drops any earlier transform, so only the alpha is applied.
        t.clear();
        t.setAlpha(alpha);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Drawable bgDrawable = getChildAt(0).getBackground();
        // Only the first child's background is checked. Without an AnimationDrawable the count
        // changes with no animation.
        if (bgDrawable != null && bgDrawable instanceof AnimationDrawable) {
            digitAnimation = (AnimationDrawable) bgDrawable;
        }

        onesImage = (ImageView) findViewById(R.id.selected_cnt_img_ones);
        tensImage = (ImageView) findViewById(R.id.selected_cnt_img_tens);

        set(0);
    }

    public synchronized void set(int count) {
        // Only the upper bound is clamped. Example: 123 shows as 99, and 42 gives tens level 4 and
        // ones level 2.
        count = Math.min(count, 99);
        // Restart the background animation when the count grows
        if (digitAnimation != null && currentCount < count) {
            digitAnimation.setOneShot(true);
            digitAnimation.stop();
            digitAnimation.start();
        }

        currentCount = count;
        tensImage.setVisibility(currentCount < 10 ? View.GONE : View.VISIBLE);
        // Relies on onFinishInflate having found both images; called earlier, this throws
        // NullPointerException.
        tensImage.getDrawable().setLevel(currentCount / 10);
        onesImage.getDrawable().setLevel(currentCount % 10);

        postInvalidate();
    }

    @Override
    public synchronized void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // On becoming visible, the children are reset: ones is always shown, and tens follows
            // the same under-10 rule as set.
            tensImage.setVisibility(currentCount < 10 ? View.GONE : View.VISIBLE);
            onesImage.setVisibility(View.VISIBLE);
        }
    }

    public void setWaitForUpdating(boolean wait) {
        // The count kept while waiting is shown once waiting ends.
        if (waitForUpdating && !wait && pendingValue >= 0) {
            set(pendingValue);
        }
        // Also runs when wait stays true, so turning waiting on again drops any count held so far.
        pendingValue = -1;
        waitForUpdating = wait;
    }
}
