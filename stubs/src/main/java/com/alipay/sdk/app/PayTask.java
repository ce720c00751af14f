package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by a registry). There is no Alipay here, so
 * pay answers as a payment the user did not complete: resultStatus 6001. Only a test's own call
 * of setNextResultStatus gives the next pay another status (e.g. "9000"); it holds for that one
 * pay.
 */
public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next pay answers with. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * orderInfo is ignored here. Alipay's PayTask hands it to Alipay for the user to pay.
     */
    public String pay(String orderInfo) {
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) return "resultStatus={6001};memo={用户中途取消};result={}";
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? "success=\"true\"" : "") + "}";
    }
}
