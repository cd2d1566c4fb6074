/*
 * Fills each RecyclerView album cell by loading its image URL string into iv_pic.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;

import java.util.List;

/**
 * 相册网格（RecyclerView）：每格一张图片地址。
 */
public class ImageGirdAdapter extends MultiItemTypeAdapter<String> {

    public ImageGirdAdapter(RecyclerView recyclerView, int layoutId, List<String> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String url, int position) {
        // The list item is itself the URL, so no model object is involved.
        ImageLoader.setImageViewByUrl(mContext, url, holder.getView(R.id.iv_pic));
    }
}
