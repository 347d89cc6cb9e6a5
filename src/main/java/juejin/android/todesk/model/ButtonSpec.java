/*
 * Holder for a button's icon resource, label resource and click listener, set only in the
 * constructor and read through getters.
 */
package juejin.android.todesk.model;

import android.view.View;

/**
 * 保存按钮的文字、图标和点击监听
 *
 */
public class ButtonSpec {

    private int labelRes;
    private int iconRes;
    private View.OnClickListener listener;

    /**
     * The icon comes first and the label second, so callers must pass (icon, label, listener).
     */
    public ButtonSpec(int iconRes, int labelRes, View.OnClickListener listener) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
