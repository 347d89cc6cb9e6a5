/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which Maven Central does not serve: a plain
 * View that keeps the indicator name the app sets.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private String indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names one of the library's animations, e.g. "BallPulseIndicator". */
    public void setIndicator(String indicatorName) {
        // The library also loads and draws that animation; nothing is drawn here.
        indicator = indicatorName;
    }
}
