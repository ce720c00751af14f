/*
 * Holds one response made of a success flag, a numeric code, a message and a DataBean payload,
 * with getters and setters for each part. DataBean keeps two plain strings and many named lists,
 * most typed as Lock_Banner and six typed as nested classes that share one field layout. The
 * classes have no constructor arguments or validation, so fields stay at Java defaults (false, 0,
 * null) until a setter runs. The static instance() method hands out one lazily created AdBean.
 * Callers that use it see each other's changes, while objects built with new stay separate.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Mutable holder for the top-level response: success, code and msg sit beside the data payload.
 * Accessors only read or replace fields. Nothing here checks that success and code agree, so a
 * caller must decide which one to trust.
 */
public class AdBean {

    /**
     * Starts as false, so an unset or missing flag reads as failure to any caller that checks
     * isSuccess().
     */
    private boolean success;
    /**
     * Starts as 0 until setCode runs, so code alone can't tell "never set" from an explicit 0.
     */
    private int code;
    /**
     * Stays null until setData runs, so a caller must null-check getData() before reaching any
     * list inside it.
     */
    private DataBean data;
    /**
     * Stays null until set; getMsg() hands back that null as is, not an empty string.
     */
    private String msg;

    /**
     * Shared object behind instance(); it is created on the first call and never cleared or
     * replaced by any code in this class.
     */
    private static AdBean instance;

    /**
     * A public no-argument constructor, so new AdBean() is allowed and yields an object separate
     * from the one instance() returns.
     */
    public AdBean() {
    }

    /**
     * Lazily creates the shared AdBean on the first call, then returns that same object each time
     * after. For example, instance().setCode(5) followed by instance().getCode() gives 5. Fields
     * set through one caller's reference are seen by every other caller of instance().
     */
    public static AdBean instance() {
        // The null check is the only guard, so the first call pays for construction and later
        // calls only read the field.
        if (instance == null) {
            instance = new AdBean();
        }
        return instance;
    }

    /**
     * Boolean getter in the is-prefix form; it returns the stored flag, false until
     * setSuccess(true) runs.
     */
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
     * Returns the stored DataBean reference itself, so setters called on the result change this
     * AdBean's payload directly.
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
     * Payload of the response. It holds two strings (call_ad, notice) and many lists, each
     * reachable through its own getter and setter pair. Each list field is null until its setter
     * runs, and getters return the stored list reference unchanged. So an absent list and an empty
     * list reach callers as different values: null versus size 0.
     */
    public static class DataBean {
        /**
         * Plain String, not a list like the call_banner field declared further down. Callers read
         * it through getCall_ad.
         */
        private String call_ad;
        /**
         * Single String with no list form; getNotice returns it unchanged, or null if never set.
         */
        private String notice;
        /**
         * The first of many List<Lock_Banner> fields. Every one of them has the same element type,
         * so code that handles one of them can take any other.
         */
        private List<Lock_Banner> day_rec_home;

        /**
         * This group is declared apart from the later field blocks. Java doesn't care about
         * declaration order, so the place of a field says nothing about how it is filled.
         */
        private List<Lock_Banner> signin_home;
        private List<Lock_Banner> laxin_home;
        private List<Lock_Banner> tq365;
        private List<Lock_Banner> index_profit;
        private List<Lock_Banner> index_phone_change;


        /**
         * Returns the tq365 list; the getter name keeps the field's digits, so getTq365 pairs with
         * setTq365.
         */
        public List<Lock_Banner> getTq365() {
            return tq365;
        }

        public void setTq365(List<Lock_Banner> tq365) {
            this.tq365 = tq365;
        }

        public List<Lock_Banner> getLaxin_home() {
            return laxin_home;
        }

        public void setLaxin_home(List<Lock_Banner> laxin_home) {
            this.laxin_home = laxin_home;
        }

        public List<Lock_Banner> getSignin_home() {
            return signin_home;
        }

        public void setSignin_home(List<Lock_Banner> signin_home) {
            this.signin_home = signin_home;
        }

