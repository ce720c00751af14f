/*
 * Models a search reply: an int code plus a list of entries, each a flat record of Strings and two
 * int fields. Both levels have getters and setters and implement Serializable, so a filled result
 * or a single entry can be serialized and passed on as one object. Numeric-looking values other
 * than istmall and ctype are kept as Strings, so any arithmetic or sorting on them needs parsing
 * first.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SuperSearch_Bean implements Serializable {
    /**
     * Null, not an empty list, until set; callers should check before iterating.
     */
    private List<SuperSearch_Bean.DataBean> data;
    /**
     * A primitive int, so a reply without this value reads as 0, not as missing.
     */
    private int code;

    public List<SuperSearch_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<SuperSearch_Bean.DataBean> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBean implements Serializable {
        private String pic;
        private String d_title;
        /**
         * An int here while TXD_OrderBean keeps isTmall as a String; an absent value reads as 0.
         */
        private int istmall;
        private String jiage;
        private String xiaoliang;
        private String quan_jine;
        private String goodsid;
        private String imgs;
        private String yuanjia;
        /**
         * A separate field from d_title: the names differ only in case, so Java keeps two values,
         * and getD_title and getD_Title return different ones.
         */
        private String d_Title;
        private String updatetime;
        private String quan_url;
        private String detail;
        /**
         * Primitive like istmall, so it defaults to 0 when never set.
         */
        private int ctype;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getD_title() {
            return d_title;
        }

        public void setD_title(String d_title) {
            this.d_title = d_title;
        }

        public int getIstmall() {
            return istmall;
        }

        public void setIstmall(int istmall) {
            this.istmall = istmall;
        }

        public String getJiage() {
            return jiage;
        }

        public void setJiage(String jiage) {
            this.jiage = jiage;
        }

        public String getXiaoliang() {
            return xiaoliang;
        }

        public void setXiaoliang(String xiaoliang) {
            this.xiaoliang = xiaoliang;
        }

        public String getQuan_jine() {
            return quan_jine;
        }

        public void setQuan_jine(String quan_jine) {
            this.quan_jine = quan_jine;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getYuanjia() {
            return yuanjia;
        }

        public void setYuanjia(String yuanjia) {
            this.yuanjia = yuanjia;
        }

        public String getD_Title() {
            return d_Title;
        }

        public void setD_Title(String d_Title) {
            this.d_Title = d_Title;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getQuan_url() {
            return quan_url;
        }

        public void setQuan_url(String quan_url) {
            this.quan_url = quan_url;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }
    }
}
