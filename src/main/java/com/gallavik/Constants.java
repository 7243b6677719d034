/*
 * Collects the app's shared constants in one class. Most are string names and integer defaults
 * grouped by ad format, and a few public static fields act as mutable global state. Three keys are
 * built at class initialization by appending the app version code and Config.CHANNEL, so their
 * text differs per build and channel. Many values appear twice under different names with equal
 * strings, so either name yields the same text. Literal finals are compile-time constants copied
 * into the classes that use them, while the computed keys and non-final fields are read from this
 * class at run time.
 */
package com.gallavik;

import com.gallavik.utils.AppUtils;

/**
 * Only static members are declared here, so nothing needs an instance; first use of any computed
 * field runs the static initializers in textual order.
 */
public class Constants {
    /**
     * Not final, so any code can reassign it and later reads see the change; it starts true for
     * each new process.
     */
    public static boolean PREF_CAN_SHOW_AD = true;
    public static final String PREF_KAIPING_KEY = "kaiping_key";
    /**
     * Evaluated once when the class initializes. For example, a version code of 12 and a channel
     * of abc give kaiping_key_12_abc, which keeps it apart from the unversioned PREF_KAIPING_KEY.
     */
    public static final String PREF_KAIPING_KEY2 = "kaiping_key_" + AppUtils.getAppVersionCode()  + "_" + Config.CHANNEL;
    public static final String PAY_GAME_CONTROL_AD_SWITCH = "game_control_ad_switch";
    public static final String PAY_GOODS_NAME = "goods_name";
    public static final String PAY_GOODS_PRICE = "goods_price";
    public static final String PREF_BANNER_SHOW_TIME = "BANNER_SHOW_TIME";
    public static final String PREF_BANNER2_SHOW_TIME = "BANNER2_SHOW_TIME";
    public static final String PREF_ITL_SHOW_TIME = "ITL_SHOW_TIME";
    /**
     * Holds the same string as FEED_DELAY_SHOW_CLOSE below, so both names refer to one entry.
     */
    public static final String PREF_FEED_SHOW_CLOSE = "feed_delay_show_close";
    public static final String PREF_HITL_CD = "HITL_CD";
    public static final String PREF_HITL_SHOW_TIME = "HITL_SHOW_TIME";
    public static final String PREF_FEED_SHOW_TIME = "FEED_SHOW_TIME";
    public static final String PREF_OAID = "oaid";
    public static final String PREF_APP_LAUNCH = "app_launch";
    public static final String PREF_FIRST_LAUNCH = "first_launch";
    public static final String PREF_NTV_CD = "NTV_CD";
    /**
     * Built the same way as PREF_KAIPING_KEY2, so a new version code or channel produces a
     * different string from both this field's earlier values and plain NTV_CD.
     */
    public static final String PREF_NTV_CD2 = "NTV_CD_" + AppUtils.getAppVersionCode() + "_" + Config.CHANNEL;
    public static final String PREF_SHOW_SKIP_AUTH = "SHOW_SKIP_AUTH";
    public static final String PREF_AUTH = "AUTH";

    public static final String PREF_AUTH_CITY = "AUTH_CITY";

    public static final String PREF_SHOW_ANTI_ADDICTION_TIPS = "SHOW_ANTI_ADDICTION_TIPS";

    public static final String PREF_SHOWANTIADDICTIONTIPS = "showantiaddictiontips";
    public static final String PREF_ONNEXTDAYSTAY = "onNextDayStay";
    public static final String PREF_AGREEPRIVACYAGREEMENT = "agreePrivacyAgreement";
    /**
     * Mutable, and its text differs from PREF_CLICK_SCREEN_NUM, so the two names do not refer to
     * the same entry.
     */
    public static String CLICK_SCREEN_NUM = "click_num";
    public static final String PREF_CLICK_SCREEN_NUM = "click_screen_num";

