/*
 * A LinearLayoutManager whose scrolling can be switched off. While scrollEnabled is false both
 * canScroll methods report false, so the RecyclerView scrolls in neither direction; otherwise the
 * orientation decides as usual.
 */
package zxm.view.recyclerview.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可禁止滚动的LinearLayoutManager，用于嵌在另一个列表里的列表。
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
