/*
 * Base ListView and GridView adapter that inflates one layout per row and keeps a ViewHolder in
 * each row view's tag. Every bind is handed to the subclass's convert with the item and its
 * position. Recycled rows reuse their holder, so child lookups happen only when a row is first
 * inflated.
 */
package com.cysara.andbrickslib.baseadapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cysara.andbrickslib.baseadapter.ViewHolder;

import java.util.List;

/**
 * ListView/GridView 适配器：一个条目布局，复用 convertView，子类在 convert 里绑定数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    /**
     * Held by reference, not copied: the caller changes this list and then calls
     * notifyDataSetChanged so that getCount and getItem see the change.
     */
    protected final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across inserts or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params apply while the list itself adds
            // the row.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A convertView passed back was created by the branch above, so its tag holds this
            // adapter's ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