        /**
         * A further block of Lock_Banner list fields, declared in the middle of the accessors.
         * Each has a get/set pair named after it, except where a pair below says otherwise.
         */
        private List<Lock_Banner> ApplyTrader_banner;
        private List<Lock_Banner> txd_banner;
        private List<Lock_Banner> usershop_banner;
        private List<Lock_Banner> credit_card;
        private List<Lock_Banner> vip_banner;
        private List<Lock_Banner> trader_banner;
        private List<Lock_Banner> call_banner;

        /**
         * Block of Lock_Banner list fields whose names share _banner endings. Each is reached only
         * through the accessor pair named after it further down.
         */
        private List<Lock_Banner> jd_self_banner;
        private List<Lock_Banner> jd_pg_banner;
        private List<Lock_Banner> jd_hot_banner;
        private List<Lock_Banner> jd_star_banner;
        private List<Lock_Banner> pdd_hot_banner;
        private List<Lock_Banner> pdd_pg_banner;
        private List<Lock_Banner> pdd_star_banner;
        private List<Lock_Banner> tb_banner;
        private List<Lock_Banner> tm_banner;
        private List<Lock_Banner> pdd_banner;
        private List<Lock_Banner> jd_banner;
        private List<Lock_Banner> tmMarket_banner;
        private List<Lock_Banner> juhua_banner;
        private List<Lock_Banner> haitao_banner;
        private List<Lock_Banner> taoRush_banner;
        private List<Lock_Banner> goldSeller_banner;
        private List<Lock_Banner> superQuan_banner;
        private List<Lock_Banner> day_rec_banner;
        private List<Lock_Banner> hot_banner;
        private List<Lock_Banner> top99_banner;
        private List<Lock_Banner> sales_banner;
        private List<Lock_Banner> deblocking_banner;
        private List<Lock_Banner> boot_threesec_banner;
        private List<Lock_Banner> index_profit_detail;
        private List<Lock_Banner> popularity_home;
        private List<Lock_Banner> free_shipping_home;
        private List<Lock_Banner> sell_home;
        private List<Lock_Banner> trader_score_banner;
        private List<Lock_Banner> oil_banner;
        private List<Lock_Banner> trader_store_banner;
        private List<Lock_Banner> member_center;
        private List<Lock_Banner> mallshop_banner;
        private List<Lock_Banner> mallshop_coupon;
        private List<Lock_Banner> user_banner;
        private List<Lock_Banner> agent_level_info;


        /**
         * Returns the mallshop_coupon list, which is kept apart from mallshop_banner even though
         * both hold the same element type.
         */
        public List<Lock_Banner> getMallshop_coupon() {
            return mallshop_coupon;
        }

        public void setMallshop_coupon(List<Lock_Banner> mallshop_coupon) {
            this.mallshop_coupon = mallshop_coupon;
        }

        public List<Lock_Banner> getMember_center() {
            return member_center;
        }

        public void setMember_center(List<Lock_Banner> member_center) {
            this.member_center = member_center;
        }

        /**
         * Reads the mallshop_banner field, but the accessor name drops the "_banner" suffix. A
         * search for getMallshop_banner finds nothing, and any tool that matches accessor names to
         * field names sees a property named mallshop, not mallshop_banner.
         */
        public List<Lock_Banner> getMallshop() {
            return mallshop_banner;
        }

        /**
         * Writes mallshop_banner despite the shorter name; it pairs with getMallshop, so the two
         * must be renamed together if one changes.
         */
        public void setMallshop(List<Lock_Banner> mallshop_banner) {
            this.mallshop_banner = mallshop_banner;
        }

        public List<Lock_Banner> getUser_banner() {
            return user_banner;
        }

        public void setUser_banner(List<Lock_Banner> user_banner) {
            this.user_banner = user_banner;
        }

        public List<Lock_Banner> getAgent_level_info() {
            return agent_level_info;
        }

        public void setAgent_level_info(List<Lock_Banner> agent_level_info) {
            this.agent_level_info = agent_level_info;
        }

        /**
         * Returns index_profit; its setter sits further down, after the index_phone_change pair,
         * instead of next to this getter.
         */
        public List<Lock_Banner> getIndex_profit() {
            return index_profit;
        }

