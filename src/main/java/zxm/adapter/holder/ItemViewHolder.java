/*
 * RecyclerView holder that caches child views by id and stores the data index ItemAdapter assigns;
 * its root view's tag points back to the holder.
 */
package zxm.adapter.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();
    private View rootView;

    private int dataPosition;

    public ItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    /**
     * The first lookup of an id searches the tree and caches the result; later lookups reuse it.
     */
    public <T extends View> T findView(int resId){
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }
}
