/*
 * Generic envelope in which the int type selects what the data means; data's class T changes with
 * it.
 */
package com.privolia.tangxinapp.model;

/**
 * EventBus 消息。type：2 首页筛选（data 为 "sort,old,has_photo,is_authentication,city"），
 * 4 订单变化，5 视频通话推送，6 微信支付完成。
 */
public class EventMessage<T> {

    private int type;
    /**
     * Generics are erased at runtime, so a mismatch between type and data surfaces as
     * ClassCastException where the data is used.
     */
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
