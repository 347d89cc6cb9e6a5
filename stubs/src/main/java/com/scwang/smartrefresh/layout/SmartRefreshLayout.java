/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

public class SmartRefreshLayout {
    protected static DefaultRefreshHeaderCreator sHeaderCreator;
    protected static DefaultRefreshFooterCreator sFooterCreator;

    /** The header every refresh layout creates when its layout file names none. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        // The creator is only stored here; the library calls it to build headers, but this stub
        // never does.
        sHeaderCreator = creator;
    }

    /** The footer every refresh layout creates when its layout file names none. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }
}
