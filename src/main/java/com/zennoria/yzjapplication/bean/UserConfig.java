/*
 * Keeps one process-wide UserConfig object whose public fields carry user, login and account
 * values for other code to read and write directly. instance() creates it on first use and returns
 * that object afterwards. getUserConfig and saveUserConfig copy a fixed subset of fields to and
 * from the default SharedPreferences, using keys taken from string resources. getSJConfig and
 * saveSJConfig do the same for the SJ fields under literal keys, and exit blanks most fields plus
 * the stored user keys. Fields outside those subsets live only in memory and return to their
 * initializers when a new process builds the object.
 */
package com.zennoria.yzjapplication.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennoria.yzjapplication.R;

public class UserConfig {
    /**
     * Set lazily by instance(). Because it is static, the state lives as long as the class stays
     * loaded.
     */
    private static UserConfig instance;
    private SharedPreferences share;
    public String lv_logo = "";

    /**
     * Loaded from and saved under R.string.first. saveUserConfig always ends by writing false to
     * that key, so after any save the next getUserConfig reads false.
     */
    public boolean IS_FIRST_LAUNCH = true; //第一次打开
    public boolean IS_FIRST_AGREEMENT = true; //条款协议

    /**
     * Saved by saveUserConfig, restored by getUserConfig, and forced to false both in memory and
     * in storage by exit.
     */
    public boolean isLogin = false;  //用户是否登录
    public boolean isFirst = true;  //上一次是否退出
    /**
     * Reset by exit but never written by any save method here, so it starts false in each new
     * process.
     */
    public boolean isloaded = false; //是否上传 接收通道
    public boolean isLive = false; //是否直接退出，不删除id
    //发送告急消息参数
    public boolean showNotice = true; //是否是最新告急消息

    /**
     * Saved and cleared together with token, uid, password and user_type; getUserConfig restores
     * "" when the key is absent.
     */
    public String phone = "";  //电话号码
    public String password;  //密码
    public String trader_order = "";  //手机订单与导购公示
    public String uid = "";  //用户ID
    public String encode_uid;  //邀请码的用户id
    public String icon;  //用户头像
    public String nickname;  //用户昵称
    /**
     * Not written by any save method here and not touched by exit, so it stays 0 until set and
     * survives a logout.
     */
    public float lnt;
    public float lat;
    public String openId = "";  //微信用户openid
    public String unionId = "";  //微信用户unionid

    public String validate = "";  //用户状态
    public boolean isupdate = false;  //是否需要更新
    public String update_url = "";  //跟新地址
    public String hotline = "";  //热线

    /**
     * Saved by saveUserConfig, and exit touches neither the field nor its stored key, so the value
     * outlives a logout.
     */
    public String sound = "";  //上传声音
    public String found_url = "www.baidu.com";  //发现地址
    public String token;  //验证信息
    /**
     * Has its own resource key, and exit leaves both the field and the stored value as they are.
     */
    public String shop_token = "";//淘宝授权后验证信息
    public String contentString = ""; //绑定信息
    public String title = "";  //绑定提示

    public String user_icon_l = "";  //用户头像
    public String nickname_l = "";  //用户昵称
    /**
     * The SJ fields below, together with agent_id and IsDL, are saved and loaded only through
     * saveSJConfig and getSJConfig. exit touches none of them, so the SJ login state outlives a
     * user logout.
     */
    public boolean SJisLogin = false; //商家登录是否登录
    public String SJnick_name = ""; //商家登录用户昵称
    /**
     * The default "0.0" matches the fallback in getSJConfig, so a never-saved value and a fresh
     * object agree.
     */
    public String SJcommission = "0.0";//商家佣金
    public String SJtrader_id = "";//商家user_id
    public String SJlogin_name = "";//商家账号

    public String SJpwd = "";//商家密码
    /**
     * Defaults to true both here and in getSJConfig's fallback.
     */
    public boolean IsDL = true;//是不是代理

