/*
 * Holds one coupon: id, price, title, start and end, a condition text, a status and a content
 * text, all Strings with getters and setters. The class is Serializable, and Coupon_Centen_Bean
 * keeps a list of these.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Coupon_Bean implements Serializable {
    private String id;
    private String price;
    private String title;
    /**
     * start and end are stored as received. Checking whether a coupon is current needs both parsed
     * with the reply's format.
     */
    private String start;
    private String end;
    private String cond_full_text;
    /**
     * status is text that callers compare. Nothing here ties it to start or end.
     */
    private String status;
    private String conf_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getCond_full_text() {
        return cond_full_text;
    }

    public void setCond_full_text(String cond_full_text) {
        this.cond_full_text = cond_full_text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConf_content() {
        return conf_content;
    }

    public void setConf_content(String conf_content) {
        this.conf_content = conf_content;
    }
}
