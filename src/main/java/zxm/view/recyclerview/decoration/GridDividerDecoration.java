/*
 * Draws grid lines on top of the cells after they are drawn. setDivider supplies the orientation,
 * the thickness in pixels and the drawable. For each visible child, onDrawOver works out whether
 * it is last in its span direction or lies in the last line, and otherwise paints a strip inside
 * the child's right or bottom edge. No item offsets are added, so the lines cover the cell edges
 * and the cells keep their size.
 */
package zxm.view.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zxm.util.ScreenUtils;

/**
 * 网格分割线：画在格子之间（最后一行/列外侧不画），覆盖在格子边缘上，不改变格子大小。
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int size;
    private int orientation = RecyclerView.VERTICAL;

    /**
     * @param context
     * @param orientation 网格的方向，与GridLayoutManager一致
     * @param sizeDp      线宽，单位dp
     * @param drawableRes 线的图片
     * @return
     */
    public GridDividerDecoration setDivider(Context context, int orientation, float sizeDp, int drawableRes) {
        this.orientation = orientation;
        // Math.max keeps the line at least one pixel thick even when sizeDp rounds down to zero.
        this.size = Math.max(1, ScreenUtils.dpToPx(context, sizeDp));
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager is treated as a single span, so each item forms its own line.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int itemCount = state.getItemCount();
        // Lines run along the span direction; "lines" counts rows (vertical) or columns (horizontal).
        int lines = (itemCount + spanCount - 1) / spanCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            // With 3 spans and 10 items, position 8 is last in its row (8 % 3 == 2); position 9 is
            // the last item, so it also counts as last span, and 9 / 3 == 3 == lines - 1 puts it
            // in the last line.
            boolean lastSpan = position % spanCount == spanCount - 1 || position == itemCount - 1;
            boolean lastLine = position / spanCount == lines - 1;
            boolean drawRight = orientation == RecyclerView.VERTICAL ? !lastSpan : !lastLine;
            // In a horizontal grid the spans run down each column, so span and line swap roles
            // between the right and bottom strips.
            boolean drawBottom = orientation == RecyclerView.VERTICAL ? !lastLine : !lastSpan;
            if (drawRight) {
                divider.setBounds(child.getRight() - size, child.getTop(), child.getRight(), child.getBottom());
                divider.draw(canvas);
            }
            if (drawBottom) {
                divider.setBounds(child.getLeft(), child.getBottom() - size, child.getRight(), child.getBottom());
                divider.draw(canvas);
            }
        }
    }
}