        /**
         * Reads index_phone_change, a Lock_Banner list with its own get/set pair like the rest.
         */
        public List<Lock_Banner> getIndex_phone_change() {
            return index_phone_change;
        }

        public void setIndex_phone_change(List<Lock_Banner> index_phone_change) {
            this.index_phone_change = index_phone_change;
        }

        /**
         * Setter for index_profit, placed away from getIndex_profit; it replaces the whole list
         * reference and does not merge.
         */
        public void setIndex_profit(List<Lock_Banner> index_profit) {
            this.index_profit = index_profit;
        }

        public List<Lock_Banner> getIndex_profit_detail() {
            return index_profit_detail;
        }

        public void setIndex_profit_detail(List<Lock_Banner> index_profit_detail) {
            this.index_profit_detail = index_profit_detail;
        }

        public List<Lock_Banner> getTrader_store_banner() {
            return trader_store_banner;
        }

        public void setTrader_store_banner(List<Lock_Banner> trader_store_banner) {
            this.trader_store_banner = trader_store_banner;
        }

        public List<Lock_Banner> getOil_banner() {
            return oil_banner;
        }

        public void setOil_banner(List<Lock_Banner> oil_banner) {
            this.oil_banner = oil_banner;
        }

        public List<Lock_Banner> getTrader_score_banner() {
            return trader_score_banner;
        }

        public void setTrader_score_banner(List<Lock_Banner> trader_score_banner) {
            this.trader_score_banner = trader_score_banner;
        }

        /**
         * Returns day_rec_home, a field separate from day_rec_banner, so writing one leaves the
         * other unchanged.
         */
        public List<Lock_Banner> getDay_rec_home() {
            return day_rec_home;
        }

        public void setDay_rec_home(List<Lock_Banner> day_rec_home) {
            this.day_rec_home = day_rec_home;
        }

        public List<Lock_Banner> getPopularity_home() {
            return popularity_home;
        }

        public void setPopularity_home(List<Lock_Banner> popularity_home) {
            this.popularity_home = popularity_home;
        }

        public List<Lock_Banner> getFree_shipping_home() {
            return free_shipping_home;
        }

        public void setFree_shipping_home(List<Lock_Banner> free_shipping_home) {
            this.free_shipping_home = free_shipping_home;
        }

        public List<Lock_Banner> getSell_home() {
            return sell_home;
        }

        public void setSell_home(List<Lock_Banner> sell_home) {
            this.sell_home = sell_home;
        }

        /**
         * Returns ApplyTrader_banner, the one field whose name starts with a capital letter. The
         * getter name is still formed as getApplyTrader_banner.
         */
        public List<Lock_Banner> getApplyTrader_banner() {
            return ApplyTrader_banner;
        }

        /**
         * The parameter is spelled applyTrader_banner, with a lowercase a. It differs in case from
         * the field, so the body can assign without this. and still write the field.
         */
        public void setApplyTrader_banner(List<Lock_Banner> applyTrader_banner) {
            // Assigns the field directly; this works only because Java names are case sensitive,
            // and renaming the parameter to match the field exactly would make this line assign
            // the parameter to itself.
            ApplyTrader_banner = applyTrader_banner;
        }

        public List<Lock_Banner> getTxd_banner() {
            return txd_banner;
        }

        public void setTxd_banner(List<Lock_Banner> txd_banner) {
            this.txd_banner = txd_banner;
        }

        public List<Lock_Banner> getUsershop_banner() {
            return usershop_banner;
        }

        public void setUsershop_banner(List<Lock_Banner> usershop_banner) {
            this.usershop_banner = usershop_banner;
        }

        public List<Lock_Banner> getCredit_card() {
            return credit_card;
        }

        public void setCredit_card(List<Lock_Banner> credit_card) {
            this.credit_card = credit_card;
        }

        public List<Lock_Banner> getVip_banner() {
            return vip_banner;
        }

        public void setVip_banner(List<Lock_Banner> vip_banner) {
            this.vip_banner = vip_banner;
        }