    public String total = "";//總預估
    public String effective = "";//有效
    public String settlement = "";//已結算
    public String auditing = "";//審核中
    /**
     * Stored by saveSJConfig under the key "SJAgent_id" rather than under its own name.
     */
    public String agent_id = ""; //主键id
    public String user_type = ""; //用户类型

    public String user_total = "";//總預估
    public String user_effective = "";//有效
    public String user_settlement = "";//已結算
    public String user_auditing = "";//審核中

    /**
     * Starts as "1", but exit sets it to "" rather than back to "1". Code that compares it with
     * "1" therefore sees different results on a fresh object and after a logout.
     */
    public String apply_status = "1";//申请状态
    public String sheng = "";
    public String shi = "";
    public String xian = "";
    public String zhen = "";
    public String street = "";
    public String street_no = "";
    public String http_url = "";
    public String new_country;//国
    public String new_sheng;//省
    public String new_shi;//市
    public String new_xian;//县
    public float new_lnt;
    public float new_lat;
    public String packages;
    public String packages_time;  //正式会员到期时间
    public String new_money = "";//导购余额
    public String agent_shop_money = "";//代理可提取余额
    public String line_money_tx = "";//会员发放积分可提取余额
    /**
     * Starts as "0", but exit sets it to "". A numeric parse that works on a fresh object fails
     * after a logout.
     */
    public String new_gold = "0";//我的积分

    public boolean isFans_order = false;  //是否是流量订单
    public String tb_model = "";  //授权模式
    public String share_url = "";  //分享链接
    public String coupon_short_url = "";  //分享优惠地址
    public String app_id = "";  //分享code
    public String share_text = "";  //微信分享的文字

    public String QrCode = "";  //二维码分享地址
    public String rs_status = "";  //是否经过人脸认证
    public String wx_open_id = "";  //是否有绑定微信
    public String wx_num = "";  //是否有微信号
    public String invite_code = "";  //邀请码

    public boolean dl_and_sj = false;  //同时是商家代理

    public String level_id_dl = "";//代理身份ID
    public String level_name_dl = "";//代理身份名字
    /**
     * Starts with a fixed label, but exit blanks it to "", and nothing in this class puts the
     * label back.
     */
    public String level_name_dl_first = "代理";//代理第一级身份名字
    public String balance = "";
    public String user_jf = "";
    public String balance_time = "";
    public String line_money = "";
    public String gold = "";
    public String call_fee = "";
    public String up_call_fee = "";
    /**
     * exit blanks level_name but leaves this int alone, so after a logout it keeps the previous
     * number.
     */
    public int level_id;
    public String level_name;
    public String level_tips_name = "";
    public String user_fee = "";

    /**
     * Neither status field is reset by exit, so each keeps its last value across a logout.
     */
    public int card_status = 1;//1：默认值，申请中和审核未通过可以进下头部--查看、申请
    public int card_status_be = 1;//1：默认值，申请中和审核未通过可以进下头部--查看、申请

    public boolean isJD = false;

    public String userAddress = "";

    public String userPhone = "";

    public String userUsername = "";

    public String email = "";

    /**
     * Creates the object on the first call and returns that same object on every later call; the
     * private constructor makes this the only way to get one. Fields hold their initializer values
     * until getUserConfig or getSJConfig is called with a Context.
     */
    public static UserConfig instance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    private UserConfig() {
    }

