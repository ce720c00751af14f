/*
 * Holds app-wide settings as public static fields that any class may read or overwrite. Nothing
 * here loads them, so they keep these defaults until other code assigns them.
 */
package com.zennoria.yzjapplication.net;

import java.util.List;

public class AppConfig {

    public static String traderAgreement = "";
    public static String deviceGlobalNum = "";
    public static String oilPay;
    /**
     * oilPay, equityUrl and exchangeType have no default and start null, unlike most String fields
     * here, which start empty.
     */
    public static String equityUrl;
    public static String sortMode = "one";
    public static String inviteCodeEnabled = "0";
    public static String agreementCountdownMillis = "20";
    public static String faceCheckRequired = "1";
    public static String levelFilter = "0";
    public static String useGasLimit = "0";
    public static String unitName = "";
    public static String isOpenCard = "1";

    /**
     * Null until assigned, so readers must check for null before iterating.
     */
    public static List<String> hiddenPageElements;

    public static String remark = "";
    public static String miPushRegistrationId = "";
    public static String huaweiPushToken = "";
    public static String tip = "";
    public static String message = "";
    public static String webBaseUrl = "";
    /**
     * Prefix of every request URL built by ApiClient and the exchange screens; while it is empty
     * those URLs have no host.
     */
    public static String baseUrl = "";
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String moduleName = "traderUi";
    public static String showFlag = "";
    public static String exchangeType;

    public static String option1 = "1";
    public static String option2 = "1";
    public static String option3 = "1";
    public static String option4 = "1";
    public static String option5 = "2";
    public static String option6 = "1";
    public static String option7 = "1";
    public static String option8 = "1";

    public static String moduleList = "doujuan,usershop,trader";
    public static String exchangeCouponLabel = "兑换券";

    public static String systemAgreement = "";
    public static String keyword = "";
    public static String customerServicePhone = "";
    /**
     * The request helpers shown send UserConfig.token in their headers, not this field.
     */
    public static String token = "";

    public static int maxCount = 2;
    // Index of the merchants tab in the main screen; -1 when there is none.
    public static int merchantTabIndex = 3;
    public static int selectedIndex = -1;
    public static int loginType = 2;
    public static boolean enabled = true;
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean vipMode = false;
}