        public List<Lock_Banner> getTrader_banner() {
            return trader_banner;
        }

        public void setTrader_banner(List<Lock_Banner> trader_banner) {
            this.trader_banner = trader_banner;
        }

        public List<Lock_Banner> getCall_banner() {
            return call_banner;
        }

        public void setCall_banner(List<Lock_Banner> call_banner) {
            this.call_banner = call_banner;
        }

        /**
         * Returns the call_ad String, a different field and type from the call_banner list read by
         * getCall_banner.
         */
        public String getCall_ad() {
            return call_ad;
        }

        public void setCall_ad(String call_ad) {
            this.call_ad = call_ad;
        }
        /**
         * Returns jd_self_banner; like every list getter here, it hands out the stored reference,
         * so callers that modify the list modify this DataBean's contents.
         */
        public List<Lock_Banner> getJd_self_banner() {
            return jd_self_banner;
        }

        public void setJd_self_banner(List<Lock_Banner> jd_self_banner) {
            this.jd_self_banner = jd_self_banner;
        }

        public List<Lock_Banner> getJd_pg_banner() {
            return jd_pg_banner;
        }

        public void setJd_pg_banner(List<Lock_Banner> jd_pg_banner) {
            this.jd_pg_banner = jd_pg_banner;
        }

        public List<Lock_Banner> getJd_hot_banner() {
            return jd_hot_banner;
        }

        public void setJd_hot_banner(List<Lock_Banner> jd_hot_banner) {
            this.jd_hot_banner = jd_hot_banner;
        }

        public List<Lock_Banner> getJd_star_banner() {
            return jd_star_banner;
        }

        public void setJd_star_banner(List<Lock_Banner> jd_star_banner) {
            this.jd_star_banner = jd_star_banner;
        }

        public List<Lock_Banner> getPdd_hot_banner() {
            return pdd_hot_banner;
        }

        public void setPdd_hot_banner(List<Lock_Banner> pdd_hot_banner) {
            this.pdd_hot_banner = pdd_hot_banner;
        }

        public List<Lock_Banner> getPdd_pg_banner() {
            return pdd_pg_banner;
        }

        public void setPdd_pg_banner(List<Lock_Banner> pdd_pg_banner) {
            this.pdd_pg_banner = pdd_pg_banner;
        }

        public List<Lock_Banner> getPdd_star_banner() {
            return pdd_star_banner;
        }

        public void setPdd_star_banner(List<Lock_Banner> pdd_star_banner) {
            this.pdd_star_banner = pdd_star_banner;
        }

        public List<Lock_Banner> getTb_banner() {
            return tb_banner;
        }

        public void setTb_banner(List<Lock_Banner> tb_banner) {
            this.tb_banner = tb_banner;
        }

        public List<Lock_Banner> getTm_banner() {
            return tm_banner;
        }

        public void setTm_banner(List<Lock_Banner> tm_banner) {
            this.tm_banner = tm_banner;
        }

        public List<Lock_Banner> getPdd_banner() {
            return pdd_banner;
        }

        public void setPdd_banner(List<Lock_Banner> pdd_banner) {
            this.pdd_banner = pdd_banner;
        }

        public List<Lock_Banner> getJd_banner() {
            return jd_banner;
        }

        public void setJd_banner(List<Lock_Banner> jd_banner) {
            this.jd_banner = jd_banner;
        }

        public List<Lock_Banner> getTmMarket_banner() {
            return tmMarket_banner;
        }

        public void setTmMarket_banner(List<Lock_Banner> tmMarket_banner) {
            this.tmMarket_banner = tmMarket_banner;
        }

        public List<Lock_Banner> getJuhua_banner() {
            return juhua_banner;
        }

        public void setJuhua_banner(List<Lock_Banner> juhua_banner) {
            this.juhua_banner = juhua_banner;
        }

        public List<Lock_Banner> getHaitao_banner() {
            return haitao_banner;
        }

        public void setHaitao_banner(List<Lock_Banner> haitao_banner) {
            this.haitao_banner = haitao_banner;
        }

