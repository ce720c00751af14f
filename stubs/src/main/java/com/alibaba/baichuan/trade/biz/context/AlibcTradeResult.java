package com.alibaba.baichuan.trade.biz.context;

/** Stand-in for the Alibaba Baichuan trade SDK (not served by a registry). */
public class AlibcTradeResult {
}
