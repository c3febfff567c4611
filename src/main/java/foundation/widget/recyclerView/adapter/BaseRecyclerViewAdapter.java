package foundation.widget.recyclerView.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a live list: the list handed in is the one shown (not copied), so
 * changes made to it show after notifyDataSetChanged. Subclasses create holders and bind each
 * item in setUpData; a tap on an item's view goes to the OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    protected Context mContext;
    protected ArrayList mDatas;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List list) {
        mContext = context;
        mDatas = asArrayList(list);
    }

    public abstract void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object item);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos, getItem(pos));
                }
            }
        });
        setUpData(holder, position, getItemViewType(position), getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /** Shows this list instead of the current one. */
    public void setDatas(List list) {
        mDatas = asArrayList(list);
        notifyDataSetChanged();
    }

    /** Appends to the shown list. */
    @SuppressWarnings("unchecked")
    public void addItems(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The shown list itself. */
    public ArrayList getData() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList asArrayList(List list) {
        if (list == null) {
            return new ArrayList();
        }
        return list instanceof ArrayList ? (ArrayList) list : new ArrayList(list);
    }
}