        public List<Lock_Banner> getTaoRush_banner() {
            return taoRush_banner;
        }

        public void setTaoRush_banner(List<Lock_Banner> taoRush_banner) {
            this.taoRush_banner = taoRush_banner;
        }

        public List<Lock_Banner> getGoldSeller_banner() {
            return goldSeller_banner;
        }

        public void setGoldSeller_banner(List<Lock_Banner> goldSeller_banner) {
            this.goldSeller_banner = goldSeller_banner;
        }

        public List<Lock_Banner> getSuperQuan_banner() {
            return superQuan_banner;
        }

        public void setSuperQuan_banner(List<Lock_Banner> superQuan_banner) {
            this.superQuan_banner = superQuan_banner;
        }

        public List<Lock_Banner> getDay_rec_banner() {
            return day_rec_banner;
        }

        public void setDay_rec_banner(List<Lock_Banner> day_rec_banner) {
            this.day_rec_banner = day_rec_banner;
        }

        public List<Lock_Banner> getHot_banner() {
            return hot_banner;
        }

        public void setHot_banner(List<Lock_Banner> hot_banner) {
            this.hot_banner = hot_banner;
        }

        public List<Lock_Banner> getTop99_banner() {
            return top99_banner;
        }

        public void setTop99_banner(List<Lock_Banner> top99_banner) {
            this.top99_banner = top99_banner;
        }

        public List<Lock_Banner> getSales_banner() {
            return sales_banner;
        }

        public void setSales_banner(List<Lock_Banner> sales_banner) {
            this.sales_banner = sales_banner;
        }

        /**
         * Returns deblocking_banner, null until setDeblocking_banner runs, the same as every other
         * list.
         */
        public List<Lock_Banner> getDeblocking_banner() {
            return deblocking_banner;
        }

        public void setDeblocking_banner(List<Lock_Banner> deblocking_banner) {
            this.deblocking_banner = deblocking_banner;
        }

        /**
         * Returns boot_threesec_banner. The digits-free spelling is part of the name, so the
         * accessors repeat it exactly.
         */
        public List<Lock_Banner> getBoot_threesec_banner() {
            return boot_threesec_banner;
        }

        public void setBoot_threesec_banner(List<Lock_Banner> boot_threesec_banner) {
            this.boot_threesec_banner = boot_threesec_banner;
        }

        /**
         * Six lists typed by the nested classes below instead of Lock_Banner. The element classes
         * are distinct types, so a List<IndexIconBean> can't be passed to setIndex_banner even
         * though both element classes have the same fields.
         */
        private List<IndexBannerBean> index_banner;
        private List<IndexIconBean> index_icon;
        private List<MaterialBannerBean> material_banner;
        private List<YxBannerBean> yx_banner;
        private List<ZcBannerBean> zc_banner;
        private List<IndexProBannerBean> index_pro_banner;

        /**
         * Returns notice, the second plain String in this payload besides call_ad.
         */
        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returns the index_banner list of IndexBannerBean items; the list is null until
         * setIndex_banner runs, and its elements are null-field beans until their own setters run.
         */
        public List<IndexBannerBean> getIndex_banner() {
            return index_banner;
        }

        public void setIndex_banner(List<IndexBannerBean> index_banner) {
            this.index_banner = index_banner;
        }

        public List<IndexIconBean> getIndex_icon() {
            return index_icon;
        }

        public void setIndex_icon(List<IndexIconBean> index_icon) {
            this.index_icon = index_icon;
        }

        /**
         * Returns material_banner, whose elements are MaterialBannerBean, not Lock_Banner like the
         * _banner fields declared earlier.
         */
        public List<MaterialBannerBean> getMaterial_banner() {
            return material_banner;
        }

        public void setMaterial_banner(List<MaterialBannerBean> material_banner) {
            this.material_banner = material_banner;
        }

        public List<YxBannerBean> getYx_banner() {
            return yx_banner;
        }

        public void setYx_banner(List<YxBannerBean> yx_banner) {
            this.yx_banner = yx_banner;
        }

