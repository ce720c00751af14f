package com.alibaba.baichuan.android.trade.model;

/** Stand-in for the Alibaba Baichuan trade SDK (not served by a registry). */
public enum OpenType {
    Auto, Native, H5
}
