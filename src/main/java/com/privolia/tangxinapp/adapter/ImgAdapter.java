/*
 * Fills each GridView photo cell on the profile page by loading its image URL string into iv_pic.
 */
package com.privolia.tangxinapp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;

import java.util.List;

/**
 * 资料页照片网格（GridView）：每格一张图片地址。
 */
public class ImgAdapter extends CommonAdapter<String> {

    public ImgAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String url, int position) {
        // Same loading as the RecyclerView album grid, but on the AbsListView-based adapter.
        ImageLoader.setImageViewByUrl(mContext, url, holder.getView(R.id.iv_pic));
    }
}
