/*
 * Named subclass of the platform countdown timer; onTick and onFinish stay abstract for the caller
 * to implement.
 */
package com.cysara.andbrickslib.utils;

/**
 * 倒计时（获取验证码按钮用）：子类实现 onTick / onFinish，调用 start() 开始
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
