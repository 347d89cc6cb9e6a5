/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: only the members the app calls.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends View implements RefreshFooter {
    private float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Size of the arrow and progress icons, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        // The size is only stored; the library also resizes its arrow and progress icons.
        drawableSize = dp;
        return this;
    }
}
