/*
 * Holds one result wrapper: a success flag, an int code, a message and a list of DataBean item
 * records. It has no logic beyond plain get and set pairs. Each DataBean is a flat record of
 * mostly string fields, so prices, counts, scores and times are all kept as text, and only IsTmall
 * and ctype are ints. Nothing here validates, converts or defaults a value. Every unset object
 * field reads as null and each int as 0 until a setter or some outside filler assigns it.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

public class Tao_Gold_Bean {

    /**
     * Defaults to false, so an instance that nobody has filled reports failure rather than
     * success.
     */
    private boolean success;
    /**
     * Defaults to 0, and no code value is given a meaning here, so callers decide which codes
     * count as errors.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData runs, so callers must null-check before iterating; a null list and
     * an empty list are different states.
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

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getData, and getData hands back that same object.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer Tao_Gold_Bean; the outer class only
     * keeps these in its data list.
     */
    public static class DataBean {

        /**
         * Several values come in two spellings, such as GoodsID and goods_id, Price and price, and
         * Title and title. Each of these is a separate field that keeps its own value, so setting
         * one never updates the other.
         */
        private String D_title;
        private String GoodsID;
        /**
         * Kept as text, like the other price, commission and coupon fields. Any arithmetic needs a
         * parse by the caller, and a null or empty value makes Double.parseDouble throw.
         */
        private String Org_Price;
        /**
         * Price and the lowercase price differ only in case. getPrice and setPrice reach this
         * capitalized field, while get_Price and set_Price reach the lowercase one, since Java
         * allows only one getPrice() per class.
         */
        private String Price;
        private String Sales_num;
        private String Commission;
        private String Quan_price;
        private String Quan_receive;
        private String Quan_surplus;
        private String Quan_time;
        private String SellerID;
        private String SellerName;
        private String Pic;
        private String Quan_condition;
        private String Cid;
        private String Introduce;
        /**
         * An int, unlike the string fields around it, so a missing value reads as 0 and cannot be
         * told apart from an explicit 0.
         */
        private int IsTmall;
        private String Quan_link;
        private String Seller_Dsr_Score;
        private String Seller_Service_Score;
        private String Seller_Ship_Score;
        private String Seller_desc;
        /**
         * Title and the lowercase title differ only in case: get_Title and set_Title reach this
         * field, and getTitle and setTitle reach the lowercase one.
         */
        private String Title;
        private String Yongjin_type;
        private String address;
        private String agent_share_com;
        private String all_num;
        private String all_price;
        private String coupon;
        private String create_at;
        /**
         * An int, so like IsTmall it reads 0 when never set.
         */
        private int ctype;
        private String end_time;
        private String fee_time;
        private String fee_time_type;
        private String get_num;
        private String goods_id;
        private String goods_name;
        private String goods_price;
        private String id;
        private String is_get_num;
        private String pid;
        private String price;
        private String rights_id;
        private String share_com;
        private String start_time;
        private String title;
        private String vegas_code;

        public String getIs_get_num() {
            return is_get_num;
        }

        public void setIs_get_num(String is_get_num) {
            this.is_get_num = is_get_num;
        }

        public String getAgent_share_com() {
            return agent_share_com;
        }

        public void setAgent_share_com(String agent_share_com) {
            this.agent_share_com = agent_share_com;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        /**
         * Returns the lowercase title, not Title; a record filled only through set_Title gives
         * null here.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The lowercase counterpart of GoodsID; it returns null when only setGoodsID was called.
         */
        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getRights_id() {
            return rights_id;
        }

        public void setRights_id(String rights_id) {
            this.rights_id = rights_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getVegas_code() {
            return vegas_code;
        }

        public void setVegas_code(String vegas_code) {
            this.vegas_code = vegas_code;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getFee_time() {
            return fee_time;
        }

        public void setFee_time(String fee_time) {
            this.fee_time = fee_time;
        }

        public String getFee_time_type() {
            return fee_time_type;
        }

        public void setFee_time_type(String fee_time_type) {
            this.fee_time_type = fee_time_type;
        }

        public String getAll_num() {
            return all_num;
        }

        public void setAll_num(String all_num) {
            this.all_num = all_num;
        }

        public String getAll_price() {
            return all_price;
        }

        public void setAll_price(String all_price) {
            this.all_price = all_price;
        }

        public String getGet_num() {
            return get_num;
        }

        public void setGet_num(String get_num) {
            this.get_num = get_num;
        }

        /**
         * The underscore name maps to the lowercase price field, not Price. Mixing up get_Price
         * and getPrice silently returns the other value rather than failing.
         */
        public String get_Price() {
            return price;
        }

        /**
         * Writes only the lowercase price, so getPrice still returns whatever setPrice last
         * stored.
         */
        public void set_Price(String price) {
            this.price = price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getD_title() {
            return D_title;
        }

        public void setD_title(String D_title) {
            this.D_title = D_title;
        }

        /**
         * GoodsID is independent of goods_id. A reader that needs an item id may have to check
         * both for null, because either one may be the one that was filled.
         */
        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getOrg_Price() {
            return Org_Price;
        }

        public void setOrg_Price(String Org_Price) {
            this.Org_Price = Org_Price;
        }

        /**
         * Returns the capitalized Price field; the lowercase one is reached through get_Price.
         */
        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getSales_num() {
            return Sales_num;
        }

        public void setSales_num(String Sales_num) {
            this.Sales_num = Sales_num;
        }

        public String getCommission() {
            return Commission;
        }

        public void setCommission(String Commission) {
            this.Commission = Commission;
        }

        public String getQuan_price() {
            return Quan_price;
        }

        public void setQuan_price(String Quan_price) {
            this.Quan_price = Quan_price;
        }

        public String getQuan_receive() {
            return Quan_receive;
        }

        public void setQuan_receive(String Quan_receive) {
            this.Quan_receive = Quan_receive;
        }

        public String getQuan_surplus() {
            return Quan_surplus;
        }

        public void setQuan_surplus(String Quan_surplus) {
            this.Quan_surplus = Quan_surplus;
        }

        public String getQuan_time() {
            return Quan_time;
        }

        public void setQuan_time(String Quan_time) {
            this.Quan_time = Quan_time;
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

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getQuan_condition() {
            return Quan_condition;
        }

        public void setQuan_condition(String Quan_condition) {
            this.Quan_condition = Quan_condition;
        }

        public String getQuan_link() {
            return Quan_link;
        }

        public void setQuan_link(String Quan_link) {
            this.Quan_link = Quan_link;
        }

        /**
         * Returns 0 both when the field is unset and when it is set to 0, and no check limits what
         * other values it may hold.
         */
        public int getIsTmall() {
            return IsTmall;
        }

        public void setIsTmall(int IsTmall) {
            this.IsTmall = IsTmall;
        }

        /**
         * Returns the capitalized Title; the lowercase title is read through getTitle.
         */
        public String get_Title() {
            return Title;
        }

        public void set_Title(String Title) {
            this.Title = Title;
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

        public String getCid() {
            return Cid;
        }

        public void setCid(String Cid) {
            this.Cid = Cid;
        }

        /**
         * share_com and agent_share_com are independent strings, and neither is derived from the
         * other or from Commission.
         */
        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }
    }
}
