/*
 * TextView that takes no focus or clicks and ignores its own layout requests, so text changes do
 * not start a relayout from it.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SilentTextView extends TextView {

    public SilentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }
    
    @Override
    public void requestLayout() {
        //do nothing here
    }

}
