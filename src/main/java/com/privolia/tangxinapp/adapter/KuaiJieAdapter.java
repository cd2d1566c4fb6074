/*
 * Binds each quick-phrase row of a ListView by putting the phrase text into tv_text.
 */
package com.privolia.tangxinapp.adapter;

import android.content.Context;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.KuaijieBean;

import java.util.List;

/**
 * 快捷短语列表（ListView）。
 */
public class KuaiJieAdapter extends CommonAdapter<KuaijieBean> {

    public KuaiJieAdapter(Context context, int layoutId, List<KuaijieBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, KuaijieBean bean, int position) {
        // Only the text field is used; the row has no click handling of its own.
        holder.setText(R.id.tv_text, bean.getText());
    }
}
