/*
 * Draws a divider between neighbouring list items, taken from the theme's listDivider by
 * useDefaultDivider. getItemOffsets reserves the divider's intrinsic height below each item, or
 * its intrinsic width to the right in a horizontal list, except after the last item. onDraw then
 * paints the divider into that reserved gap beneath the item views, spanning the parent's width or
 * height inside its padding. Until a divider is set, no space is reserved and nothing is drawn.
 */
package zxm.view.recyclerview.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线，画在相邻两项之间。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation = RecyclerView.VERTICAL;

    /**
     * 使用主题的默认分割线（android:listDivider）
     *
     * @param context
     * @param orientation 列表方向，RecyclerView.VERTICAL或HORIZONTAL
     * @return
     */
    public DividerDecoration useDefaultDivider(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read from it.
        a.recycle();
        this.orientation = orientation;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no offset, so no gap follows the final item.
        if (divider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            if (orientation == RecyclerView.VERTICAL) {
                // The divider starts at the child's bottom, filling exactly the gap that
                // getItemOffsets reserved.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
