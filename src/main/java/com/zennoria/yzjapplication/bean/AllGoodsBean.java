/*
 * Holds one goods response: a success flag, a code and a message alongside a list of DataBean
 * items. Each DataBean is a flat record of product, coupon, seller and shop values with plain
 * getters and setters. No method computes or checks anything, so every value read back is exactly
 * what was last set, or the Java default when never set.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Unlike CommodyList and DDQ_Bean, neither this class nor its DataBean implements Serializable, so
 * as they stand they cannot be written with Java object streams.
 */
public class AllGoodsBean {

    /**
     * success, code and msg are stored independently; nothing here keeps code consistent with
     * success, so a caller that relies on both must test both.
     */
    private boolean success;
    private int code;
    private String msg;
    /**
     * Null until setData is called; getData hands back this same list, not a copy, so changes made
     * through it show in the bean.
     */
    private List<DataBean> data;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without an enclosing AllGoodsBean and can be built with
     * the implicit no-argument constructor.
     */
    public static class DataBean {

        /**
         * Field names keep their mixed casing, such as Title, D_title and Org_Price, while
         * accessors use the bean form, so getTitle reads Title and getD_title reads D_title;
         * renaming a field needs its getter and setter edited to match.
         */
        private String Title;
        private String has;
        private String Pic;
        private String D_title;
        private String Quan_link;
        private String fans;
        /**
         * IsTmall is an int here, while DDQ_Bean's ListBean stores the same-named value as a
         * String, so code moving values between them must convert.
         */
        private int IsTmall;
        /**
         * Money and score values are doubles, so 19.9 keeps its fraction; a field never set reads
         * 0.0, the same as a real zero.
         */
        private double Commission;
        private String Quan_time;
        /**
         * Counts such as Quan_surplus, Sales_num and Quan_receive are ints and read 0 when unset.
         */
        private int Quan_surplus;
        private double Quan_condition;
        private double Price;
        private double Seller_desc;
        private int Sales_num;
        private String share_com;
        private double Org_Price;
        private double Quan_price;
        private String SellerID;
        private String SellerName;
        private double Seller_Dsr_Score;
        private double Seller_Ship_Score;
        private String shopIcon;
        private String Introduce;
        private String Yongjin_type;
        private double Seller_Service_Score;
        private int Quan_receive;
        private String GoodsID;
        private int Cid;
        private String shopUrl;
        private int ctype;
        /**
         * cname is declared int, like Cid and ctype, so it holds a number rather than text.
         */
        private int cname;
        /**
         * Null until setImgs is called; getImgs returns this same list, so callers that edit it
         * edit the bean.
         */
        private List<String> Imgs;

        public double getQuan_condition() {
            return Quan_condition;
        }

        /**
         * The parameter name differs in case from the field, so the bare assignment writes the
         * field without needing this.
         */
        public void setQuan_condition(double quan_condition) {
            Quan_condition = quan_condition;
        }

        public double getQuan_price() {
            return Quan_price;
        }

        public void setQuan_price(double quan_price) {
            Quan_price = quan_price;
        }

        public String getD_title() {
            return D_title;
        }

        public void setD_title(String d_title) {
            D_title = d_title;
        }

        public String getQuan_link() {
            return Quan_link;
        }

        public void setQuan_link(String quan_link) {
            Quan_link = quan_link;
        }

        public int getIsTmall() {
            return IsTmall;
        }

        public void setIsTmall(int isTmall) {
            IsTmall = isTmall;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double commission) {
            Commission = commission;
        }

        public String getQuan_time() {
            return Quan_time;
        }

        public void setQuan_time(String quan_time) {
            Quan_time = quan_time;
        }

        public int getQuan_surplus() {
            return Quan_surplus;
        }

        public void setQuan_surplus(int quan_surplus) {
            Quan_surplus = quan_surplus;
        }

        public String getTitle() {
            return Title;
        }

        /**
         * Here the parameter has the same name as the field, so this is required; without it the
         * parameter would be assigned to itself and Title would stay unchanged.
         */
        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public double getSeller_Dsr_Score() {
            return Seller_Dsr_Score;
        }

        public void setSeller_Dsr_Score(double Seller_Dsr_Score) {
            this.Seller_Dsr_Score = Seller_Dsr_Score;
        }

        public String getYongjin_type() {
            return Yongjin_type;
        }

        public void setYongjin_type(String Yongjin_type) {
            this.Yongjin_type = Yongjin_type;
        }

        public int getSales_num() {
            return Sales_num;
        }

        public void setSales_num(int Sales_num) {
            this.Sales_num = Sales_num;
        }

        public double getOrg_Price() {
            return Org_Price;
        }

        public void setOrg_Price(double Org_Price) {
            this.Org_Price = Org_Price;
        }

        public double getSeller_Ship_Score() {
            return Seller_Ship_Score;
        }

        public void setSeller_Ship_Score(double Seller_Ship_Score) {
            this.Seller_Ship_Score = Seller_Ship_Score;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public double getSeller_desc() {
            return Seller_desc;
        }

        public void setSeller_desc(double Seller_desc) {
            this.Seller_desc = Seller_desc;
        }

        public double getSeller_Service_Score() {
            return Seller_Service_Score;
        }

        public void setSeller_Service_Score(double Seller_Service_Score) {
            this.Seller_Service_Score = Seller_Service_Score;
        }

        public String getSellerID() {
            return SellerID;
        }

        public void setSellerID(String SellerID) {
            this.SellerID = SellerID;
        }

        public int getQuan_receive() {
            return Quan_receive;
        }

        public void setQuan_receive(int Quan_receive) {
            this.Quan_receive = Quan_receive;
        }

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String SellerName) {
            this.SellerName = SellerName;
        }

        public int getCid() {
            return Cid;
        }

        public void setCid(int Cid) {
            this.Cid = Cid;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public int getCname() {
            return cname;
        }

        public void setCname(int cname) {
            this.cname = cname;
        }

        public String getHas() {
            return has;
        }

        public void setHas(String has) {
            this.has = has;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }

        public String getShopIcon() {
            return shopIcon;
        }

        public void setShopIcon(String shopIcon) {
            this.shopIcon = shopIcon;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public List<String> getImgs() {
            return Imgs;
        }

        /**
         * Stores the caller's list reference as given, so later changes the caller makes to that
         * list appear through getImgs.
         */
        public void setImgs(List<String> Imgs) {
            this.Imgs = Imgs;
        }
    }
}
