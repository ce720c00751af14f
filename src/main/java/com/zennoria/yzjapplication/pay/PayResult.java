/*
 * Splits the raw answer on ";" and keeps, for the resultStatus and result parts, the text between
 * "key={" and the last "}". The memo part is dropped. Empty input leaves both fields null, and
 * getResult, getResultInfo, parse and parseResult all return the same result string.
 */
package com.zennoria.yzjapplication.pay;

import android.text.TextUtils;

/**
 * The answer of an Alipay payment, "resultStatus={9000};result={...};memo={...}": status
 * "9000" is paid, "8000" still being processed, anything else failed or cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // For example, the part "resultStatus={9000}" gives "9000".
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultInfo() {
        return result;
    }

    public String parse() {
        return result;
    }

    public String parseResult() {
        return result;
    }
}
