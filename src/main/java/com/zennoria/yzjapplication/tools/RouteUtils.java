/*
 * Turns short route strings from server data into screen launches, and also holds helpers for list
 * encoding, comma joining and splitting, fixed-size grouping, saving a bitmap to the gallery, a
 * dropdown picker and resolving content Uris to file paths. routeTo reads slash-separated keys and
 * takes any id from the last path segment. routeWithParams matches bare keys and takes ids, phone
 * and order from separate arguments. Both refresh the shared static userConfig from
 * UserConfig.instance() before any role check, so the gates on user_type and dl_and_sj read the
 * current value. The static popupWindow is shared between showSelectPopup calls, so a second popup
 * cannot open while one is showing.
 */
package com.zennoria.yzjapplication.tools;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Call_New_Activity;
import com.zennoria.yzjapplication.activity.Charge_Station_Activity;
import com.zennoria.yzjapplication.activity.CommodyMoreListActivity;
import com.zennoria.yzjapplication.activity.Commody_JDPDD_ListActivity;
import com.zennoria.yzjapplication.activity.DH_OrderListActivity;
import com.zennoria.yzjapplication.activity.DL_BaoBiaoActivity;
import com.zennoria.yzjapplication.activity.DL_MsgActivity;
import com.zennoria.yzjapplication.activity.EXP_Activity;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.Goods_SpaceActivity;
import com.zennoria.yzjapplication.activity.Goods_YxSpaceActivity;
import com.zennoria.yzjapplication.activity.INShop_GoodsManager_Activity;
import com.zennoria.yzjapplication.activity.Invite_ShareActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.JiFen_Goods_Activity;
import com.zennoria.yzjapplication.activity.Main_MeuaActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.Member_Center_Activity;
import com.zennoria.yzjapplication.activity.MyMessageActivity;
import com.zennoria.yzjapplication.activity.NewGoodsList_Activity;
import com.zennoria.yzjapplication.activity.News_Activity;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.activity.SJ_MsgActivity;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.activity.SettingNewActivity;
import com.zennoria.yzjapplication.activity.Shop_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.Shop_School_Activity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.Sj_Order_List_activity;
import com.zennoria.yzjapplication.activity.Sj_consume_List_Activity;
import com.zennoria.yzjapplication.activity.TB_Goods_Activity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.activity.TaoLJ_Detail_Activity;
import com.zennoria.yzjapplication.activity.Tao_Coupon_Activity;
import com.zennoria.yzjapplication.activity.Tao_Gold_Activity;
import com.zennoria.yzjapplication.activity.Up_Level_MsgActivity;
import com.zennoria.yzjapplication.activity.Video_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.MenuSelectAdapter;
import com.zennoria.yzjapplication.bankcard.BankCard_Activity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.exchange.ExChange_GoodsDetailActivity;
import com.zennoria.yzjapplication.exchange.ExChange_New_Activity;
import com.zennoria.yzjapplication.gas_station.GasStation_Activity;
import com.zennoria.yzjapplication.jifen.JiFen_ManagerActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Self_Activitye;
import com.zennoria.yzjapplication.vip_module.Vip_Module_Activity;
import com.zennoria.yzjapplication.vipshop.VipShow_Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the two static fields below are shared by every caller in the process.
 */
public class RouteUtils {

    /**
     * Reassigned from UserConfig.instance() at the start of both route methods; the role gates
     * read user_type and dl_and_sj from it, and the user/tbbind route reads uid.
     */
    private static UserConfig userConfig;
    /**
     * Holds the last popup built by showSelectPopup, so a later call can see whether it is still
     * showing and the item click handler can dismiss it.
     */
    private static PopupWindow popupWindow;

    /**
     * 将list序列化成String
     */
    public static String encodeList(List list) throws IOException {
        // Uses Java serialization, so the list and every element must be Serializable or
        // writeObject throws NotSerializableException; the bytes are then turned into Base64 text
        // with the same DEFAULT flags that decodeList reads back.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        // DEFAULT flags wrap the Base64 text with line breaks, so the result is multi-line for
        // longer lists.
        String objectString = new String(Base64.encode(baos.toByteArray(),
                Base64.DEFAULT));
        oos.close();
        return objectString;
    }

    /**
     * 将序列化的list String 反序列化回来
     */
    public static List decodeList(String listString)
            throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        // Reverses encodeList: Base64 text to bytes, then a single readObject. A null argument
        // throws NullPointerException at getBytes, malformed Base64 throws
        // IllegalArgumentException, and bytes that are not a serialization stream throw
        // StreamCorruptedException or IOException.
        byte[] mobileBytes = Base64.decode(listString.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // The cast is to a raw List, so a string that encodes some other object fails here with
        // ClassCastException; element types are not checked.
        List list = (List) ois.readObject();
        ois.close();
        return list;
    }


    /**
     * 将字符串列表转换为带逗号的字符串
     */
    public static String joinWithComma(List<String> lstr){
        // Trims each element and joins them with commas, so [" a", "b "] gives "a,b"; an empty
        // list gives the empty string and a null list throws NullPointerException at size().
        String str = "";
        StringBuffer buffer = new StringBuffer();
        if (lstr.size() > 0)
        {
            for (int i = 0; i < lstr.size();i++)
            {
                // Every element gets a trailing comma, so one extra comma is cut off afterwards; a
                // null element throws NullPointerException at toString().
                buffer.append(lstr.get(i).toString().trim() + ",");
            }
            // Only reached when at least one element was appended, so the buffer holds at least
            // one comma and length - 1 never goes negative.
            str = buffer.substring(0, buffer.length() - 1).toString();
        }
        return str;
    }