        public List<ZcBannerBean> getZc_banner() {
            return zc_banner;
        }

        public void setZc_banner(List<ZcBannerBean> zc_banner) {
            this.zc_banner = zc_banner;
        }

        /**
         * Returns index_pro_banner, a list of IndexProBannerBean; the same index prefix as
         * index_banner, but a separate field and element type.
         */
        public List<IndexProBannerBean> getIndex_pro_banner() {
            return index_pro_banner;
        }

        public void setIndex_pro_banner(List<IndexProBannerBean> index_pro_banner) {
            this.index_pro_banner = index_pro_banner;
        }

        /**
         * One item in index_banner: ten String fields with a get/set pair each and no other logic.
         * The same ten fields appear in each of the five nested classes that follow, so a field
         * added to one must be added to each class that should keep the same shape.
         */
        public static class IndexBannerBean {
            /**
             * Every field is a String, including id, cid, position and avg_rebate, so any
             * arithmetic or ordering on them needs the caller to parse the text first.
             */
            private String id;
            private String txt1;
            private String pic1;
            /**
             * pic1_url is a field separate from pic1, and txt1_url is separate from txt1, so each
             * value and its url partner are set and read one at a time.
             */
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            /**
             * position is stored as text; sorting items by it compares strings, so "10" sorts
             * before "9" unless the caller parses them.
             */
            private String position;
            /**
             * avg_rebate is a String with no format check, so a caller parsing it as a number must
             * handle null and non-numeric text.
             */
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            /**
             * Returns avg_rebate as it was stored, with no rounding or parsing.
             */
            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            public String getTbseller_id() {
                return tbseller_id;
            }

            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }

        /**
         * Element type of index_icon, with the same ten String fields and accessors as
         * IndexBannerBean but a separate class.
         */
        public static class IndexIconBean {
            private String id;
            private String txt1;
            private String pic1;
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            private String position;
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            public String getTbseller_id() {
                return tbseller_id;
            }

            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }

        /**
         * Element type of material_banner; it has the same String-only layout and does no checking
         * of any value.
         */
        public static class MaterialBannerBean {
            private String id;
            private String txt1;
            private String pic1;
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            private String position;
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            public String getTbseller_id() {
                return tbseller_id;
            }

            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }

        /**
         * Element type of yx_banner; the field set matches the other nested item classes one for
         * one.
         */
        public static class YxBannerBean {
            private String id;
            private String txt1;
            private String pic1;
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            private String position;
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            public String getTbseller_id() {
                return tbseller_id;
            }

            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }

        /**
         * Element type of zc_banner; as in the sibling classes, each field stays null until its
         * setter runs.
         */
        public static class ZcBannerBean {
            private String id;
            private String txt1;
            private String pic1;
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            private String position;
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            public String getTbseller_id() {
                return tbseller_id;
            }

            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }

        /**
         * Element type of index_pro_banner, the last of the six item classes with the shared
         * ten-field layout.
         */
        public static class IndexProBannerBean {
            private String id;
            private String txt1;
            private String pic1;
            private String pic1_url;
            private String txt1_url;
            private String cid;
            private String tag;
            private String position;
            private String avg_rebate;
            private String tbseller_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt1() {
                return txt1;
            }

            public void setTxt1(String txt1) {
                this.txt1 = txt1;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }

            public void setPic1_url(String pic1_url) {
                this.pic1_url = pic1_url;
            }

            public String getTxt1_url() {
                return txt1_url;
            }

            public void setTxt1_url(String txt1_url) {
                this.txt1_url = txt1_url;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAvg_rebate() {
                return avg_rebate;
            }

            public void setAvg_rebate(String avg_rebate) {
                this.avg_rebate = avg_rebate;
            }

            /**
             * Returns tbseller_id as a String, null if never set.
             */
            public String getTbseller_id() {
                return tbseller_id;
            }

            /**
             * The last setter in the file. Like each setter here, it overwrites the field with the
             * given value, null included, and returns nothing.
             */
            public void setTbseller_id(String tbseller_id) {
                this.tbseller_id = tbseller_id;
            }
        }
    }
}