    /**
     * Reads the user subset back from the default preferences, and each key missing from storage
     * gives the fallback passed here. A null context returns early and leaves every field
     * unchanged. Fields not listed keep their current in-memory values.
     */
    public void getUserConfig(Context context) {
        if (context == null)
            return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The keys come from string resources, so changing a resource's text changes the storage
        // key and leaves previously saved values unread.
        this.isLogin = preferences.getBoolean(context.getString(R.string.icallstorage_login), false);
        this.isFirst = preferences.getBoolean(context.getString(R.string.icallstorage_first), true);
        this.phone = preferences.getString(context.getString(R.string.icallstorage_pho), "");
        this.token = preferences.getString(context.getString(R.string.icallstorage_token), "");
        this.user_type = preferences.getString(context.getString(R.string.icallstorage_user_type), "");
        this.password = preferences.getString(context.getString(R.string.icallstorage_pwd), "");
        this.uid = preferences.getString(context.getString(R.string.icallstorage_uid), "");
        this.encode_uid = preferences.getString(context.getString(R.string.encode_uid), "");
        this.sound = preferences.getString(context.getString(R.string.icallstorage_sound_url), "");
        this.nickname = preferences.getString(context.getString(R.string.icallstorage_nickname), "");
        this.IS_FIRST_LAUNCH = preferences.getBoolean(context.getString(R.string.first), true);
        this.IS_FIRST_AGREEMENT = preferences.getBoolean(context.getString(R.string.first_agreement), true);
        this.shop_token = preferences.getString(context.getString(R.string.icallstorage_shop_token), "");
        this.user_icon_l = preferences.getString(context.getString(R.string.icallstorage_shop_icon), "");
        this.nickname_l = preferences.getString(context.getString(R.string.icallstorage_shop_name), "");
        this.isWXLogin = preferences.getBoolean(context.getString(R.string.is_wx_login), false);

    }

    public void saveUserConfig(Context context) {
        if (context == null)
            return;
        // Every put below is only queued on the editor; nothing reaches storage until the commit
        // at the end.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.icallstorage_login), this.isLogin);
        editor.putString(context.getString(R.string.icallstorage_pho), this.phone);
        editor.putString(context.getString(R.string.icallstorage_token), this.token);
        editor.putString(context.getString(R.string.icallstorage_user_type), this.user_type);
        editor.putBoolean(context.getString(R.string.icallstorage_first), this.isFirst);
        editor.putString(context.getString(R.string.icallstorage_pwd), this.password);
        editor.putString(context.getString(R.string.icallstorage_uid), this.uid);
        editor.putString(context.getString(R.string.encode_uid), this.encode_uid);
        editor.putBoolean(context.getString(R.string.first), this.IS_FIRST_LAUNCH);
        editor.putBoolean(context.getString(R.string.first_agreement), this.IS_FIRST_AGREEMENT);
        editor.putString(context.getString(R.string.icallstorage_icon), this.icon);
        editor.putString(context.getString(R.string.icallstorage_nickname), this.nickname);
        editor.putString(context.getString(R.string.icallstorage_sound_url), this.sound);
        // This second put to R.string.first replaces the IS_FIRST_LAUNCH value queued above,
        // because an Editor keeps only the last value for each key. The stored flag is therefore
        // false after every save.
        editor.putBoolean(context.getString(R.string.first), false);
        editor.putString(context.getString(R.string.icallstorage_shop_token), this.shop_token);
        editor.putString(context.getString(R.string.icallstorage_shop_icon), this.user_icon_l);
        editor.putString(context.getString(R.string.icallstorage_shop_name), this.nickname_l);
        editor.putBoolean(context.getString(R.string.is_wx_login), this.isWXLogin);

        // commit() writes synchronously on the calling thread and returns only after the write has
        // finished.
        editor.commit();
    }

    /**
     * Instance field initializers run at construction in textual order, wherever they sit among
     * the methods, so this is already false before any method reads it.
     */
    public boolean isWXLogin = false;  //是不是微信登录

