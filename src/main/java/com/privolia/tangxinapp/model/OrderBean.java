/*
 * Plain data holder for one order in a list, with a getter and setter per field.
 */
package com.privolia.tangxinapp.model;

/**
 * 视频服务订单。status -1 已取消，-2 已完成。
 */
public class OrderBean {

    /**
     * Kept as text, so its exact characters are preserved; compare with equals.
     */
    private String order_no;
    /**
     * An int, so an unset status reads as 0, which is neither of the two negative values listed
     * above.
     */
    private int status;
    /**
     * Unlike the int ids in other beans, these ids are Strings; matching an int id needs a
     * conversion first, for example String.valueOf(5) gives "5".
     */
    private String member_id;
    private String service_member_id;
    private String username;
    /**
     * Whole minutes; an unset value reads as 0.
     */
    private int service_minutes;
    private String create_time;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getService_member_id() {
        return service_member_id;
    }

    public void setService_member_id(String service_member_id) {
        this.service_member_id = service_member_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getService_minutes() {
        return service_minutes;
    }

    public void setService_minutes(int service_minutes) {
        this.service_minutes = service_minutes;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
