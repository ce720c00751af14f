package com.aliyun.player.bean;

/** Stand-in for the Aliyun player SDK (not served by a registry): a piece of player news and its value. */
public class InfoBean {
    private InfoCode code;
    private long extraValue;

    public InfoBean() {
    }

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
