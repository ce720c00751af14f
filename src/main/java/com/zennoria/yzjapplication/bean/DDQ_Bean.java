/*
 * Holds one response whose data is a single DataBean rather than a list. That DataBean carries two
 * time strings, a list of RoundsListBean entries pairing a ddqTime with a status, and a list of
 * ListBean goods records. Every class in the graph implements Serializable, so the whole response
 * can be written with Java object streams, and every value below the top level is a String.
 * Accessors only store and return values, so callers do all parsing and matching.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Like CommodyList, it declares no serialVersionUID, so the stream identifier follows the class
 * structure, and changing members breaks reading older serialized copies.
 */
public class DDQ_Bean implements Serializable {


    private boolean success;
    private int code;
    /**
     * Null until setData is called; with data null, getData().getList() throws before any list is
     * reached, so check it first.
     */
    private DataBean data;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it is built without an outer DDQ_Bean; it must be Serializable because the
     * outer bean's data field holds it.
     */
    public static class DataBean implements Serializable {

        /**
         * ddqTime and nextTime are plain Strings with no format enforced; ordering or comparing
         * them needs parsing by the caller.
         */
        private String ddqTime;
        private String nextTime;
        /**
         * roundsList and list are returned as the same list objects that were set; serialization
         * also needs their concrete list classes to be Serializable, since the List interface is
         * not.
         */
        private List<RoundsListBean> roundsList;
        private List<ListBean> list;

        public String getDdqTime() {
            return ddqTime;
        }

        public void setDdqTime(String ddqTime) {
            this.ddqTime = ddqTime;
        }

        public String getNextTime() {
            return nextTime;
        }

        public void setNextTime(String nextTime) {
            this.nextTime = nextTime;
        }

        public List<RoundsListBean> getRoundsList() {
            return roundsList;
        }