    /**
     * 将带逗号的字符串拼接成列表
     */
    public static List<String> splitByComma(String str){
        // null or empty input gives an empty list, and text without a comma gives a one-element
        // list holding the whole string.
        List<String> lstr = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)){
             if (str.contains(",")){
                 // String.split drops trailing empty strings, so "a,b," gives [a, b] and "," alone
                 // gives an empty list, while "a,,b" keeps the empty middle item; items are not
                 // trimmed, unlike joinWithComma.
                 String[] strs = str.split(",");
                 for (int i = 0 ; i< strs.length;i++){
                    lstr.add(strs[i]) ;
                 }
             }else {
                 lstr.add(str);
             }
        }
        return lstr;
    }

    /**
     * 将一组数据按每组n个进行分组
     *
     * @param source
     *            要分组的数据源
     * @param n
     *            每组的个数
     */
    public static <T> List<List<T>> partition(List<T> source, int n) {
        // n must be at least 1; n of 0 throws ArithmeticException at the division below. An empty
        // source gives zero groups and an empty result list.
        int size = source.size();
        // Ceiling division: size 7 with n 3 gives (7 + 2) / 3 = 3 groups.
        int groupCount = (size + (n - 1)) / n;// 分组数量
        List<List<T>> partition = new ArrayList<List<T>>();
        for (int i = 0; i < groupCount; i++) {
            List<T> value = new ArrayList<T>();
            for (int j = 0; j < size; j++) {
                // (j + n) / n is the 1-based group number of index j, so only elements of group i
                // + 1 are kept; with n 3, indexes 3, 4 and 5 all give 2. The scan restarts at
                // index 0 for each group, checking earlier elements again.
                if ((j + 1 + (n - 1)) / n == i + 1) {
                    value.add(source.get(j));
                }
                // 当前组的最后一个元素之后不再继续
                if (j + 1 == (i + 1) * n) {
                    // For a short last group the scan ends at j = size - 1 instead, so size 7 with
                    // n 3 gives groups of 3, 3 and 1 in source order.
                    break;
                }
            }
            // Each group is a new ArrayList holding the same element references as source, so
            // adding to or removing from source later does not change the groups.
            partition.add(value);
        }
        return partition;
    }

    /**
     * 根据路由地址和标题 进行跳转
     * @param mContext 上下文
     * @param url 路由地址
     * @param title 标题
     */
    public static void routeTo(Context mContext, String url, String title) {
        // Refreshed on every call so the role gates further down see the current
        // UserConfig.instance().
        userConfig = UserConfig.instance();
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // agentProfit/content is caught before every other key and opens the upgrade screen with a
        // title and picture from cached preferences, see openCachedAgentProfit.
        if (!TextUtils.isEmpty(url) && url.equals("agentProfit/content")) {

            openCachedAgentProfit(mContext);

        } else {
            if (url.startsWith("http://")) {
                //判断如果以http://开头,则跳转到Web页面
                mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("url", url));
            } else {


                // Keys are tested top to bottom with equals or contains and the first match wins.
                // contains matches anywhere in the url, so a key such as "detail/tb/" also matches
                // when something comes before it.
                if (url.equals("home")) {
                    //首页
                    Intent intent = new Intent(mContext, Main_Page_Activity.class);
                    // The action "index" rides on an explicit intent, so Main_Page_Activity can
                    // read it with getAction to tell this launch apart.
                    intent.setAction("index");
                    mContext.startActivity(intent);

                } else if (url.contains("cat/tb/")) {

                    // Path keys carry their id in the last segment: "cat/tb/123" splits into [cat,
                    // tb, 123] and 123 becomes index_code. With a trailing slash, as in "cat/tb/",
                    // split drops the empty tail and tb itself becomes the id.
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        String cat_id = string[string.length - 1];
                        if (!TextUtils.isEmpty(cat_id)) {
                            //淘宝商品分类查询
                            Intent intent = new Intent(mContext, TB_Goods_Activity.class);
                            intent.putExtra("index_code", cat_id);
                            mContext.startActivity(intent);
                        }

                    }
                } else if (url.contains("SpecialField/yx/")) {
                    //   易下商品专区
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        // The last segment goes out as cate together with the caller's title;
                        // "SpecialField/yx/5" sends cate 5.
                        String cate = string[string.length - 1];
                        if (!TextUtils.isEmpty(cate)) {

                            mContext.startActivity(new Intent(mContext, Goods_YxSpaceActivity.class)
                                    .putExtra("cate", cate).putExtra("title", title));

                        }

                    }


                } else if (url.contains("SpecialField/zc/")) {
                    //   众筹商品专区
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        // Unlike the yx branch, the zc id goes out under the cname extra and opens
                        // Goods_SpaceActivity.
                        String cateid = string[string.length - 1];
                        if (!TextUtils.isEmpty(cateid)) {


                            mContext.startActivity(new Intent(mContext, Goods_SpaceActivity.class)
                                    .putExtra("cname", cateid).putExtra("title", title));


                        }

                    }


                } else if (url.equals("jd")) {

                    //京东商城商品列表查询
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "jd")
                    );


                } else if (url.contains("cat/jd/")) {
                    //从京东分类跳转到京东商城
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        String cat_id = string[string.length - 1];
                        if (!TextUtils.isEmpty(cat_id)) {

                            // Same screen as the plain "jd" key; the extra index_code carries the
                            // category id from the last segment.
                            Intent intent = new Intent(mContext, Commody_JDPDD_ListActivity.class);
                            intent.putExtra("the_code", "jd");
                            intent.putExtra("index_code", cat_id);
                            mContext.startActivity(intent);


                        }

                    }

                } else if (url.equals("pdd")) {
                    //拼多多商城
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "pdd")
                    );

                } else if (url.contains("cat/pdd/")) {
                    //从拼多多分类到拼多多商城
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        String cat_id = string[string.length - 1];
                        if (!TextUtils.isEmpty(cat_id)) {

                            // Mirrors the cat/jd/ branch with the_code "pdd", so one list screen
                            // serves both, told apart by the_code.
                            Intent intent = new Intent(mContext, Commody_JDPDD_ListActivity.class);
                            intent.putExtra("the_code", "pdd");
                            intent.putExtra("index_code", cat_id);
                            mContext.startActivity(intent);
                        }

                    }

                } else if (url.equals("tmall")) {
                    //天猫
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class).putExtra("the_code", "tm"));

                } else if (url.equals("tb")) {

                    //淘宝所有分类查询
                    mContext.startActivity(new Intent(mContext, TB_Goods_Activity.class));

                } else if (url.equals("tb9list")) {
                    //9块9包邮
                    mContext.startActivity(new Intent(mContext, NewGoodsList_Activity.class).putExtra("code", 3));

                } else if (url.equals("dayRec")) {
                    //每日推荐
                    mContext.startActivity(new Intent(mContext, NewGoodsList_Activity.class).putExtra("code", 1));

                } else if (url.equals("popularity")) {

                    //人气推荐
                    mContext.startActivity(new Intent(mContext, NewGoodsList_Activity.class).putExtra("code", 2));


                } else if (url.equals("hot")) {
                    //  热卖商品
                    mContext.startActivity(new Intent(mContext, NewGoodsList_Activity.class).putExtra("code", 4));

                } else if (url.equals("SignIn")) {

                    //每日签到
                    mContext.startActivity(new Intent(mContext, Sign_Day_Activity.class));

                } else if (url.equals("tmMarket")) {
                    //天猫超市
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "tmcs"));

                } else if (url.equals("juhua")) {
                    //聚划算
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "jhs"));

                } else if (url.equals("haitao")) {
                    //淘宝全球
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "ht"));

                } else if (url.equals("taoRush")) {
                    // Same market screen as the branches around it; only Market_code differs, here
                    // "hqt", and title_name is the caller's title.
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "hqt"));

                } else if (url.equals("goldSeller")) {
                    //金牌卖家
                    mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "jpmj"));

                } else if (url.equals("superQuan")) {
                    //超级券
                    mContext.startActivity(new Intent(mContext, CommodyMoreListActivity.class)
                            .putExtra("isMarket", true)
                            .putExtra("title_name", title)
                            .putExtra("Market_code", "cjq"));

                } else if (url.equals("doujuan/index")) {

                    // Opens Video_Activity with no extras; the title argument is not passed on.
                    mContext.startActivity(new Intent(mContext,Video_Activity.class));

                } else if (url.equals("vip")) {
                    //会员专区
                    mContext.startActivity(new Intent(mContext, VipShow_Activity.class));

                }else if (url.equals("usershop") || url.equals("traderstore")){
                    // Both keys open ExChange_New_Activity, with index 0 for usershop and 1 for
                    // traderstore. These are exact matches, so "usershop/detail/7" passes by and
                    // reaches the contains test further down.
                    if (url.equals("usershop")){
                        mContext.startActivity(new Intent(mContext,ExChange_New_Activity.class)
                        .putExtra("index",0));

                    }else {
                        mContext.startActivity(new Intent(mContext,ExChange_New_Activity.class)
                                .putExtra("index",1));
                    }
                } else if (url.equals("creditCard")){
                    //信用卡管家
                    mContext.startActivity(new Intent(mContext, BankCard_Activity.class));

                } else if (url.contains("cat/vip/")) {
                    //会员专区 按分类打开
                    String[] string = url.split("/");
                    if (string.length > 0) {

                        String cat_id = string[string.length - 1];
                        if (!TextUtils.isEmpty(cat_id)) {
                            // Same VipShow_Activity as the plain "vip" key, with the last segment
                            // added as index_code.
                            Intent intent = new Intent(mContext, VipShow_Activity.class);
                            intent.putExtra("index_code", cat_id);
                            mContext.startActivity(intent);

                        }

                    }



                } else if (url.contains("detail/tb/")) {
                    //淘宝商品详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // The last segment is the goods id; "detail/tb/889" sends goods_detail_id
                        // 889.
                        String goodsid = string[string.length - 1];

                        if (!TextUtils.isEmpty(goodsid)) {

                            mContext.startActivity(new Intent(mContext, Goods_DetailActivity.class)
                                    .putExtra("goods_detail_id", goodsid));

                        }


                    }
                } else if (url.contains("detail/jd/")) {
                    //JD商品信息

                    String[] string = url.split("/");
                    if (string.length > 0) {
                        String goodsid = string[string.length - 1];

                        if (!TextUtils.isEmpty(goodsid)) {

                            // jd and pdd details share JDPDD_GoodsDetailActivity, told apart only
                            // by the_code.
                            mContext.startActivity(new Intent(mContext, JDPDD_GoodsDetailActivity.class)
                                    .putExtra("GoodsId", goodsid)
                                    .putExtra("the_code", "jd")
                            );

                        }


                    }


                } else if (url.contains("detail/pdd/")) {
                    //PDD商品信息
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        String goodsid = string[string.length - 1];

                        if (!TextUtils.isEmpty(goodsid)) {

                            mContext.startActivity(new Intent(mContext, JDPDD_GoodsDetailActivity.class)
                                    .putExtra("GoodsId", goodsid)
                                    .putExtra("the_code", "pdd")
                            );


                        }


                    }


                } else if (url.equals("super")) {
                    //搜索页面
                    mContext.startActivity(new Intent(mContext, SearchActivity.class));


                } else if (url.contains("super/")) {
                    //带关键字打开搜索页面
                    String[] string = url.split("/");
                    // Only the last segment becomes the search text, so "super/shoes" sends code
                    // "shoes" and a keyword holding "/" keeps just the part after its final slash.
                    // The bare "super" key was matched by equals just above.
                    if (string.length > 0) {
                        String keyword = string[string.length - 1];

                        if (!TextUtils.isEmpty(keyword)) {

                            mContext.startActivity(new Intent(mContext, SearchActivity.class)
                                    .putExtra("code", keyword));

                        }


                    }

                } else if (url.equals("cat")) {

                    //全部类目
                    Intent intent = new Intent(mContext, Main_Page_Activity.class);
                    // Reuses the home screen and action, adding index_code "-1" as a string,
                    // unlike the integer index codes sent by the broadcasts below.
                    intent.setAction("index");
                    intent.putExtra("index_code", "-1");
                    mContext.startActivity(intent);

                }  else if (url.equals("usershare")) {
                    //邀请分享
                    mContext.startActivity(new Intent(mContext, Invite_ShareActivity.class));

                } else if (url.equals("postershare")) {
                    //美图图片分享
                    mContext.startActivity(new Intent(mContext, Invite_ShareActivity.class));

                } else if (url.equals("userexp")) {

                    //可抵扣金额
                    mContext.startActivity(new Intent(mContext, EXP_Activity.class));

                } else if (url.equals("oil")) {
                    //加油站选择
                    mContext.startActivity(new Intent(mContext, GasStation_Activity.class));

                }


                else if (url.equals("charge/index")) {
                    //充电站选择
                    mContext.startActivity(new Intent(mContext, Charge_Station_Activity.class));

                } else if (url.equals("tlj/index")) {
                    //淘礼金列表
                    mContext.startActivity(new Intent(mContext, Tao_Gold_Activity.class));

                } else if (url.contains("tlj/detail/")) {
                    //淘礼金详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // The last segment is the id passed as GoodsId; "tlj/detail/42" sends 42.
                        String id = string[string.length - 1];

                        if (!TextUtils.isEmpty(id)) {

                            mContext.startActivity(new Intent(mContext, TaoLJ_Detail_Activity.class)
                                    .putExtra("GoodsId", id)
                            );

                        }


                    }


                } else if (url.equals("tq365")) {
                    //领券中心
                    mContext.startActivity(new Intent(mContext, Tao_Coupon_Activity.class));


                } else if (url.equals("call/index")) {

                    //话费充值
                    Intent intent = new Intent(mContext, Call_New_Activity.class);
                    // The call/index key opens Call_New_Activity with no extras, while
                    // rechargeCall below opens RechargeActivity with hf set.
                    mContext.startActivity(intent);

                } else if (url.equals("rechargeCall")) {
                    //充话费
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    intent.putExtra("hf", true);
                    // hf true is the only difference from a plain RechargeActivity launch.
                    mContext.startActivity(intent);


                } else if (url.equals("trader/order/list")) {

                    //商户订单记录
                    mContext.startActivity(new Intent(mContext, Sj_Order_List_activity.class));


                } else if (url.equals("trader/traderorder/list")) {
                    // Java groups this as (user_type non-empty and equal to "3") or dl_and_sj, so
                    // a true dl_and_sj alone is enough whatever user_type holds; when neither
                    // holds, nothing happens.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                        //商户订单 核销列表
                        mContext.startActivity(new Intent(mContext, Sj_consume_List_Activity.class));

                    }
                }else if (url.equals("upgradeAgent/index")){
                    //打开升级代理商
                    mContext.startActivity(new Intent(mContext,Vip_Module_Activity.class));

                }else if (url.contains("upgradeAgent/detail/")){
                    //根据商品id打开商品详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // The last segment is the goods id for SelfShow_GoodsDetailActivity.
                        String id = string[string.length - 1];

                        if (!TextUtils.isEmpty(id)) {

                            // upgradeAgent/detail and mallshop/detail open the same screen with
                            // Goods_id; only this one adds isHide true.
                            mContext.startActivity(new Intent(mContext, SelfShow_GoodsDetailActivity.class)
                                    .putExtra("Goods_id", id).putExtra("isHide",true));

                        }


                    }

                }else if (url.contains("mallshop/detail/")){

                    //根据商品id打开商品详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        String id = string[string.length - 1];

                        if (!TextUtils.isEmpty(id)) {

                            mContext.startActivity(new Intent(mContext, SelfShow_GoodsDetailActivity.class)
                                    .putExtra("Goods_id", id)
                            );

                        }


                    }

                }  else if (url.equals("traderscore/traderorder/list")) {

                    // Same gate as the merchant order list: user_type "3" or dl_and_sj.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                        //商户积分商品管理
                        mContext.startActivity(new Intent(mContext, JiFen_ManagerActivity.class));

                    }
                }

                else if (url.equals("traderstore/traderorder/list")) {

                    // Same merchant gate again, here for INShop_GoodsManager_Activity.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                        //商户商品管理
                        mContext.startActivity(new Intent(mContext, INShop_GoodsManager_Activity.class));

                    }
                }

                else if (url.contains("trader/info/")) {
                    //商户详情页
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // The last segment is sent as sj_phone, so "trader/info/555" sends 555.
                        String sj_phone = string[string.length - 1];

                        if (!TextUtils.isEmpty(sj_phone)) {

                            mContext.startActivity(new Intent(mContext, SJ_Detail_New_Activity.class)
                                    .putExtra("sj_phone", sj_phone));

                        }

                    }
                }

                else if (url.contains("traderStore/detail/")) {

                    //商户商品详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // Note the capital S: this contains test is case-sensitive, so
                        // "traderstore/detail/" does not match here.
                        String id = string[string.length - 1];

                        if (!TextUtils.isEmpty(id)) {

                            mContext.startActivity(new Intent(mContext, Shop_GoodsDetailActivity.class)
                                    .putExtra("Goods_id", id));

                        }


                    }

                }

                else if (url.contains("usershop/detail/")) {

                    //用户易下商品详情
                    String[] string = url.split("/");
                    if (string.length > 0) {
                        // The last segment is the goods id for ExChange_GoodsDetailActivity.
                        String id = string[string.length - 1];

                        if (!TextUtils.isEmpty(id)) {

                            mContext.startActivity(new Intent(mContext, ExChange_GoodsDetailActivity.class)
                                    .putExtra("Goods_id", id));

                        }


                    }
                }

                else if (url.equals("user/my")) {
                    //用户个人中心
                    Intent intent = new Intent();
                    // Nothing is started here; an index_sel broadcast with index_code 4 is sent,
                    // which only has an effect where a receiver for that action is registered.
                    intent.setAction("index_sel");
                    intent.putExtra("index_code", 4);
                    mContext.sendBroadcast(intent);

                } else if (url.equals("trader/my")) {
                    // Merchant gate: user_type "3" or dl_and_sj.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                        //商户个人中心
                        mContext.startActivity(new Intent(mContext, SJ_MsgActivity.class));
                    }

                } else if (url.equals("agent/my")) {
                    // Agent screens need user_type exactly "2"; dl_and_sj is not consulted here.
                    if (!TextUtils.isEmpty(userConfig.user_type)&&userConfig.user_type.equals("2")) {
                        //代理商个人中心
                        mContext.startActivity(new Intent(mContext, DL_MsgActivity.class));
                    }

                } else if (url.equals("usershopping/order/list")) {
                    //平台易购订单列表
                    mContext.startActivity(new Intent(mContext, DH_OrderListActivity.class));

                }
                else if (url.equals("traderstore/order/list")) {
                    //中间表订单
                    mContext.startActivity(new Intent(mContext,DH_OrderListActivity.class).putExtra("isShop",true));

                }

                else if (url.equals("trader/profit")) {
                    //商户收益
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                        // Merchant and agent profit share DL_BaoBiaoActivity; isDL is false here
                        // and true in the agent/profit branch, each behind its own role gate.
                        mContext.startActivity(new Intent(mContext, DL_BaoBiaoActivity.class)
                                .putExtra("isDL", false));

                    }

                } else if (url.equals("agent/profit")) {
                    if (!TextUtils.isEmpty(userConfig.user_type)&&userConfig.user_type.equals("2")) {
                        //代理商收益
                        mContext.startActivity(new Intent(mContext, DL_BaoBiaoActivity.class)
                                .putExtra("isDL", true));
                    }

                } else if (url.equals("mallshop")){
                    //自营商城
                    mContext.startActivity(new Intent(mContext,Show_Self_Activitye.class));

                }
                 else if (url.equals("userMessage")) {
                    //系统消息
                    mContext.startActivity(new Intent(mContext, MyMessageActivity.class));

                } else if (url.equals("newsIndex")) {
                    //新闻公告
                    mContext.startActivity(new Intent(mContext, News_Activity.class));

                } else if (url.equals("syslottery")) {
                    //开奖记录

                    UserConfig config = UserConfig.instance();
                    // Stays empty, and nothing opens, unless AppConfig.baseUrl contains ".api.".
                    String base_ul = "";
                    if (!TextUtils.isEmpty(AppConfig.baseUrl) && AppConfig.baseUrl.contains(".api.")) {
                        // String.replace swaps every ".api." for ".h5.", then the fixed path
                        // wap/syslottery/1 and the user's token as a query parameter are appended
                        // with no separator between base and path.
                        base_ul = AppConfig.baseUrl.replace(".api.", ".h5.") + "wap/syslottery/1?token=" + config.token;
                        mContext.startActivity(new Intent(mContext, WebActivity.class)
                                .putExtra("url", base_ul).putExtra("title", title));
                    }

                } else if (url.equals("agentProfit/content")) {
                    //代理商升级

                    mContext.startActivity(new Intent(mContext, Up_Level_MsgActivity.class));
                } else if (url.equals("user/wxbind")) {
                    //微信绑定
                    mContext.startActivity(new Intent(mContext, SettingNewActivity.class));

                } else if (url.equals("user/tbbind")) {
                    //淘宝授权
                    if (!TextUtils.isEmpty(userConfig.uid)) {
                        // Needs a non-empty uid; the auth address arrives later from the network,
                        // so nothing opens at once.
                        openTaobaoAuth(mContext, userConfig.uid);
                    }
                } else if (url.equals("promoter")) {
                    //掌门人
                    mContext.startActivity(new Intent(mContext, Member_Center_Activity.class));

                } else if (url.equals("course")){
                    //掌门人商学院
                    mContext.startActivity(new Intent(mContext,Shop_School_Activity.class));
                }
            }

        }
    }

    /**
     * 淘宝商品授权
     */
    private static void openTaobaoAuth(final Context mContext, String uid) {


        // The only request parameter is user_id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uid);

        // The screen opens only later, inside onSuccess, and only when the reply parses, its code
        // is 200 and data is a non-empty string.
        ApiClient.postWithDefaults("tbk", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {

                try {
                    // A body that is not JSON, or a code that is missing or not a number, throws
                    // JSONException, which is only printed.
                    JSONObject object = new JSONObject(json);

                    // Any code other than 200 is ignored with nothing shown.
                    if (object.getInt("code") == 200) {

                        if (object.has("data")) {

                            // data is read as a string and passed unchanged as the url extra of
                            // TB_ShouQuanActivity.
                            String data = object.getString("data");
                            if (!TextUtils.isEmpty(data)) {


                                //跳转到淘宝授权页面
                                mContext.startActivity(new Intent(mContext, TB_ShouQuanActivity.class)
                                        .putExtra("url", data));


                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Empty: a failed request leaves the user on the current screen with nothing shown.
            @Override
            public void onFailure(Call call, Exception e, int code) {

            }
        });

    }

    /**
     * 打开代理商升级页面
     */
    private static void openCachedAgentProfit(Context mContext) {
        // Reads the MAIN_LOGO preference as a JSON string, defaulting to ""; with nothing stored,
        // nothing opens.
        String locktxt = (String) PreferenceUtils.getPreference(mContext, "MAIN_LOGO", "");

        if (!TextUtils.isEmpty(locktxt)) {

            Gson gson = new Gson();
            // Stored text that is not valid JSON makes Gson throw JsonSyntaxException, which is
            // not caught here and reaches the routeTo caller.
            AdBean bean = gson.fromJson(locktxt, AdBean.class);
            if (bean != null) {

                List<Lock_Banner> lock_level = bean.getData().getAgent_level_info();
                // Only the first agent_level_info entry is used, for the title and pic extras; a
                // null or empty list opens nothing.
                if (lock_level != null && lock_level.size() > 0) {
                    String title = lock_level.get(0).getTxt1();
                    String pic = lock_level.get(0).getPic1();
                    mContext.startActivity(new Intent(mContext, Up_Level_MsgActivity.class)
                            .putExtra("title", title)
                            .putExtra("pic", pic));
                }
            }
        }

    }

    /**
     * 根据路由地址和标题 进行跳转  --带参数
     * @param mContext 上下文
     * @param url 路由地址
     * @param cat_id  通用第一个参数 category跳转类目id
     * @param dataId  goods 商品id
     * @param phone   sj_phone 商户电话
     * @param orderid sj_orderid 商户核销订单
     */
    public static void routeWithParams(Context mContext, String url,
                                       String cat_id,String dataId,String phone,String orderid) {
        // Same refresh as routeTo, but url is not checked first, so a null url throws
        // NullPointerException at startsWith.
        userConfig = UserConfig.instance();
        if (url.startsWith("http://")) {
            //判断如果以http://开头,则跳转到Web页面
            mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("url", url));
        } else {


            // Unlike routeTo, home here sends an index_sel broadcast with index_code 0 instead of
            // starting Main_Page_Activity. Keys match by equals only, and ids come from the
            // arguments, not from path segments.
            if (url.equals("home")) {
                //首页
                Intent intent = new Intent();
                intent.setAction("index_sel");
                // 0 selects the first index and user/my below sends 4; the same codes as routeTo's
                // user/my broadcast.
                intent.putExtra("index_code", 0);
                mContext.sendBroadcast(intent);

            }  else if (url.equals("userMessage")) {
                //系统消息
                mContext.startActivity(new Intent(mContext, MyMessageActivity.class));

            } else if (url.equals("user/my")) {
                //用户个人中心
                Intent intent = new Intent();
                intent.setAction("index_sel");
                intent.putExtra("index_code", 4);
                mContext.sendBroadcast(intent);

            } else if (url.equals("trader/my")) {
                // Merchant gate: (user_type "3") or dl_and_sj.
                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                    //商户个人中心
                    mContext.startActivity(new Intent(mContext, SJ_MsgActivity.class));
                }

            } else if (url.equals("agent/my")) {
                // Agent gate: user_type must be exactly "2".
                if (!TextUtils.isEmpty(userConfig.user_type)&&userConfig.user_type.equals("2")) {
                    //代理商个人中心
                    mContext.startActivity(new Intent(mContext, DL_MsgActivity.class));
                }

            } else if (url.equals("mallshop")){
                //自营商城
                mContext.startActivity(new Intent(mContext,Show_Self_Activitye.class));

            }else if (url.equals("tmall")) {
                //天猫
                mContext.startActivity(new Intent(mContext, Main_MeuaActivity.class).putExtra("the_code", "tm"));

            } else if (url.equals("tb")) {

                //淘宝所有分类查询
                mContext.startActivity(new Intent(mContext, TB_Goods_Activity.class));

            }  else if (url.equals("cat/tb")) {

                // Here cat_id goes out as cname, whereas routeTo's "cat/tb/<id>" form sends
                // index_code; with no cat_id the list opens unfiltered.
                if (!TextUtils.isEmpty(cat_id)){
                    mContext.startActivity(new Intent(mContext, TB_Goods_Activity.class)
                            .putExtra("cname", cat_id));

                }else {
                    mContext.startActivity(new Intent(mContext, TB_Goods_Activity.class));

                }

            } else if (url.equals("jd")) {

                //京东商城商品列表查询
                mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                        .putExtra("the_code", "jd")

                );


            }  else if (url.equals("cat/jd")) {
                //从京东分类跳转到京东商城
                if (!TextUtils.isEmpty(cat_id)) {

                    // Same cname extra as cat/tb; with an empty cat_id the jd list opens without
                    // it.
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "jd")
                            .putExtra("cname",cat_id));

                }else {
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "jd"));

                }

            } else if (url.equals("pdd")) {
                //拼多多商城
                mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                        .putExtra("the_code", "pdd")

                );

            }  else if (url.equals("cat/pdd")) {
                //从拼多多分类到拼多多商城
                if (!TextUtils.isEmpty(cat_id)) {
                    // Mirrors cat/jd with the_code "pdd".
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "pdd")
                            .putExtra("cname",cat_id));

                }else {
                    mContext.startActivity(new Intent(mContext, Commody_JDPDD_ListActivity.class)
                            .putExtra("the_code", "pdd"));

                }
            } else if (url.equals("usershop") || url.equals("traderstore")){
                if (url.equals("usershop")){
                    // As in routeTo: index 0 for usershop, 1 for traderstore.
                    mContext.startActivity(new Intent(mContext,ExChange_New_Activity.class)
                            .putExtra("index",0));

                }else {
                    mContext.startActivity(new Intent(mContext,ExChange_New_Activity.class)
                            .putExtra("index",1));
                }
            } else if (url.equals("SignIn")) {

                //每日签到
                mContext.startActivity(new Intent(mContext, Sign_Day_Activity.class));

            }else if (url.equals("doujuan/index")) {

                // Opens Video_Activity with no extras.
                mContext.startActivity(new Intent(mContext,Video_Activity.class));

            } else if (url.equals("detail/tb")) {
                // Each detail key returns without opening anything when dataId is null or empty.
                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                mContext.startActivity(new Intent(mContext, Goods_DetailActivity.class)
                        .putExtra("goods_detail_id", dataId));

            }else if (url.equals("detail/jd")) {
                //商品详情页面
                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                // The jd and pdd detail keys share one screen, told apart by the_code, with dataId
                // as GoodsId.
                mContext.startActivity(new Intent(mContext, JDPDD_GoodsDetailActivity.class)
                        .putExtra("the_code", "jd")
                        .putExtra("GoodsId", dataId));

            }else if (url.equals("detail/pdd")) {

                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                mContext.startActivity(new Intent(mContext, JDPDD_GoodsDetailActivity.class)
                        .putExtra("the_code", "pdd")
                        .putExtra("GoodsId", dataId));

            }else if (url.equals("creditCard")){
                //信用卡管家
                mContext.startActivity(new Intent(mContext, BankCard_Activity.class));

            }else if (url.equals("postershare")) {
                //美图图片分享
                mContext.startActivity(new Intent(mContext, Invite_ShareActivity.class));

            }  else if (url.equals("trader/order/list")) {

                //商户订单记录
                mContext.startActivity(new Intent(mContext, Sj_Order_List_activity.class));


            } else if (url.equals("trader/traderorder/list")) {
                // Merchant gate: (user_type "3") or dl_and_sj.
                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                    //商户订单 核销列表
                    mContext.startActivity(new Intent(mContext, Sj_consume_List_Activity.class));

                }
            } else if (url.equals("usershopping/order/list")) {
                //易购订单
                mContext.startActivity(new Intent(mContext, DH_OrderListActivity.class));

            }else if (url.equals("traderstore/order/list")){
                //中间表订单
                mContext.startActivity(new Intent(mContext,DH_OrderListActivity.class).putExtra("isShop",true));
            }else if(url.equals("user/profit")){
                //不做跳转
            }else if (url.equals("trader/profit")) {
                //商户收益
                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3") || userConfig.dl_and_sj) {
                    // isDL false for merchant profit; the agent branch below sends true.
                    mContext.startActivity(new Intent(mContext, DL_BaoBiaoActivity.class)
                            .putExtra("isDL", false));

                }

            } else if (url.equals("agent/profit")) {
                // Agent gate: user_type must be exactly "2".
                if (!TextUtils.isEmpty(userConfig.user_type)&&userConfig.user_type.equals("2")) {
                    //代理商收益
                    mContext.startActivity(new Intent(mContext, DL_BaoBiaoActivity.class)
                            .putExtra("isDL", true));
                }

            }else if (url.equals("oil")) {
                //加油站选择
                mContext.startActivity(new Intent(mContext, GasStation_Activity.class));

            }

            else if (url.equals("charge/index")) {
                //充电站选择
                mContext.startActivity(new Intent(mContext, Charge_Station_Activity.class));

            } else if (url.equals("tlj/index")) {
                //淘礼金列表
                mContext.startActivity(new Intent(mContext, Tao_Gold_Activity.class));

            } else if (url.equals("tlj/detail")) {
                //淘礼金详情
                if (TextUtils.isEmpty(dataId)){
                    return;
                }

                // dataId goes out as GoodsId, the same extra routeTo takes from the last segment
                // of "tlj/detail/<id>".
                mContext.startActivity(new Intent(mContext, TaoLJ_Detail_Activity.class)
                        .putExtra("GoodsId", dataId));



            } else if (url.equals("usershop/detail")) {

                // An empty dataId returns before the exchange goods detail opens.
                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                //用户易下商品详情


                mContext.startActivity(new Intent(mContext, ExChange_GoodsDetailActivity.class)
                        .putExtra("Goods_id", dataId));

            }


            else if (url.equals("traderstore/detail")) {

                // An empty dataId returns before the merchant goods detail opens.
                if (TextUtils.isEmpty(dataId)){
                    return;
                }

                //商户商品详情

                mContext.startActivity(new Intent(mContext, Shop_GoodsDetailActivity.class)
                        .putExtra("Goods_id", dataId));

            }

            else if (url.equals("traderUser")) {
                // traderUser needs phone; orderid is passed as sj_order even when it is null or
                // empty.
                if (TextUtils.isEmpty(phone)){
                    return;
                }


                // Opens the same merchant detail screen as routeTo's "trader/info/<phone>", plus
                // the sj_order extra.
                mContext.startActivity(new Intent(mContext,SJ_Detail_New_Activity.class)
                        .putExtra("sj_phone",phone)
                        .putExtra("sj_order",orderid));


            } else if (url.equals("traderScore")) {

                // traderScore has the same phone rule as traderUser, with orderid passed
                // unchecked.
                if (TextUtils.isEmpty(phone)){
                    return;
                }


                mContext.startActivity(new Intent(mContext, JiFen_Goods_Activity.class)
                        .putExtra("sj_phone",phone)
                        .putExtra("sj_order",orderid));

            }

            else if (url.equals("newsIndex")) {
                //新闻公告
                mContext.startActivity(new Intent(mContext, News_Activity.class));

            }


             else if (url.equals("newsIndex")) {
                //新闻公告
                mContext.startActivity(new Intent(mContext, News_Activity.class));

            }

            else if (url.equals("upgradeAgent/detail")) {

                // Same screen and isHide flag as routeTo's "upgradeAgent/detail/<id>".
                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                mContext.startActivity(new Intent(mContext,SelfShow_GoodsDetailActivity.class)
                        .putExtra("Goods_id",dataId).putExtra("isHide",true));

            }


            else if (url.equals("mallshop/detail")) {

                // Same screen as upgradeAgent/detail but without isHide.
                if (TextUtils.isEmpty(dataId)){
                    return;
                }
                mContext.startActivity(new Intent(mContext,SelfShow_GoodsDetailActivity.class)
                        .putExtra("Goods_id",dataId));

            }else if (url.equals("upgradeAgent/index")){
                //代理商升级
                mContext.startActivity(new Intent(mContext,Vip_Module_Activity.class));
            }else if (url.equals("agentProfit/content")) {
                //升级说明
                mContext.startActivity(new Intent(mContext, Up_Level_MsgActivity.class));

            }
             else if (url.equals("promoter")) {
                //掌门人
                    mContext.startActivity(new Intent(mContext, Member_Center_Activity.class));

            } else if (url.equals("course")){
                //掌门人商学院
                mContext.startActivity(new Intent(mContext,Shop_School_Activity.class));
            }
        }
    }


    /**
     * 将bitmap写入到系统相册并通知图库更新
     */
    public static void saveBitmapToGallery(Context mContext, Bitmap bitmap, String fileName) {
        // An empty or null fileName returns before anything is written.
        if (TextUtils.isEmpty(fileName)) {
            //参数不合法
            return;
        }
        // insertImage stores the bitmap in MediaStore with fileName as its title and no
        // description; the content Uri string it returns is not used.
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, fileName, null);


        //最后通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));

    }


    /**
     * Shows items in a dropdown under target and writes the tapped item into target's text.
     * Returns at once while an earlier popup is still showing, so at most one is open at a time.
     */
    public static void showSelectPopup(Context mcontext, int width, final List<String> items, final TextView target) {

        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Inflated with a null parent, so the root layout_ attributes in card_sel are not applied;
        // the root must be a LinearLayout for the cast below.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_sel, null);

        LinearLayout card_ll = (LinearLayout) view;

        ListView meua_list = (ListView) card_ll.findViewById(R.id.meua_list);


        // The adapter gets the same items list that the click handler indexes, so position maps
        // straight to an item.
        final MenuSelectAdapter adapter = new MenuSelectAdapter(mcontext);
        adapter.setItems(items);

        meua_list.setAdapter(adapter);

        meua_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs only after the assignment below, so popupWindow here is the
                // popup this call created.
                String item = items.get(position);
                popupWindow.dismiss();

                target.setText(item);
            }
        });

        // Width comes from the caller; height wraps the list.
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable popup takes key input, so the back key dismisses it.
        popupWindow.setFocusable(true);

        // A non-null background drawable lets outside touches dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];

        target.getLocationOnScreen(location);

        // Anchored directly below target's bottom-left corner.
        popupWindow.showAsDropDown(target);
    }


    /**
     * 根据Uri 来返回具体的图片路径,适配到4.4版本
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        // Stays null unless a media document id starts with image, video or audio.
        Uri contentUri = null;
        // Document Uris exist only from API 19, so older versions go straight to the content and
        // file scheme checks.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) { //是否是文档链接
            if (isExternalStorageUri(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri); //docId 是由文档提供者定义的
                // External storage ids look like "primary:DCIM/a.jpg": the volume before the
                // colon, then a path relative to its root.
                final String[] split = docId.split(":");

                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // "primary:DCIM/a.jpg" gives the external storage directory plus
                    // "/DCIM/a.jpg"; other volumes fall through and return null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsUri(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Download document ids are taken to be numeric row ids. Ids that are not numeric
                // give null.
                try {
                    return getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)),
                            null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaUri(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like "image:42"; the type picks the MediaStore table and 42
                // becomes the _id argument.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The "_id=?" selection binds split[1] as an argument rather than joining it into
                // the SQL text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried for _data directly and file Uris give their path; any
            // other scheme, or a document Uri from an unlisted provider, returns null.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Authority-only tests, matched by exact string comparison; a null authority gives false.
     */
    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks only for the _data column and returns the first row's string, or null when the cursor
     * is null or empty. A provider without _data makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /***
     * 列表转换成字符串
     * join("","")
     */
    public static String joinList(List list, String string){

        // The separator goes only between elements: [a, b, c] with "-" gives "a-b-c", and an empty
        // list gives "". Elements are appended as String.valueOf would show them, so null becomes
        // "null".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if(i < list.size() - 1) {
                sb.append(string);
            }
        }
        return sb.toString();
    }

    public static String concatList(List list){

        // Same as joinList with an empty separator: [1, 2] gives "12".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        return sb.toString();
    }

}
