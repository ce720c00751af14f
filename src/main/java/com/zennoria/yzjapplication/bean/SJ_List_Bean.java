/*
 * Carries a response whose data is a list of DataBean shop records, each holding contact, location
 * and description text plus nested lists of GoodBean goods, ConponBean coupons, SJ_Video entries
 * and goods categories, and a level discount object. The envelope and its nested classes implement
 * Serializable, so a whole list can go through Java serialization as long as the objects held in
 * goodcate, leveldiscount and specs serialize too. Values are stored as set and handed back
 * unchanged, with no parsing, no list copying and no checks. GoodBean is the one class declaring a
 * constructor and has a settable int count, num.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, Java derives one from the class structure, so adding or
 * removing members changes it and copies serialized before the change then fail to deserialize.
 */
public class SJ_List_Bean implements Serializable {

    private boolean success;
    private int code;
    private String msg;
    /**
     * data stays null until setData runs; a null list and an empty one are separate states for
     * callers to check.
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
     * Serializing a DataBean walks every non-transient reference it holds, so goodcate,
     * leveldiscount, video and the GoodBean specs lists must contain serializable objects or
     * writing fails with NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String catid;
        private String des;
        private String phone;
        private String lng;
        private String avatar;
        /**
         * distance and distance_cm are two independent text fields; setting one leaves the other
         * untouched, so code showing a distance has to pick which one to read.
         */
        private String distance;
        private String pic;
        private String shot;
        private String cat;
        private String addr;
        private String logo;
        private String name;
        private String lat;

        private String order;
        /**
         * good and good_car are separate lists of the same GoodBean type; nothing here keeps them
         * in step, and one GoodBean object placed in both would share its num between them.
         */
        private List<GoodBean> good;
        private List<GoodBean> good_car;
        private List<ConponBean> conpon;

        /**
         * odt and stel are plain text with no format rules enforced here.
         */
        private String odt;
        private String stel;

        /**
         * is_collect is text, not a boolean, so any check on it has to compare string values.
         */
        private String is_collect;


        private List<SJ_Goods_Cate> goodcate;

        /**
         * leveldiscount is a single object, not a list, and reads null until setLeveldiscount is
         * called.
         */
        private Level_Discount leveldiscount;

        private String distance_cm;

        private String salesNumMon;


        /**
         * The field is stype but its accessors are getShopType and setShopType, so a tool binding
         * by field name sees stype while one binding by bean property sees shopType.
         */
        private String stype;

        /**
         * video holds SJ_Video items, which need an existing DataBean to be built.
         */
        private List<SJ_Video> video;

        /**
         * key_code and value_code are two separate lists; no code here ties their lengths or
         * ordering together.
         */
        private List<String> key_code;

        private List<String> value_code;


        /**
         * closeEnd, closeStart and closeStatus are raw strings; no time parsing or status check
         * happens in this class.
         */
        private String closeEnd;
        private String closeStart;
        private String closeStatus;


        public String getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(String closeStatus) {
            this.closeStatus = closeStatus;
        }

        public String getCloseStart() {
            return closeStart;
        }

        public void setCloseStart(String closeStart) {
            this.closeStart = closeStart;
        }

        public String getCloseEnd() {
            return closeEnd;
        }

        public void setCloseEnd(String closeEnd) {
            this.closeEnd = closeEnd;
        }

        public List<String> getKey_code() {
            return key_code;
        }

        public void setKey_code(List<String> key_code) {
            this.key_code = key_code;
        }

        public List<String> getValue_code() {
            return value_code;
        }

        public void setValue_code(List<String> value_code) {
            this.value_code = value_code;
        }

        public List<SJ_Video> getVideo() {
            return video;
        }

        public void setVideo(List<SJ_Video> video) {
            this.video = video;
        }

        public String getShopType() {
            return stype;
        }

        public void setShopType(String stype) {
            this.stype = stype;
        }

        public String getSalesNumMon() {
            return salesNumMon;
        }

