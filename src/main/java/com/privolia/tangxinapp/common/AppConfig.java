/*
 * Shared integer codes for refresh notifications and the list page size, plus a fixed list of bank
 * names.
 */
package com.privolia.tangxinapp.common;

public class AppConfig {

    public static final int REFRESH_HOME_GIRLS=1;//首页妹子列表刷新数据
    public static final int REFRESH_HOME_GIRLS_SELECT=2;//首页妹子筛选刷新数据
    public static final int REFRESH_ORDER=4;//支付订单创建完后通知刷新
    public static final int REFRESH_LIUCHENG=5;//流程步骤通知刷新
    public static final int REFRESH_WXPAY=6;//微信支付成功后通知刷新
    /**
     * A page with fewer rows than this marks the end of a list.
     */
    public static final int DEFAULT_SIZE=10;//列表每页数据量

    public static final String[] bank_array={"中国银行","中国农业银行","中国建设银行","中国工商银行","招商银行","广发银行","浦发银行","光大银行"};//银行表

}
