/*
 * Binds a FAQ row by putting the question in tv_title and the answer in tv_content.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.HelpBean;

import java.util.List;

/**
 * 常见问题条目：问题与解答。
 */
public class HelpAdapter extends MultiItemTypeAdapter<HelpBean> {

    public HelpAdapter(RecyclerView recyclerView, int layoutId, List<HelpBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HelpBean bean, int position) {
        // Both fields are set on every bind, so a recycled row never keeps the old entry's text.
        holder.setText(R.id.tv_title, bean.getTitle());
        holder.setText(R.id.tv_content, bean.getContent());
    }
}
