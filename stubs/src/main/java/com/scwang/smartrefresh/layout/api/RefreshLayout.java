/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Primary (background) and accent colours of header and footer, as colour resource ids. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
