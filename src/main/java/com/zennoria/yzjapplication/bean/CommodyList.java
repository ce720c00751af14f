/*
 * Holds a goods response made of a success flag, a code, a message and a list of DataBean items,
 * and the whole object graph is Serializable so it can be written with Java object streams.
 * DataBean stores nearly every value as a String, including prices, counts and scores, so any
 * arithmetic or numeric comparison needs parsing by the caller; only IsTmall, Cid and ctype are
 * ints. Accessors only store and return values, with no checks or conversions.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding or
 * removing members changes it, and previously serialized instances then fail to load.
 */
public class CommodyList implements Serializable {

    private boolean success;
    private int code;
    private String msg;
    /**
     * getData returns this same list, not a copy; for the bean to serialize, the concrete list
     * stored here must itself be Serializable, since the List interface is not.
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
     * Implements Serializable itself because the outer object's list holds DataBean instances, and
     * serializing a list serializes each element.
     */
    public static class DataBean implements Serializable {

        private String Title;
        private String Pic;
        private String D_title;
        private String Quan_link;
        private int IsTmall;
        /**
         * Money values such as Commission, Price, Org_Price and Quan_price are Strings, so "19.90"
         * and "19.9" are unequal as text though they are the same number; compare them after
         * parsing.
         */
        private String Commission;
        private String Quan_time;
        private String Quan_surplus;
        private String Quan_condition;
        private String Price;
        private String Seller_desc;
        /**
         * Counts such as Sales_num, Quan_surplus and Quan_receive are Strings too, unlike the int
         * fields in AllGoodsBean's DataBean.
         */
        private String Sales_num;
        private String share_com;
        private String Org_Price;
        private String Quan_price;
        private String SellerID;
        private String SellerName;
        /**
         * Seller scores are Strings as well, so a value like "4.8" must be parsed before averaging
         * or ranking.
         */
        private String Seller_Dsr_Score;
        private String Seller_Ship_Score;
        private String Jihua_shenhe;
        private String Introduce;
        private String Yongjin_type;
        private String Seller_Service_Score;
        private String Quan_receive   ;
        private String GoodsID;
        /**
         * Cid, ctype and IsTmall are the only int fields and read 0 when never set; every String
         * field reads null.
         */
        private int Cid;
        private int ctype;
        private String agent_share_com;
        private String max_share_com;
        /**
         * id is a String kept apart from GoodsID and Quan_id; nothing in the class relates them.
         */
        private String id;
        private String all_num;
        private String Quan_id;
        /**
         * This lowercase price is a separate field from Price and differs only in case. getPrice
         * and setPrice use Price, while get_tlj_Price and set_tlj_Price use price, so the two
         * values never overwrite each other.
         */
        private String price;
        private String Dsr;
        private String nickName;
        private String logo;
        private String buy_tips;

        /**
         * Reads buy_info, which is declared further down; a field's position within the class does
         * not affect access.
         */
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

        private String buy_info;

        /**
         * Returns the lowercase price field, not Price. For example, after setPrice("30") and
         * set_tlj_Price("25"), getPrice gives "30" and get_tlj_Price gives "25".
         */
        public String get_tlj_Price() {
            return price;
        }

        public void set_tlj_Price(String price) {
            this.price = price;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Declared among the methods, as are buy_info, start_time, end_time, is_get_num,
         * goods_price and imgs; each still starts null and belongs to every DataBean.
         */
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * start_time and end_time are plain Strings, so no format is enforced, and ordering them
         * needs the caller to parse them.
         */
        private String start_time;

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

        private String end_time;

        public String getAll_num() {
            return all_num;
        }

        public void setAll_num(String all_num) {
            this.all_num = all_num;
        }

        /**
         * is_get_num, like all_num, is a String; comparing the two as numbers needs both parsed,
         * since "9" sorts after "10" as text.
         */
        public String getIs_get_num() {
            return is_get_num;
        }

        public void setIs_get_num(String is_get_num) {
            this.is_get_num = is_get_num;
        }

        private String is_get_num;


        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        private String goods_price;

        public String getAgent_share_com() {
            return agent_share_com;
        }

        public void setAgent_share_com(String agent_share_com) {
            this.agent_share_com = agent_share_com;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }

        public String getSeller_Dsr_Score() {
            return Seller_Dsr_Score;
        }

        public void setSeller_Dsr_Score(String Seller_Dsr_Score) {
            this.Seller_Dsr_Score = Seller_Dsr_Score;
        }

        public String getSeller_desc() {
            return Seller_desc;
        }

        public void setSeller_desc(String Seller_desc) {
            this.Seller_desc = Seller_desc;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String SellerName) {
            this.SellerName = SellerName;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getSeller_Ship_Score() {
            return Seller_Ship_Score;
        }

        public void setSeller_Ship_Score(String Seller_Ship_Score) {
            this.Seller_Ship_Score = Seller_Ship_Score;
        }

        public String getSeller_Service_Score() {
            return Seller_Service_Score;
        }

        public void setSeller_Service_Score(String Seller_Service_Score) {
            this.Seller_Service_Score = Seller_Service_Score;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * imgs is one String here, whereas AllGoodsBean's DataBean holds Imgs as a list, so code
         * reading images from both must handle the two shapes.
         */
        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        private String imgs;

        public String getQuan_condition() {
            return Quan_condition;
        }

        public void setQuan_condition(String Quan_condition) {
            this.Quan_condition = Quan_condition;
        }

        public String getDsr() {
            return Dsr;
        }

        /**
         * The parameter name differs in case from Dsr, so the assignment without this still writes
         * the field.
         */
        public void setDsr(String dsr) {
            Dsr = dsr;
        }

        public String getQuan_id() {
            return Quan_id;
        }

        public void setQuan_id(String Quan_id) {
            this.Quan_id = Quan_id;
        }

        public String getQuan_price() {
            return Quan_price;
        }

        public void setQuan_price(String Quan_price) {
            this.Quan_price = Quan_price;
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

        public String getJihua_shenhe() {
            return Jihua_shenhe;
        }

        public void setJihua_shenhe(String Jihua_shenhe) {
            this.Jihua_shenhe = Jihua_shenhe;
        }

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

        public String getOrg_Price() {
            return Org_Price;
        }

        public void setOrg_Price(String Org_Price) {
            this.Org_Price = Org_Price;
        }

        public String getYongjin_type() {
            return Yongjin_type;
        }

        public void setYongjin_type(String Yongjin_type) {
            this.Yongjin_type = Yongjin_type;
        }

        public String getQuan_receive() {
            return Quan_receive;
        }

        public void setQuan_receive(String Quan_receive) {
            this.Quan_receive = Quan_receive;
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

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public String getSellerID() {
            return SellerID;
        }

        public void setSellerID(String SellerID) {
            this.SellerID = SellerID;
        }

        /**
         * GoodsID is a String, so it keeps leading zeros and any non-digit characters exactly as
         * set.
         */
        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }
    }
}