        public void setRoundsList(List<RoundsListBean> roundsList) {
            this.roundsList = roundsList;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Each round has its own ddqTime; nothing here links a round to DataBean's ddqTime, so any
         * matching between them is done by string comparison in calling code.
         */
        public static class RoundsListBean  implements Serializable  {

            private String ddqTime;
            /**
             * status is free text; this class defines no set of allowed values.
             */
            private String status;

            public String getDdqTime() {
                return ddqTime;
            }

            public void setDdqTime(String ddqTime) {
                this.ddqTime = ddqTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * Unlike the goods records in AllGoodsBean and CommodyList, every field here is a String,
         * including IsTmall and Cid, so testing IsTmall against 1 means comparing with "1" or
         * parsing first.
         */
        public static class ListBean  implements Serializable  {

            /**
             * Quan_progress and Quan_total appear only in this record; like the other values they
             * are Strings, so "100" and "40" must be turned into numbers before one is subtracted
             * from the other.
             */
            private String Quan_progress;
            private String Quan_condition;
            private String Quan_price;
            private String Quan_link;
            private String Commission;
            private String Quan_time;
            private String Quan_total;
            private String Quan_surplus;
            private String Quan_receive;
            private String D_title;
            /**
             * getIsTmall returns null when the value was never set, rather than 0, so a null check
             * comes before parsing.
             */
            private String IsTmall;
            private String Title;
            private String Pic;
            private String Seller_Dsr_Score;
            private String Yongjin_type;
            private String Sales_num;
            private String Org_Price;
            private String Seller_Ship_Score;
            private String Introduce;
            /**
             * Price and Org_Price are text, so "9.9" sorts after "10" as a string; parse both to
             * numbers before comparing.
             */
            private String Price;
            private String Seller_desc;
            private String SellerID;
            private String SellerName;
            private String Seller_Service_Score;
            /**
             * Cid is a String here but an int in the other two goods records, so a value moved
             * between them needs Integer.parseInt or String.valueOf.
             */
            private String Cid;
            /**
             * GoodsID as a String keeps its exact characters, including leading zeros.
             */
            private String GoodsID;

            public String getQuan_progress() {
                return Quan_progress;
            }

            /**
             * Setters store the argument as given, with no trimming or validation; passing null
             * clears the field.
             */
            public void setQuan_progress(String Quan_progress) {
                this.Quan_progress = Quan_progress;
            }

            public String getQuan_condition() {
                return Quan_condition;
            }

            public void setQuan_condition(String Quan_condition) {
                this.Quan_condition = Quan_condition;
            }

            public String getQuan_price() {
                return Quan_price;
            }

            public void setQuan_price(String Quan_price) {
                this.Quan_price = Quan_price;
            }

            public String getQuan_link() {
                return Quan_link;
            }

            public void setQuan_link(String Quan_link) {
                this.Quan_link = Quan_link;
            }

            public String getCommission() {
                return Commission;
            }

            public void setCommission(String Commission) {
                this.Commission = Commission;
            }

            public String getQuan_time() {
                return Quan_time;
            }

            public void setQuan_time(String Quan_time) {
                this.Quan_time = Quan_time;
            }

            public String getQuan_total() {
                return Quan_total;
            }

            public void setQuan_total(String Quan_total) {
                this.Quan_total = Quan_total;
            }

            public String getQuan_surplus() {
                return Quan_surplus;
            }

            public void setQuan_surplus(String Quan_surplus) {
                this.Quan_surplus = Quan_surplus;
            }

            public String getQuan_receive() {
                return Quan_receive;
            }

            public void setQuan_receive(String Quan_receive) {
                this.Quan_receive = Quan_receive;
            }

            public String getD_title() {
                return D_title;
            }

            public void setD_title(String D_title) {
                this.D_title = D_title;
            }

            public String getIsTmall() {
                return IsTmall;
            }

            public void setIsTmall(String IsTmall) {
                this.IsTmall = IsTmall;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public String getSeller_Dsr_Score() {
                return Seller_Dsr_Score;
            }

            public void setSeller_Dsr_Score(String Seller_Dsr_Score) {
                this.Seller_Dsr_Score = Seller_Dsr_Score;
            }

            public String getYongjin_type() {
                return Yongjin_type;
            }

            public void setYongjin_type(String Yongjin_type) {
                this.Yongjin_type = Yongjin_type;
            }

            public String getSales_num() {
                return Sales_num;
            }

            public void setSales_num(String Sales_num) {
                this.Sales_num = Sales_num;
            }

            public String getOrg_Price() {
                return Org_Price;
            }

            public void setOrg_Price(String Org_Price) {
                this.Org_Price = Org_Price;
            }

            public String getSeller_Ship_Score() {
                return Seller_Ship_Score;
            }

            public void setSeller_Ship_Score(String Seller_Ship_Score) {
                this.Seller_Ship_Score = Seller_Ship_Score;
            }

            public String getIntroduce() {
                return Introduce;
            }

            public void setIntroduce(String Introduce) {
                this.Introduce = Introduce;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getSeller_desc() {
                return Seller_desc;
            }

            public void setSeller_desc(String Seller_desc) {
                this.Seller_desc = Seller_desc;
            }

            public String getSellerID() {
                return SellerID;
            }

            public void setSellerID(String SellerID) {
                this.SellerID = SellerID;
            }

            public String getSellerName() {
                return SellerName;
            }

            public void setSellerName(String SellerName) {
                this.SellerName = SellerName;
            }

            public String getSeller_Service_Score() {
                return Seller_Service_Score;
            }

            public void setSeller_Service_Score(String Seller_Service_Score) {
                this.Seller_Service_Score = Seller_Service_Score;
            }

            public String getCid() {
                return Cid;
            }

            public void setCid(String Cid) {
                this.Cid = Cid;
            }

            public String getGoodsID() {
                return GoodsID;
            }

            public void setGoodsID(String GoodsID) {
                this.GoodsID = GoodsID;
            }
        }
    }
}
