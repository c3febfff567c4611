package foundation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import foundation.adapter.viewholder.ListviewViewHolder;

import java.util.List;

/**
 * BaseAdapter for ListView/GridView rows of one layout: rows are inflated once and reused, and
 * convert binds item T at a position. A null list shows no rows.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /** The same context, under the name the screens' adapters use. */
    protected Context context;
    protected List<T> mDatas;
    private final int layoutRes;

    public CommonListAdapter(Context context, int layoutRes, List<T> datas) {
        this.mContext = context;
        this.context = context;
        this.layoutRes = layoutRes;
        this.mDatas = datas;
    }

    public abstract void convert(ListviewViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListviewViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ListviewViewHolder)) {
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            holder = new ListviewViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListviewViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
