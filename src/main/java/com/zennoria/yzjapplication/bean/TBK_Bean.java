/*
 * Holds an int code and a list of entries whose fields are read-only Strings, including two share
 * values kept side by side. Only the entry class implements Serializable, so a single DataBean can
 * be serialized on its own while the outer TBK_Bean cannot be.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** A Taobao-union goods list; TbkGoodsDialog shows one of its items. */
public class TBK_Bean {
    /**
     * Reads 0 when never set.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String pict_url;
        private String title;
        private String price;
        private String quan_price;
        private String share_com;
        private String agent_share_com;

        public String getPict_url() {
            return pict_url;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getQuan_price() {
            return quan_price;
        }

        public String getShare_com() {
            return share_com;
        }

        public String getAgent_share_com() {
            return agent_share_com;
        }
    }
}
