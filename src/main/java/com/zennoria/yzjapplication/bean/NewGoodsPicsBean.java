/*
 * Carries one response made of a success flag, an int code, a message and a single DataBean record
 * of goods details, plus the Imgs list of strings in that record; every scalar in DataBean is text
 * apart from the int IsTmall. Both classes only store and hand back what callers set: there is no
 * parsing, checking or defaulting beyond Java's own, so a new instance reads success false, code 0
 * and null for every reference. A caller fills the envelope and its DataBean through setters and
 * reads them back through the matching getters, in any order.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Unlike the list-shaped envelopes in Quan_ListBean and SJ_List_Bean, data here is a single
 * DataBean, so a caller reads one record rather than iterating.
 */
public class NewGoodsPicsBean {

    private boolean success;
    /**
     * code and success are separate fields with no link kept between them; setting one does not
     * change the other.
     */
    private int code;
    /**
     * data stays null until setData runs, so getData callers must handle null before reading any
     * DataBean field.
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

    /**
     * Returns the held DataBean itself, so setters called on the result change what this envelope
     * holds.
     */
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
     * Static nested, so a DataBean can be built and filled without an enclosing NewGoodsPicsBean
     * and attached later with setData.
     */
    public static class DataBean {

        private String Cid;
        private String Commission;
        private String D_title;
        private String GoodsID;
        private String Introduce;
        /**
         * IsTmall is the only int field in DataBean; it reads 0 until set, which cannot be told
         * apart from an explicit 0.
         */
        private int IsTmall;
        /**
         * Org_Price and Price are text, so comparing them or computing a difference needs parsing
         * first; for example "19.9" sorts before "9.9" as strings although it is the larger
         * number, and a null or non-numeric value must be handled by the caller.
         */
        private String Org_Price;
        private String Pic;
        private String Price;
        /**
         * The six Quan_ fields are raw strings with no format check, so a value read from
         * Quan_time or Quan_surplus is exactly what was last set.
         */
        private String Quan_condition;
        private String Quan_link;
        private String Quan_price;
        private String Quan_receive;
        private String Quan_surplus;
        private String Quan_time;
        /**
         * Sales_num is text as well, so numeric sorting by it needs conversion.
         */
        private String Sales_num;
        private String SellerID;
        private String SellerName;
        /**
         * The three seller score fields are text and come back unchanged.
         */
        private String Seller_Dsr_Score;
        private String Seller_Service_Score;
        private String Seller_Ship_Score;
        private String Seller_desc;
        private String Title;
        private String Yongjin_type;
        /**
         * Field names keep their mixed case and underscores as they stand, and each accessor
         * repeats the name after get or set, for instance getAgent_share_com; renaming a field
         * without its accessors breaks that pairing.
         */
        private String agent_share_com;
        private String buy_info;
        private String buy_tips;
        private String fans;
        private String has;
        private String max_share_com;
        private String share_com;
        private String shopIcon;
        private String shopUrl;
        private String taoShopUrl;
        /**
         * Imgs is null until setImgs runs; an empty list and a missing one are different states.
         */
        private List<String> Imgs;

        /**
         * Accessors are not in field order; find a getter's setter by name rather than by
         * position.
         */
        public String getAgent_share_com() {
            return agent_share_com;
        }

        public void setAgent_share_com(String agent_share_com) {
            this.agent_share_com = agent_share_com;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getBuy_info() {
            return buy_info;
        }

        public void setBuy_info(String buy_info) {
            this.buy_info = buy_info;
        }

        public String getBuy_tips() {
            return buy_tips;
        }

        public void setBuy_tips(String buy_tips) {
            this.buy_tips = buy_tips;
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

        public String getD_title() {
            return D_title;
        }

        public void setD_title(String D_title) {
            this.D_title = D_title;
        }

        public String getQuan_link() {
            return Quan_link;
        }

        public void setQuan_link(String Quan_link) {
            this.Quan_link = Quan_link;
        }

        public int getIsTmall() {
            return IsTmall;
        }

        public void setIsTmall(int IsTmall) {
            this.IsTmall = IsTmall;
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

        public String getQuan_surplus() {
            return Quan_surplus;
        }

        public void setQuan_surplus(String Quan_surplus) {
            this.Quan_surplus = Quan_surplus;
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

        public String getSeller_Service_Score() {
            return Seller_Service_Score;
        }

        public void setSeller_Service_Score(String Seller_Service_Score) {
            this.Seller_Service_Score = Seller_Service_Score;
        }

        public String getSellerID() {
            return SellerID;
        }

        public void setSellerID(String SellerID) {
            this.SellerID = SellerID;
        }

        public String getQuan_receive() {
            return Quan_receive;
        }

        public void setQuan_receive(String Quan_receive) {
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

        public String getCid() {
            return Cid;
        }

        public void setCid(String Cid) {
            this.Cid = Cid;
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

        public String getTaoShopUrl() {
            return taoShopUrl;
        }

        public void setTaoShopUrl(String taoShopUrl) {
            this.taoShopUrl = taoShopUrl;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }

        /**
         * Returns the stored list itself, so adding or removing through the result alters this
         * DataBean's Imgs.
         */
        public List<String> getImgs() {
            return Imgs;
        }

        /**
         * Stores the caller's list reference without copying; later changes the caller makes to
         * that list show up through getImgs.
         */
        public void setImgs(List<String> Imgs) {
            this.Imgs = Imgs;
        }
    }
}
