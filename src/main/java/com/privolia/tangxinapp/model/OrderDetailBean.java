/*
 * Plain data holder for one order's detail view. It has fewer fields than OrderBean: no order_no
 * and no member_id.
 */
package com.privolia.tangxinapp.model;

/**
 * 视频服务订单详情。status 0 待确认，1 已确认，2 进行中，3 已结束。
 */
public class OrderDetailBean {

    /**
     * An int, so an unset value reads as 0, the first value in the list above.
     */
    private int status;
    private String username;
    private String create_time;
    private int service_minutes;
    /**
     * A String, so compare it with equals rather than ==.
     */
    private String service_member_id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getService_minutes() {
        return service_minutes;
    }

    public void setService_minutes(int service_minutes) {
        this.service_minutes = service_minutes;
    }

    public String getService_member_id() {
        return service_member_id;
    }

    public void setService_member_id(String service_member_id) {
        this.service_member_id = service_member_id;
    }
}
