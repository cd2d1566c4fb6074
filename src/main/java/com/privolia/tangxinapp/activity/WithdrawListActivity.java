/*
 * Reuses TangRecListActivity's record list, setting only its title and service in an initializer.
 */
package com.privolia.tangxinapp.activity;

/**
 * 提现记录：与糖币记录同样的列表，换标题和接口
 */
public class WithdrawListActivity extends TangRecListActivity {
    {
        title = "提现记录";
        service = "App.Member.GetCashRecordList";
    }
}
