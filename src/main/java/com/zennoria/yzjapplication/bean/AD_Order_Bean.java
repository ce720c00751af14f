/*
 * Holds one block of report values, all as strings with getters only: a name, a total, and a count
 * and an amount, each next to its own _text field. No parsing happens here.
 */
package com.zennoria.yzjapplication.bean;

/**
 * The "ad" block of the agent report (extra/profit): advertising orders and their expected income.
 */
public class AD_Order_Bean {
    private String name;
    private String total;
    private String num;
    private String num_text;
    private String money;
    private String money_text;

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getNum() {
        return num;
    }

    public String getNum_text() {
        return num_text;
    }

    public String getMoney() {
        return money;
    }

    public String getMoney_text() {
        return money_text;
    }
}
