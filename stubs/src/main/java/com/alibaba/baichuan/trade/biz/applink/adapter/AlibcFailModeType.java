package com.alibaba.baichuan.trade.biz.applink.adapter;

/** Stand-in for the Alibaba Baichuan trade SDK (not served by a registry). */
public enum AlibcFailModeType {
    AlibcNativeFailModeNONE, AlibcNativeFailModeJumpBROWER, AlibcNativeFailModeJumpDOWNLOAD, AlibcNativeFailModeJumpH5
}
