/*
 * Adds nothing to AppointmentAdapter, so rows, buttons and callbacks behave the same on the "my
 * appointments" list.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.privolia.tangxinapp.model.AppointmentBean;

import java.util.List;

/**
 * “我的约会”列表，条目与按钮同 AppointmentAdapter（MyAppointmentAdapter.BtnClick 即继承来的接口）。
 */
public class MyAppointmentAdapter extends AppointmentAdapter {

    public MyAppointmentAdapter(RecyclerView recyclerView, int layoutId, List<AppointmentBean> datas) {
        super(recyclerView, layoutId, datas);
    }
}
