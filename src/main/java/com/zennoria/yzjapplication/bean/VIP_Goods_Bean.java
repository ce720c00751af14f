/*
 * Holds a result wrapper of a success flag, an int code, a message and a list of DataBean goods
 * records. The wrapper and DataBean both implement Serializable, so the whole object graph can be
 * written with Java serialization. Each DataBean is a flat record of mostly string fields, with
 * CommissionRate the only numeric one. Nothing is validated or converted, and unset fields read as
 * null, false or 0.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes objects serialized before the change fail to deserialize.
 */
public class VIP_Goods_Bean implements Serializable {

    private boolean success;
    private int code;
    private String msg;
    /**
     * Serializing this object also serializes the list, so the List instance assigned must itself
     * be serializable, as ArrayList is; a null list is written as null.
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
     * Must implement Serializable too, or writing a non-empty data list throws
     * NotSerializableException. The same derived serialVersionUID rule applies to this class.
     */
    public static class DataBean implements Serializable{

        private String GoodsName;
        private String MarketPrice;
        private String VipPrice;
        private String GoodsMainPicture;
        private String GoodsThumbUrl;
        private String SellTimeFrom;
        private String SellTimeTo;
        private String GoodsID;
        private String GoodsCarouselPictures;
        private String GoodsDetailPictures;
        /**
         * share_com and max_share_com are separate strings, and nothing checks that one is below
         * the other.
         */
        private String share_com;
        private String max_share_com;
        private String BrandStoreSn;
        private String BrandStoreName;
        private String GoodsDesc;
        private String Cname;
        private String Cid;
        /**
         * A float, so it reads 0.0 when unset, while Commission stays a string that callers must
         * parse themselves.
         */
        private float CommissionRate;
        private String Commission;
        private String GoodsDestURL;
        private String BrandLogoFull;

        public String getGoodsDestURL() {
            return GoodsDestURL;
        }

        /**
         * The parameter starts lowercase and the field starts uppercase, so this bare assignment
         * reaches the field. Renaming the parameter to match the field would turn it into a
         * self-assignment that leaves the field null.
         */
        public void setGoodsDestURL(String goodsDestURL) {
            GoodsDestURL = goodsDestURL;
        }

        public String getVipPrice() {
            return VipPrice;
        }

        public void setVipPrice(String vipPrice) {
            VipPrice = vipPrice;
        }

        public String getBrandLogoFull() {
            return BrandLogoFull;
        }

        public void setBrandLogoFull(String brandLogoFull) {
            BrandLogoFull = brandLogoFull;
        }

        public String getSellTimeFrom() {
            return SellTimeFrom;
        }

        public void setSellTimeFrom(String sellTimeFrom) {
            SellTimeFrom = sellTimeFrom;
        }

        public String getCommission() {
            return Commission;
        }

        public void setCommission(String commission) {
            Commission = commission;
        }

        public String getGoodsCarouselPictures() {
            return GoodsCarouselPictures;
        }

        public void setGoodsCarouselPictures(String goodsCarouselPictures) {
            GoodsCarouselPictures = goodsCarouselPictures;
        }

        public String getBrandStoreSn() {
            return BrandStoreSn;
        }

        public void setBrandStoreSn(String brandStoreSn) {
            BrandStoreSn = brandStoreSn;
        }

        public String getGoodsDesc() {
            return GoodsDesc;
        }

        public void setGoodsDesc(String goodsDesc) {
            GoodsDesc = goodsDesc;
        }

        public String getCname() {
            return Cname;
        }

        public void setCname(String cname) {
            Cname = cname;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }


        public String getBrandStoreName() {
            return BrandStoreName;
        }

        public void setBrandStoreName(String brandStoreName) {
            BrandStoreName = brandStoreName;
        }

        public String getMarketPrice() {
            return MarketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            MarketPrice = marketPrice;
        }

        public String getGoodsDetailPictures() {
            return GoodsDetailPictures;
        }

        public void setGoodsDetailPictures(String goodsDetailPictures) {
            GoodsDetailPictures = goodsDetailPictures;
        }

        public String getGoodsMainPicture() {
            return GoodsMainPicture;
        }

        public void setGoodsMainPicture(String goodsMainPicture) {
            GoodsMainPicture = goodsMainPicture;
        }

        public String getGoodsThumbUrl() {
            return GoodsThumbUrl;
        }

        public void setGoodsThumbUrl(String goodsThumbUrl) {
            GoodsThumbUrl = goodsThumbUrl;
        }

        public float getCommissionRate() {
            return CommissionRate;
        }

        public void setCommissionRate(float commissionRate) {
            CommissionRate = commissionRate;
        }

        public String getSellTimeTo() {
            return SellTimeTo;
        }

        public void setSellTimeTo(String sellTimeTo) {
            SellTimeTo = sellTimeTo;
        }
        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String goodsID) {
            GoodsID = goodsID;
        }

        public String getCid() {
            return Cid;
        }

        public void setCid(String cid) {
            Cid = cid;
        }


        public String getShare_com() {
            return share_com;
        }

        /**
         * Here the parameter and the field share one name, so the this. qualifier is what makes
         * the assignment reach the field.
         */
        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }
    }
}
