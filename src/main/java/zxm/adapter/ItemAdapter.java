/*
 * Generic RecyclerView adapter that inflates one item layout per data element and leaves binding
 * to the subclass's convert, with optional header, footer and empty-state views. getItemCount,
 * getItemViewType and toDataPosition together map adapter positions onto the data list around
 * those views. bindItem sets each holder's data position and click handlers before calling
 * convert. On attach it makes non-data rows span the full width in grid and staggered grid
 * layouts. Click listeners may be given in the constructor or set later.
 */
package zxm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import zxm.adapter.holder.ItemViewHolder;

public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public interface OnItemClickListener<T> {
        void onItemClick(ItemViewHolder holder, T bean);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ItemViewHolder holder, T bean);
    }

    /**
     * View types for the optional header, footer and empty views, with every data row using
     * TYPE_ITEM.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_EMPTY = 2;
    private final int TYPE_ITEM = 3;

    private View headerView;
    private View footerView;
    private View emptyView;

    private int layoutId;
    private Context context;

    /**
     * Held by reference, so callers change this list and then call a notify method.
     */
    private List<T> data;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    public ItemAdapter(Context context, List<T> datas, int layoutId, OnItemClickListener listener) {
        this.context = context;
        this.data = datas;
        this.layoutId = layoutId;
        this.clickListener = listener;
    }

    public ItemAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, layoutId, null);
    }

    /**
     * 用户完成具体的Holder数据绑定
     */
    public abstract void convert(ItemViewHolder holder, T bean);

    @Override
    public int getItemCount() {
        int count = data.size();
        if (emptyView != null && count == 0) {
            count++;
        }
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }


    /**
     * Header, footer and empty view are used as the row views themselves; data rows are inflated
     * from layoutId without attaching to the parent.
     */
    public ItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new ItemViewHolder(headerView);
                break;
            case TYPE_FOOTER:
                holder = new ItemViewHolder(footerView);
                break;
            case TYPE_EMPTY:
                holder = new ItemViewHolder(emptyView);
                break;
            default:
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (emptyView != null && data.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    /**
     * Non-data rows get no binding; data rows are bound and have their click handlers set again on
     * each bind.
     */
    public void bindItem(final ItemViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY) {
            return;
        }

        holder.setDataPosition(toDataPosition(position));

        View itemView = holder.getRootView();
        if (clickListener != null) {
            // The handlers read the holder's current position when clicked, since rows moved by
            // item-level notify calls are not bound again. A row being removed has none.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    holder.setDataPosition(toDataPosition(holder.getAdapterPosition()));
                    clickListener.onItemClick(holder, data.get(holder.getDataPosition()));
                }
            });
        }

        if (longClickListener != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    holder.setDataPosition(toDataPosition(holder.getAdapterPosition()));
                    return longClickListener.onItemLongClick(holder, data.get(holder.getDataPosition()));
                }
            });
        }
        // convert is passed the element under the header-adjusted data position.
        convert(holder, data.get(toDataPosition(position)));
    }

    /**
     * Removes the header's offset; with a header, adapter position 3 maps to data index 2.
     */
    private int toDataPosition(int position) {
        int dataPosition = position;
        if (headerView != null) {
            dataPosition = position - 1;
        }
        return dataPosition;
    }

    // ================================ GRID ===========================================

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached gets the wrapped
        // lookup.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridManager.getSpanSizeLookup();
            // Wraps the existing lookup. Data rows keep their original span size, while header,
            // footer and empty view take the value of gridManager.getSpanCount().
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY) {
                        return gridManager.getSpanCount();
                    }
                    return originalSpanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    // ============================= STAGGERED GRID ============================

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        applyFullSpan(holder);
    }

    /**
     * Marks header, footer and empty rows full span in a StaggeredGridLayoutManager, using the
     * holder's layout position to find its type.
     */
    public void applyFullSpan(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int type = getItemViewType(holder.getLayoutPosition());
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY)) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Replaces any listener passed to the constructor; rows bind the listener current at their
     * next bind.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }



}