        public void setSalesNumMon(String salesNumMon) {
            this.salesNumMon = salesNumMon;
        }

        public String getDistance_cm() {
            return distance_cm;
        }

        public void setDistance_cm(String distance_cm) {
            this.distance_cm = distance_cm;
        }

        public Level_Discount getLeveldiscount() {
            return leveldiscount;
        }

        public void setLeveldiscount(Level_Discount leveldiscount) {
            this.leveldiscount = leveldiscount;
        }

        public List<SJ_Goods_Cate> getGoodcate() {
            return goodcate;
        }

        public void setGoodcate(List<SJ_Goods_Cate> goodcate) {
            this.goodcate = goodcate;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * Returns the stored list itself, so adding goods through the result changes this DataBean
         * directly.
         */
        public List<GoodBean> getGood_car() {
            return good_car;
        }

        public void setGood_car(List<GoodBean> good_car) {
            this.good_car = good_car;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }


        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getShot() {
            return shot;
        }

        public void setShot(String shot) {
            this.shot = shot;
        }

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCat() {
            return cat;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getOdt() {
            return odt;
        }

        public void setOdt(String odt) {
            this.odt = odt;
        }

        public String getStel() {
            return stel;
        }

        public void setStel(String stel) {
            this.stel = stel;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<GoodBean> getGood() {
            return good;
        }

        public void setGood(List<GoodBean> good) {
            this.good = good;
        }

        public List<ConponBean> getConpon() {
            return conpon;
        }

        public void setConpon(List<ConponBean> conpon) {
            this.conpon = conpon;
        }

        /**
         * Static nested and Serializable; its sole constructor takes thirteen arguments, so there
         * is no no-argument way to create a GoodBean with new.
         */
        public static class GoodBean implements Serializable {

            private String gprice; // 商品价格
            private String gid; // 商品id
            private String gpic; // 商品图片路径
            private String gtitle;// 商品名称
            /**
             * The 0 initializer is overwritten by the sole constructor's num argument, so the
             * starting count is whatever the caller passes.
             */
            private int num = 0;
            private String gdes;
            private String gtotle;// 商品库存
            private String gsell; // 商品销量
            private String gcid;//商品所属分类id
            private String gaprice;
            private String gactPrice;//活动秒杀价（没有默认为0）
            /**
             * specs_sel is not a constructor argument and stays null until setSpecs_sel is called.
             */
            private String specs_sel;//规格id串逗号隔开升序
            private List<Specs_Bean> specs;

            // 商家现金币部分
            private String shopmoney;
            /**
             * shopmoneyRate and payType are likewise outside the constructor, so a freshly built
             * GoodBean has them null until their setters run.
             */
            private String shopmoneyRate;
            private String payType;

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getShopmoneyRate() {
                return shopmoneyRate;
            }

            public void setShopmoneyRate(String shopmoneyRate) {
                this.shopmoneyRate = shopmoneyRate;
            }

            public String getShopmoney() {
                return shopmoney;
            }

            public void setShopmoney(String shopmoney) {
                this.shopmoney = shopmoney;
            }

            /**
             * Arguments are positional and mostly Strings, so swapping two is not caught by the
             * compiler; shopmoney comes twelfth, after gactPrice and before specs. For example new
             * GoodBean("9.9", "12", pic, title, 1, ...) gives gprice "9.9", gid "12" and num 1.
             */
            public GoodBean(String gprice, String gid, String gpic, String gtitle, int num, String gdes,
                            String gtotle, String gsell, String gcid, String gaprice, String gactPrice,String shopmoney, List<Specs_Bean> specs) {
                this.gprice = gprice;
                this.gid = gid;
                this.gpic = gpic;
                this.gtitle = gtitle;
                this.num = num;
                this.gdes = gdes;
                this.gtotle = gtotle;
                this.gsell = gsell;
                this.gcid = gcid;
                this.gaprice = gaprice;
                this.gactPrice=gactPrice;
                this.specs=specs;
                this.shopmoney = shopmoney;
            }

            public String getSpecs_sel() {
                return specs_sel;
            }

            public void setSpecs_sel(String specs_sel) {
                this.specs_sel = specs_sel;
            }

            public List<Specs_Bean> getSpecs() {
                return specs;
            }

            /**
             * Replaces the specs list reference only; specs_sel is not updated with it, so the two
             * can disagree unless the caller sets both.
             */
            public void setSpecs(List<Specs_Bean> specs) {
                this.specs = specs;
            }

            public String getGactPrice() {
                return gactPrice;
            }

            public void setGactPrice(String gactPrice) {
                this.gactPrice = gactPrice;
            }

            public String getGaprice() {
                return gaprice;
            }

            public void setGaprice(String gaprice) {
                this.gaprice = gaprice;
            }

            public String getGcid() {
                return gcid;
            }

            public void setGcid(String gcid) {
                this.gcid = gcid;
            }

            public String getGdes() {
                return gdes;
            }

            public void setGdes(String gdes) {
                this.gdes = gdes;
            }

            public String getGtotle() {
                return gtotle;
            }

            public void setGtotle(String gtotle) {
                this.gtotle = gtotle;
            }

            public String getGsell() {
                return gsell;
            }

            public void setGsell(String gsell) {
                this.gsell = gsell;
            }

            /**
             * Reads the current count; it starts from the constructor's num and changes only
             * through setNum.
             */
            public int getNum() {
                return num;
            }

            /**
             * Stores the value as given with no lower or upper bound, so a negative count or one
             * above gtotle is accepted.
             */
            public void setNum(int num) {
                this.num = num;
            }

            public String getGprice() {
                return gprice;
            }

            public void setGprice(String gprice) {
                this.gprice = gprice;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getGpic() {
                return gpic;
            }

            public void setGpic(String gpic) {
                this.gpic = gpic;
            }

            public String getGtitle() {
                return gtitle;
            }

            public void setGtitle(String gtitle) {
                this.gtitle = gtitle;
            }

        }


        /**
         * Static nested and Serializable; all eight fields are Strings, including the type, flag
         * and amount values, so callers compare codes such as qtype as strings rather than ints.
         */
        public static class ConponBean implements Serializable {

            private String title;
            private String qtype;// 优惠券类型 0满减券 1折扣券
            private String qpresent;// 是否送一张：0、不送 1、送
            private String qprice;// 优惠券面值
            private String qid;// 优惠券ID
            private String qend;// 优惠券结束时间
            /**
             * qdiscount and qprice are separate text fields; this class does not choose between
             * them by qtype.
             */
            private String qdiscount;// 优惠券折扣
            private String qstart;// 优惠券开始时间


            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getQtype() {
                return qtype;
            }

            public void setQtype(String qtype) {
                this.qtype = qtype;
            }

            public String getQpresent() {
                return qpresent;
            }

            public void setQpresent(String qpresent) {
                this.qpresent = qpresent;
            }

            public String getQprice() {
                return qprice;
            }

            public void setQprice(String qprice) {
                this.qprice = qprice;
            }

            public String getQid() {
                return qid;
            }

            public void setQid(String qid) {
                this.qid = qid;
            }

            public String getQend() {
                return qend;
            }

            public void setQend(String qend) {
                this.qend = qend;
            }

            public String getQdiscount() {
                return qdiscount;
            }

            public void setQdiscount(String qdiscount) {
                this.qdiscount = qdiscount;
            }

            public String getQstart() {
                return qstart;
            }

            public void setQstart(String qstart) {
                this.qstart = qstart;
            }

        }


        /**
         * Declared without static, so creating one needs an enclosing DataBean instance (outer.new
         * SJ_Video()) and each instance keeps a hidden reference to it; serializing a video
         * therefore writes that DataBean too.
         */
        public class SJ_Video implements Serializable {
            private String playUrl; // 视频路径
            private String picUrl; // 封面路径

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }


    }
}
