/*
 * Models a reply whose data object holds an income summary and a list of order entries. The
 * summary sits two levels deep, so a caller reaches its count and total through
 * getData().getIncome().getCur(), and any of those three steps may return null when that object
 * was never set. Every class has setters and implements Serializable, so the tree can be built by
 * hand or serialized as one object.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class TXD_OrderBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private IncomeBean income;
        private List<ListBean> list;

        public IncomeBean getIncome() {
            return income;
        }

        public void setIncome(IncomeBean income) {
            this.income = income;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class IncomeBean implements Serializable {
            private CurBean cur;

            public CurBean getCur() {
                return cur;
            }

            public void setCur(CurBean cur) {
                this.cur = cur;
            }

            public static class CurBean implements Serializable {
                /**
                 * cnt and total are Strings, and nothing here ties them to the entries in list, so
                 * they are not recomputed when list changes.
                 */
                private String cnt;
                private String total;

                public String getCnt() {
                    return cnt;
                }

                public void setCnt(String cnt) {
                    this.cnt = cnt;
                }

                public String getTotal() {
                    return total;
                }

                public void setTotal(String total) {
                    this.total = total;
                }
            }
        }

        public static class ListBean implements Serializable {
            private String order_sn;
            private String title;
            private String pic;
            private String price;
            /**
             * Independent of price: setting one never adjusts the other, and both need parsing
             * before arithmetic, e.g. "12.50" becomes 12.5.
             */
            private String rebateprice;
            private String createtime;
            /**
             * A String code, so comparisons need equals; an unset status is null, which
             * "x".equals(status) handles but status.equals("x") would throw on.
             */
            private String status;
            /**
             * A String here while SuperSearch_Bean keeps istmall as an int, so code handling both
             * must convert one side.
             */
            private String isTmall;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRebateprice() {
                return rebateprice;
            }

            public void setRebateprice(String rebateprice) {
                this.rebateprice = rebateprice;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getIsTmall() {
                return isTmall;
            }

            public void setIsTmall(String isTmall) {
                this.isTmall = isTmall;
            }
        }
    }
}
