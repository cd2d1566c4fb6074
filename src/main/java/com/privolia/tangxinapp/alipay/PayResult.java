/*
 * Holds the two fields read from the map that PayTask.payV2 returns.
 */
package com.privolia.tangxinapp.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果。resultStatus "9000" 为支付成功。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A missing key leaves that field null; the map itself must not be null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