    public static final String PREF_BANNER_UI = "feed_banner_ui";
    public static final String PREF_FEED_COVER = "feed_cover";
    public static final String PREF_FEED_CLOSE_SIZE = "feed_close_size"; //关闭按钮大小
    public static final String PREF_FEED_CLOSE_CHANCE = "feed_close_chance";
    public static final String PREF_FEED_CLOSE_CHANCE_BANNER = "feed_close_chance_banner";
    public static final String PREF_FEED_CLOSE_CHANCE_SQUARE = "feed_close_chance_square";
    public static final String PREF_FEED_CLOSE_CHANCE_INSERT = "feed_close_chance_insert";
    public static final String PREF_FEED_COVER_CHANCE = "feed_cover_chance";
    public static final String PREF_FEED_COVER_CHANCE_BANNER = "feed_cover_chance_banner";
    public static final String PREF_FEED_COVER_CHANCE_SQUARE = "feed_cover_chance_square";
    public static final String PREF_FEED_COVER_CHANCE_INSERT="feed_cover_chance_insert";
    public static final String PREF_FEED_REFRESH_BANNER = "feed_refresh_banner"; //广告刷新间隔
    public static final String PREF_FEED_REFRESH_SQUARE = "feed_refresh_square";
    public static final String IS_USE_UMENG_CONTROL = "is_use_umeng_control";
    public static final String INIT_UMENG_CHANGE = "init_umeng_change";
    public static final String PREF_IS_GET_UMENG_SUCCESS = "isGetUmengSuccess";
    public static final String CHANNEL_IS_FIRST = "channel_is_first";
    /**
     * These two non-final fields start with the same strings as PREF_SPOT_VALID_CHANNCE and
     * PREF_SPOT_VALID, but reassigning them does not change the final pair.
     */
    public static String SPOT_VALID_CHANCE = "spot_valid_chance";
    public static String SPOT_VALID = "spot_valid";
    public static final String PREF_SPOT_VALID = "spot_valid";
    public static final String PREF_SPOT_VALID_CHANNCE = "spot_valid_chance";
    /**
     * The int constants ending in _IGNORE sit next to the key with the matching name. This one
     * equals PREF_AD_SHOW_SCOPE_ALL, as do the native and interstitial scope defaults.
     */
    public static final int PREF_HALF_INTERSTITIAL_SHOW_SCOPE_IGNORE = 1;
    public static final String PREF_HALF_INTERSTITIAL_SHOW_SCOPE = "half_interstitial_show_distance";
    public static final String PREF_HALF_INTERSTITIAL_SHOW_DISTANCE = "half_interstitial_show_distance";
    /**
     * Shares its value of 30 with the native and interstitial interval defaults, so each default
     * can be changed without affecting the others.
     */
    public static final int PREF_HALF_INTERSTITIAL_INTERVAL_IGNORE = 30;
    public static final String PREF_HALF_INTERSTITIAL_INTERVAL = "half_interstitial_interval";
    public static final int PREF_BANNER_INTERVAL_IGNORE = 10;
    public static final String PREF_IS_SHOW_FEED_SPLASH = "is_show_feed_splash";
    public static final String PREF_BANNER_INTERVAL = "banner_interval";
    /**
     * Scope codes: 1 for all, 2 for in game, 3 for out of game. They are plain ints, so nothing in
     * this class checks that a stored value falls in 1 to 3.
     */
    public static final int PREF_AD_SHOW_SCOPE_INGAME = 2;
    public static final int PREF_AD_SHOW_SCOPE_OUTGAME = 3;
    /**
     * Default paired with PREF_ENTICE_CLICK_TIME.
     */
    public static final int PREF_ENTICE_CLICK_TIME_IGNORE = 1500;
    public static final String PREF_ENTICE_CLICK_TIME = "entice_click_time";
    public static final int PREF_AD_SHOW_SCOPE_ALL = 1;
    public static final String PREF_BANNER_CLOSE_COUNT = "banner_close_count";
    public static final String PREF_BANNER2_CLOSE_COUNT = "banner2_close_count";
    public static final String PREF_IS_FIRST = "is_first";
    public static final String PREF_FIRST_SHOW_AD_CD = "first_show_ad_cd";
    /**
     * 原生与banner切换模式
     */
    public static final String PREF_NATIVE_AND_BANNER_MODEL = "native_and_banner_model";
    /**
     * Has the same string as PREF_NATIVE_AND_BANNER_MODEL; both names are kept with equal values.
     */
    public static final String NATIVE_AND_BANNER_MODEL = "native_and_banner_model";
    //原生
    public static final int PREF_NATIVE_INTERVAL_IGNORE = 30;
    public static final String PREF_NATIVE_INTERVAL = "native_interval";
    public static final String PREF_NATIVE_SHOW_DISTANCE = "native_show_distance";
    public static final int PREF_NATIVE_SHOW_SCOPE_IGNORE = 1;
    public static final String PREF_NATIVE_SHOW_SCOPE = "native_show_scope";
    public static final String PREF_NATIVE_USE_DIALOG = "native_use_dialog";
    /**
     * Equal in value to PREF_NATIVE_USE_DIALOG.
     */
    public static final String NATIVE_USE_DIALOG = "native_use_dialog";
    public static final String PREF_NATIVE_ID = "native_id";
    public static final String PREF_NATIVE_SHOW_TIME = "NATIVE_SHOW_TIME";
    //插屏
    public static final String PREF_ITL_CD = "ITL_CD";
    /**
     * Follows the version-and-channel pattern of PREF_NTV_CD2, with ITL_CD_ as the prefix.
     */
    public static final String PREF_ITL_CD2 = "ITL_CD_" + AppUtils.getAppVersionCode() + "_" + Config.CHANNEL;
    //切换插屏方式：原生/插屏
    public static final String PREF_USE_INTERSTITIAL_TYPE = "use_interstitial_type";
    public static final String PREF_INTERSTITIAL_INTERVAL = "interstitial_interval";
    public static final int PREF_INTERSTITIAL_INTERVAL_IGNORE = 30;
    public static final int PREF_INTERSTITIAL_SHOW_SCOPE_IGNORE = 1;
    /**
     * Its text differs from PREF_INTERSTITIAL_SHOW_SCOPE further down, so the distance and the
     * scope are separate entries.
     */
    public static final String PREF_INTERSTITIAL_SHOW_DISTANCE = "interstitial_show_distance";
    public final static String KAIPING_RATE = "kaiping_rate";
    /**
     * Equal in value to KAIPING_RATE.
     */
    public final static String PREF_KAIPING_RATE = "kaiping_rate";
    /**
     * 槽位编号
     */
    public static final String PREF_FEED_ID = "feed_id";
    public final static String PREF_REGISTER = "register";
    public static final String PREF_ADCONTROL = "AdControl";
    /**
     * Equal in value to PREF_ADCONTROL.
     */
    public static final String AD_CONTROL = "AdControl";
    /**
     * 应用权限说明
     */
    public static final String APPLICATION_PERMISSION_DESCRIPTION = "https://static.studio.example/pages/game1/应用权限说明.html";
    /**
     * 应用权限2
     */
    public static final String APPLICATION_PERMISSION_DESCRIPTION2 = "https://static.studio.example/pages/game1/permissions.html";
    /**
     * 隐私政策
     */
    public static final String PRIVACY_POLICY = "https://static.studio.example/pages/privacy-policy-v2.html?name=";
    /**
     * 儿童隐私保护声明
     */
    public static final String CHILD_PRIVACY_STATEMENT = "https://static.studio.example/pages/game1/儿童隐私保护声明.html";
    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = "https://static.studio.example/pages/game1/用户协议.html";
    /**
     * The base address ends with a slash, so a path can be appended without adding a separator.
     */
    public static final String URL_EVENT = "https://tracking.studio.example/";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * This block repeats the PREF_FEED_* strings without the prefix; if one string is changed, its
     * twin must change too or the two names will diverge.
     */
    public static final String FEED_CLOSE_CHANCE = "feed_close_chance";
    public static final String FEED_CLOSE_CHANCE_BANNER = "feed_close_chance_banner";
    public static final String FEED_CLOSE_CHANCE_SQUARE = "feed_close_chance_square";
    public static final String FEED_CLOSE_CHANCE_INSERT = "feed_close_chance_insert";
    public static final String FEED_BANNER_UI = "feed_banner_ui";
    public static final String FEED_CLOSE_SIZE = "feed_close_size";
    public static final String FEED_COVER = "feed_cover";
    public static final String FEED_COVER_CHANCE = "feed_cover_chance";
    public static final String FEED_COVER_CHANCE_BANNER = "feed_cover_chance_banner";
    public static final String FEED_COVER_CHANCE_INSERT = "feed_cover_chance_insert";
    public static final String FEED_COVER_CHANCE_SQUARE = "feed_cover_chance_square";
    public static final String FEED_DELAY_SHOW_CLOSE = "feed_delay_show_close";
    public static final String FEED_REFRESH_BANNER = "feed_refresh_banner";
    public static final String FEED_REFRESH_SQUARE = "feed_refresh_square";
    /**
     * Stands alone, with no _IGNORE default beside it.
     */
    public static final String PREF_NATIVITY_TIMER_USE_FEED = "nativity_timer_use_feed";
    public static final String PREF_INTERSTITIAL_SHOW_SCOPE = "interstitial_show_scope";
    public final static String PREF_SHIELDED_AREA = "shielded_area";
    public final static String PREF_OPEN_SQUARE = "open_square";
    public final static String PREF_OPEN_THIRD_DEBUG = "open_third_debug";

    /**
     * Mutable session flags that start false in each process and stay false until some code
     * assigns them.
     */
    public static boolean PREF_IS_LOGIN_SUCCESS = false;
    public static boolean PREF_IS_GOTO_GAME = false;
    /**
     * These ids start as the string "0" and are meant to be replaced at run time; because they are
     * Strings, compare them with equals rather than ==.
     */
    public static String YM_NATIVE_ID = "0";
    public static String YM_FEED_ID_01 = "0";
    public static String YM_FEED_ID_02 = "0";
}
