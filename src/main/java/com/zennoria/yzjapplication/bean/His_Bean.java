/*
 * Holds one flat, serializable product record. It covers identifiers (id, uid, gid, quan_id, cid),
 * title, prices, images, link, time and share or commission values, all stored as strings. Each
 * field has one getter and one setter with no other logic. With only String fields, an instance
 * can be serialized and read back whole.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

/**
 * Field case is mixed: Org_Price, Quan_price and Quan_link are capitalised, the rest are lower
 * case. The spellings differ from DouQuanBean.DataBean (istmall against IsTmall, pic against Pic,
 * sales_num against Sales_num), so the accessors differ too: getIstmall here, getIsTmall there.
 * Copying between the two types must map each field by hand.
 */
public class His_Bean implements Serializable {

    /**
     * id, uid and gid are three separate identifiers, each with its own accessor pair.
     */
    private String id;
    private String uid;
    private String title;
    private String price;
    private String Org_Price;
    private String pic;
    private String sales_num;
    private String Quan_price;
    private String istmall;
    private String quan_id;
    private String gid;
    /**
     * Kept as an unparsed string; any date handling is left to the caller.
     */
    private String create_time;
    private String ctype;
    private String Quan_link;
    private String detail;
    private String quan_time;
    /**
     * share_com, max_share_com and agent_share_com are independent strings, and no method keeps
     * them ordered or in range.
     */
    private String share_com;
    private String commission;
    private String max_share_com;
    private String agent_share_com;
    private String goods_desc;
    /**
     * goods_imgs is one string, separate from pic.
     */
    private String goods_imgs;
    private String cid;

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

    public String getShare_com() {
        return share_com;
    }

    public void setShare_com(String share_com) {
        this.share_com = share_com;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGoods_imgs() {
        return goods_imgs;
    }

    public void setGoods_imgs(String goods_imgs) {
        this.goods_imgs = goods_imgs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuan_price() {
        return Quan_price;
    }

    /**
     * The parameter differs from the field only by the case of its first letter, so the bare
     * assignment reaches the field. If the parameter were renamed Quan_price, the line would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setQuan_price(String quan_price) {
        Quan_price = quan_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrg_Price() {
        return Org_Price;
    }

    public void setOrg_Price(String Org_Price) {
        this.Org_Price = Org_Price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSales_num() {
        return sales_num;
    }

    public void setSales_num(String sales_num) {
        this.sales_num = sales_num;
    }

    public String getIstmall() {
        return istmall;
    }

    public void setIstmall(String istmall) {
        this.istmall = istmall;
    }

    public String getQuan_id() {
        return quan_id;
    }

    public void setQuan_id(String quan_id) {
        this.quan_id = quan_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getQuan_link() {
        return Quan_link;
    }

    public void setQuan_link(String Quan_link) {
        this.Quan_link = Quan_link;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getQuan_time() {
        return quan_time;
    }

    public void setQuan_time(String quan_time) {
        this.quan_time = quan_time;
    }
}
