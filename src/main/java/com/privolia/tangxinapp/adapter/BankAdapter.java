/*
 * Shows a bank card row with the bank name from AppConfig.bank_array, the holder, and a masked
 * account number.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.model.BankBean;

import java.util.List;

/**
 * 银行卡条目：银行名（bank_type 对应 AppConfig.bank_array）、持卡人与卡号（只显示后四位）。
 */
public class BankAdapter extends MultiItemTypeAdapter<BankBean> {

    public BankAdapter(RecyclerView recyclerView, int layoutId, List<BankBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BankBean bean, int position) {
        // bank_type is 1-based: type 1 reads bank_array[0]. A type of 0 or one beyond the array
        // length throws.
        holder.setText(R.id.tv_name, AppConfig.bank_array[bean.getBank_type() - 1] + "  " + bean.getName());
        String account = bean.getBank_account();
        // Only the last four digits are kept: "6222000012345678" shows as "**** 5678"; null or
        // four characters or fewer are shown unchanged.
        holder.setText(R.id.tv_account, account == null || account.length() <= 4 ? account
                : "**** " + account.substring(account.length() - 4));
    }
}
