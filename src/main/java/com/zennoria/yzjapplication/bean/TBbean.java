/*
 * Models a list of entries, each with name, image, cid and id Strings, a list of SubBean children
 * holding only name and image, and a list of AdData entries. AdData is declared on TBbean itself
 * rather than inside DataBean, so it is referenced as TBbean.AdData wherever an entry's ad list is
 * read or set. Every class has setters and implements Serializable, so the nested lists serialize
 * with their parent.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class TBbean implements Serializable {
    private List<TBbean.DataBean> data;

    public List<TBbean.DataBean> getData() {
        return data;
    }

    public void setData(List<TBbean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String image;
        /**
         * Stored next to id as a separate String; the two are independent fields and setting one
         * never changes the other.
         */
        private String cid;
        private String id;
        /**
         * Null until set, like ad; check both before iterating.
         */
        private List<TBbean.DataBean.SubBean> sub;
        private List<TBbean.AdData> ad;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<TBbean.DataBean.SubBean> getSub() {
            return sub;
        }

        public void setSub(List<TBbean.DataBean.SubBean> sub) {
            this.sub = sub;
        }

        public List<TBbean.AdData> getAd() {
            return ad;
        }

        public void setAd(List<TBbean.AdData> ad) {
            this.ad = ad;
        }

        public static class SubBean implements Serializable {
            private String name;
            private String image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }

    public static class AdData implements Serializable {
        /**
         * Each field carries a 1 suffix but the class holds only one of each, so several values
         * need several AdData entries in the list.
         */
        private String pic1;
        private String pic1_url;
        private String txt1;

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getPic1_url() {
            return pic1_url;
        }

        public void setPic1_url(String pic1_url) {
            this.pic1_url = pic1_url;
        }

        public String getTxt1() {
            return txt1;
        }

        public void setTxt1(String txt1) {
            this.txt1 = txt1;
        }
    }
}
