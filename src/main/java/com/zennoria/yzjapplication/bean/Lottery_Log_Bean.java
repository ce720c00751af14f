/*
 * Holds one record as plain strings plus a nested Lottery_Sj_Bean. Every field has a getter and a
 * setter with no checks, so a record can be assembled in code as well as filled from a reply.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Lottery_Log_Bean implements Serializable {
    private String goodsid;
    private String order_sn;
    private String icon;
    private String title;
    private String create_at;
    private String ctype;
    private String status;
    /**
     * Lottery_Sj_Bean is Serializable too, so a record with this set still goes through Java
     * serialization whole. It stays null until setSj_bean is called.
     */
    private Lottery_Sj_Bean sj_bean;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    /**
     * Kept as the raw string; compare it with equals.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Lottery_Sj_Bean getSj_bean() {
        return sj_bean;
    }

    public void setSj_bean(Lottery_Sj_Bean sj_bean) {
        this.sj_bean = sj_bean;
    }
}
