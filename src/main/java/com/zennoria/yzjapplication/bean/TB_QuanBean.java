/*
 * Models a reply whose single data object carries two lists: hot, a flat list of HotBean entries,
 * and list, whose ListBeanX entries each hold an id, a name and their own nested list of HotBean.
 * The same HotBean type therefore appears at two depths, so any change to HotBean affects both.
 * All classes have setters and implement Serializable, letting the whole tree be built by hand or
 * serialized as one object.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class TB_QuanBean implements Serializable {
    private TB_QuanBean.DataBean data;

    public TB_QuanBean.DataBean getData() {
        return data;
    }

    public void setData(TB_QuanBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null until set; each ListBeanX inside may also carry a null nested list.
         */
        private List<TB_QuanBean.DataBean.ListBeanX> list;
        private List<TB_QuanBean.DataBean.HotBean> hot;

        public List<TB_QuanBean.DataBean.ListBeanX> getList() {
            return list;
        }

        public void setList(List<TB_QuanBean.DataBean.ListBeanX> list) {
            this.list = list;
        }

        public List<TB_QuanBean.DataBean.HotBean> getHot() {
            return hot;
        }

        public void setHot(List<TB_QuanBean.DataBean.HotBean> hot) {
            this.hot = hot;
        }

        public static class HotBean implements Serializable {
            private String id;
            private String name;
            /**
             * A String like id, so matching it against another id needs equals rather than ==.
             */
            private String parent_id;
            private String image;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        public static class ListBeanX implements Serializable {
            /**
             * Reuses HotBean rather than a type of its own, so entries here have the same four
             * fields as the top-level hot list.
             */
            private List<TB_QuanBean.DataBean.HotBean> list;
            private String id;
            private String name;

            public List<TB_QuanBean.DataBean.HotBean> getList() {
                return list;
            }

            public void setList(List<TB_QuanBean.DataBean.HotBean> list) {
                this.list = list;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
