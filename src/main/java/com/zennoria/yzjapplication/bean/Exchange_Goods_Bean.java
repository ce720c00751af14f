/*
 * Holds a page of goods, each with category, titles, prices, stock, sales, pictures, attached
 * tasks and an attribute tree. The root wraps DataBeanX, which wraps the List of DataBean, so a
 * single item is getData().getData().get(i). Each item owns two nested lists: TaskData entries
 * with progress values, and Goods_Attr groups whose children list holds ChildBean ids. All levels
 * implement Serializable, and every reference field reads null until set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape. Adding, removing or
 * retyping a member at any nesting level makes earlier serialized copies fail to load with
 * InvalidClassException.
 */
public class Exchange_Goods_Bean implements Serializable {
    private Exchange_Goods_Bean.DataBeanX data;

    public Exchange_Goods_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(Exchange_Goods_Bean.DataBeanX data) {
        this.data = data;
    }

    /**
     * Only wraps the list. getData() here returns null, not an empty list, when nothing was set,
     * so loops over it must guard against null.
     */
    public static class DataBeanX implements Serializable {
        private List<Exchange_Goods_Bean.DataBeanX.DataBean> data;

        public List<Exchange_Goods_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Exchange_Goods_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        /**
         * Every numeric-looking value below is stored as text, including score, shipping_fee,
         * sales_num, goods_num and the price fields. Arithmetic needs parsing first, and a null or
         * empty value fails at that parse.
         */
        public static class DataBean implements Serializable {
            /**
             * goods_id is the item's key as text. Match it with equals rather than ==, since two
             * equal ids can be different String objects.
             */
            private String goods_id;
            private String cat_name;
            private String cat_id;
            private String short_title;
            private String goods_title;
            private String score;
            /**
             * status is text, and no values for it are defined here.
             */
            private String status;
            private String goods_sn;
            /**
             * A missing shipping_fee is null, which differs from "0" and must be handled before
             * the fee is added to any total.
             */
            private String shipping_fee;
            /**
             * task and goods_attr may be null when unset. An item without tasks or attributes is
             * not guaranteed to carry an empty list.
             */
            private List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task;
            private List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> goods_attr;
            private String sales_num;
            /**
             * goods_pic and small_images are separate lists with no length rule between them, so
             * index each by its own size.
             */
            private List<String> goods_pic;
            private List<String> small_images;
            /**
             * Several prices sit side by side: money_price, goodRetail, score_price, cash_price
             * and call_price. Nothing here ties them together or picks one, so callers choose
             * which to show or use.
             */
            private String money_price;
            private String goodRetail;
            /**
             * goods_num is text, and comparing stock as strings gives "9" greater than "10". Parse
             * it to an int before checking whether a quantity fits.
             */
            private String goods_num;
            private String score_price;
            private String service_phone;
            private String cash_price;
            private String call_price;
            /**
             * level_limit_name is plain text. Any level check against it is left to the caller.
             */
            private String level_limit_name;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getCat_name() {
                return cat_name;
            }

            public void setCat_name(String cat_name) {
                this.cat_name = cat_name;
            }

            public String getCat_id() {
                return cat_id;
            }

            public void setCat_id(String cat_id) {
                this.cat_id = cat_id;
            }

            public String getShort_title() {
                return short_title;
            }

            public void setShort_title(String short_title) {
                this.short_title = short_title;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public void setGoods_sn(String goods_sn) {
                this.goods_sn = goods_sn;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public void setShipping_fee(String shipping_fee) {
                this.shipping_fee = shipping_fee;
            }

            public List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> getTask() {
                return task;
            }

            public void setTask(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task) {
                this.task = task;
            }

            public List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> getGoods_attr() {
                return goods_attr;
            }

            public void setGoods_attr(List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> goods_attr) {
                this.goods_attr = goods_attr;
            }

            public String getSales_num() {
                return sales_num;
            }

            public void setSales_num(String sales_num) {
                this.sales_num = sales_num;
            }

            public List<String> getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(List<String> goods_pic) {
                this.goods_pic = goods_pic;
            }

            public List<String> getSmall_images() {
                return small_images;
            }

            public void setSmall_images(List<String> small_images) {
                this.small_images = small_images;
            }

            public String getMoney_price() {
                return money_price;
            }

            public void setMoney_price(String money_price) {
                this.money_price = money_price;
            }

            public String getGoodRetail() {
                return goodRetail;
            }

            public void setGoodRetail(String goodRetail) {
                this.goodRetail = goodRetail;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            public String getScore_price() {
                return score_price;
            }

            public void setScore_price(String score_price) {
                this.score_price = score_price;
            }

            public String getService_phone() {
                return service_phone;
            }

            public void setService_phone(String service_phone) {
                this.service_phone = service_phone;
            }

            public String getCash_price() {
                return cash_price;
            }

            public void setCash_price(String cash_price) {
                this.cash_price = cash_price;
            }

            public String getCall_price() {
                return call_price;
            }

            public void setCall_price(String call_price) {
                this.call_price = call_price;
            }

            public String getLevel_limit_name() {
                return level_limit_name;
            }

            public void setLevel_limit_name(String level_limit_name) {
                this.level_limit_name = level_limit_name;
            }

            /**
             * One task row. finish and need are both strings, so progress such as finish "2" of
             * need "5" must be parsed to compute 2 / 5 = 0.4. Dividing the parsed values as ints
             * gives 0, so convert to double first.
             */
            public static class TaskData implements Serializable {
                private String finish;
                private String need;
                /**
                 * task_status is text whose values this class does not define; compare it with
                 * equals.
                 */
                private String task_status;
                /**
                 * url and icon are raw strings with no format check here.
                 */
                private String url;
                private String icon;
                private String title;

                public String getFinish() {
                    return finish;
                }

                public void setFinish(String finish) {
                    this.finish = finish;
                }

                public String getNeed() {
                    return need;
                }

                public void setNeed(String need) {
                    this.need = need;
                }

                public String getTask_status() {
                    return task_status;
                }

                public void setTask_status(String task_status) {
                    this.task_status = task_status;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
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
            }

            /**
             * An attribute group: its own id plus a children list of option ids, forming a
             * two-level tree of group and choice.
             */
            public static class Goods_Attr implements Serializable {
                private String id;
                /**
                 * children may be null, so building a selection from it needs a null check before
                 * iterating.
                 */
                private List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> children;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> getChildren() {
                    return children;
                }

                public void setChildren(List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> children) {
                    this.children = children;
                }

                /**
                 * Holds nothing but the option id; no name or price travels with it.
                 */
                public static class ChildBean implements Serializable {
                    private String id;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }
                }
            }
        }
    }
}