    /**
     * Saves the SJ fields plus agent_id and IsDL under literal keys, kept apart from the resource
     * keys used by saveUserConfig. The write is committed synchronously, and a null context skips
     * it.
     */
    public void saveSJConfig(Context context) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SJisLogin", this.SJisLogin);
        editor.putString("SJnick_name", this.SJnick_name);
        editor.putString("SJcommission", this.SJcommission);
        editor.putString("SJtrader_id", this.SJtrader_id);
        editor.putString("SJlogin_name", this.SJlogin_name);
        editor.putString("SJAgent_id", agent_id);
        editor.putString("SJpwd", this.SJpwd);
        editor.putBoolean("IsDL", this.IsDL);
        editor.commit();
    }

    /**
     * Restores what saveSJConfig wrote. The fallbacks equal the field initializers, so loading
     * before any save leaves a fresh object unchanged.
     */
    public void getSJConfig(Context context) {
        if (context == null)
            return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.SJisLogin = preferences.getBoolean("SJisLogin", false);
        this.SJnick_name = preferences.getString("SJnick_name", "");
        this.SJcommission = preferences.getString("SJcommission", "0.0");
        this.SJtrader_id = preferences.getString("SJtrader_id", "");
        this.SJlogin_name = preferences.getString("SJlogin_name", "");
        this.agent_id = preferences.getString("SJAgent_id", "");
        this.SJpwd = preferences.getString("SJpwd", "");
        this.IsDL = preferences.getBoolean("IsDL", true);
    }

    /**
     * The editor is opened first, then the in-memory fields are blanked, then the stored user keys
     * are overwritten and committed in a single write. The SJ fields, shop_token, sound, isFirst
     * and both first-launch flags stay as they were, both in memory and in storage.
     */
    public void exit(Context context) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        this.isLogin = false;
        this.isLive = false;
        this.isloaded = false;
        this.showNotice = true;
        this.phone = "";
        this.token = "";
        this.user_type = "";
        this.password = "";
        this.uid = "";
        this.encode_uid = "";
        this.user_icon_l = "";
        this.nickname_l = "";
        this.icon = "";
        nickname = "";
        user_jf = "";
        isWXLogin = false;

        this.user_total = "";
        this.user_effective = "";
        this.user_settlement = "";
        this.user_auditing = "";
        this.apply_status = "";
        this.total = "";
        this.effective = "";
        this.settlement = "";
        this.auditing = "";
        this.trader_order = "";
        this.dl_and_sj = false;
        this.new_money = "";
        this.agent_shop_money = "";
        this.line_money_tx = "";
        this.new_gold = "";
        this.tb_model = "";
        this.share_url = "";
        this.coupon_short_url = "";
        this.app_id = "";
        this.share_text = "";
        this.QrCode = "";
        this.rs_status = "";
        this.wx_open_id = "";
        this.wx_num = "";
        this.invite_code = "";
        level_name = "";
        level_name_dl = "";
        level_name_dl_first = "";
        balance = "";
        balance_time = "";
        line_money = "";
        gold = "";
        call_fee = "";
        up_call_fee = "";
        user_fee = "";
        level_id_dl = "";
        lv_logo = "";
        level_tips_name = "";

        // The stored keys are overwritten with "" or false rather than removed, so a later
        // getUserConfig reads the same values as its fallbacks.
        editor.putBoolean(context.getString(R.string.icallstorage_login), false);
        editor.putString(context.getString(R.string.icallstorage_pho), "");
        editor.putString(context.getString(R.string.icallstorage_token), "");
        editor.putString(context.getString(R.string.icallstorage_user_type), "");
        editor.putString(context.getString(R.string.icallstorage_pwd), "");
        editor.putString(context.getString(R.string.icallstorage_uid), "");
        editor.putString(context.getString(R.string.encode_uid), "");
        editor.putString(context.getString(R.string.icallstorage_icon), "");
        editor.putString(context.getString(R.string.icallstorage_nickname), "");
        editor.putString(context.getString(R.string.icallstorage_shop_icon), "");
        editor.putString(context.getString(R.string.icallstorage_shop_name), "");
        editor.putBoolean(context.getString(R.string.is_wx_login), false);
        editor.commit();
    }
}
