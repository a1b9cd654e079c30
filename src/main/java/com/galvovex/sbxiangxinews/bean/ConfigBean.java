/*
 * Mirrors the JSON configuration tree with one class per JSON object: top-level strings, then one
 * field per settings group. Each group is a static nested class, so Gson can create it without an
 * outer instance. Field names must match the JSON keys exactly, including the capitalised group
 * names, and absent keys leave null, false or 0.
 */
package com.galvovex.sbxiangxinews.bean;

/**
 * The app's bundled settings (assets/app_config.json), read with Gson by field name.
 */
public class ConfigBean {
    /** The server every request goes to, unless share.ServerConfig is set anew. */
    public String serverUrl;
    public String tenant;
    public String sid;

    /**
     * Each group field shares its name with its type; in an expression such as
     * config.TopOldSetting Java reads the name as the field. A missing group object leaves the
     * field null, so readers must check it before reading its members.
     */
    public TopOldSetting TopOldSetting;
    public UserCenterSetting UserCenterSetting;
    public ShareSetting ShareSetting;
    public OverallSetting OverallSetting;
    /**
     * Lower-case, unlike its neighbours, so the JSON key must be "thirdParam".
     */
    public ThirdParam thirdParam;
    public FenceSetting FenceSetting;
    public EngineerSetting EngineerSetting;
    public NewsListSetting NewsListSetting;
    public DetailsSetting DetailsSetting;

    public static class TopOldSetting {
        public String toolbar_bg;
    }

    public static class UserCenterSetting {
        /**
         * Each flag is false when its key is missing.
         */
        public boolean isMustBingPhone;
        public boolean isSingleLogin;
        public boolean isShowFacebook;
        public boolean isShowQQLogin;
        public boolean isShowWeiXinLogin;
        public boolean isShowWeiBoLogin;
        public UserLeftSetting UserLeftSetting;
    }

    public static class UserLeftSetting {
        public String navigation_left_jifen;
        public String navigation_left_active;
        public String navigation_left_comment;
        public String navigation_left_collect;
        public String navigation_left_search;
        public String navigation_left_pager;
        public String navigation_left_baoliao;
        public String navigation_left_setting;
        public String navigation_left_about;
        public String navigation_left_qrc_scan;
        public String navigation_left_yaoqing;
        public String navigation_left_block;
        public String navigation_left_political;
        public String navigation_left_quanerio;
        public String navigation_left_contribute;
        public String navigation_left_social;
        public String navigation_left_wx_activity;
        public String youZanLeftName;
        public String interaction_my_topic_plus;
        /**
         * Read from the key "home_left_name" into the nested HomeLeftName class.
         */
        public HomeLeftName home_left_name;
    }

    /** Menu items of the user centre, each "name,key,show,sort". */
    public static class HomeLeftName {
        public String home_left_zhanneixin;
        public String home_left_jifenshangcheng;
        public String home_left_youzanshangcheng;
        public String home_left_active;
        public String home_left_zhuanjifen;
        public String home_left_comment;
        public String home_left_collect;
        public String home_left_search;
        public String home_left_paper;
        public String home_left_baoliao;
        public String home_left_setting;
        public String home_left_qrscan;
        public String home_left_about;
        public String home_left_yaoqing;
        public String home_left_jubao;
        public String home_left_block;
        public String home_left_political;
        public String home_left_quanerio;
        public String home_left_contribute;
        public String home_left_social;
        public String home_left_wx_activity;
    }

    public static class ShareSetting {
        public int share_integral_scene;
        public boolean isShareImageUseNewShareIcon;
        /**
         * Kept as text, not a boolean, so callers compare its string value.
         */
        public String isShareImageOnlyAppIcon;
        public boolean isShowWxMinProgram;
    }

    public static class OverallSetting {
        public String scoreMallUnit;
        public MaidianSDK MaidianSDK;
        public boolean open_location_permission;
        public String theme_color;
        public String theme_color_dark;
    }

    public static class MaidianSDK {
        public boolean isOpenForce;
    }

    public static class ThirdParam {
        public Wechat wechat;
    }

    public static class Wechat {
        public String appId;
        public String wxAppSecret;
        public String wxAppTemplateId;
    }

    public static class FenceSetting {
        public boolean open_single_phone;
        public boolean open_pingxiang_h5_wx_authorize;
        public boolean political_detail_hide_des;
        public boolean hidePoliticalHolder;
        /**
         * 0 when the key is absent.
         */
        public int politicalMorePosition;
    }

    public static class EngineerSetting {
        public String appVersion;
        public String version;
    }

    public static class NewsListSetting {
        /**
         * Ratios are kept as strings and aren't parsed here.
         */
        public String listThreeArticalImageShowNormalRatio;
        public String leftImageShowNormalRatio;
        public String news_list_style;
    }

    public static class DetailsSetting {
        public boolean isOpenNotLoggedInCommitComment;
        /**
         * Text, not a boolean, like isShareImageOnlyAppIcon.
         */
        public String isShowDiscussCount;
        public String selectStyle;
        public int upload_video_max_minute;
        public DetailTopSetting DetailTopSetting;
    }

    public static class DetailTopSetting {
        public boolean detailToolbarTopping;
    }
}
