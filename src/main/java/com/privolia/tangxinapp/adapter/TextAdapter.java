/*
 * Single-choice text ListView: each row shows its string and a check mark only on the index given
 * to setIndex.
 */
package com.privolia.tangxinapp.adapter;

import android.content.Context;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.privolia.tangxinapp.R;

import java.util.List;

/**
 * 单选文字列表（ListView）：setIndex 选中的一项显示对勾，初始无选中。
 */
public class TextAdapter extends CommonAdapter<String> {
    /**
     * -1 means no row is checked until setIndex is called.
     */
    private int index = -1;

    public TextAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, String text, int position) {
        holder.setText(R.id.tv_text, text);
        // Visibility is set on every row, so rebinding after setIndex moves the check mark.
        holder.setVisible(R.id.tv_check, position == index);
    }
}
