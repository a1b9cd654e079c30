/*
 * Gson-bound model of the app configuration response, with nested types for the theme, top icon
 * links, sharing, advert entries and the xiaoe and yundian blocks. The static
 * objectFromData(String) is the one factory with side effects. Besides building the bean, it
 * writes the normal and dark theme colors, the dark-mode flag and the active theme color into the
 * ReaderApplication singleton and the ThemeData application context, reading fallback colors from
 * the config bean ReaderApplication already holds. The other factories only deserialize, some
 * after pulling the payload out from under one key of an outer JSON object. Several getters
 * replace zero, null or empty values with a default and store it back, so later reads see the
 * default.
 */
package com.galvovex.sbxiangxinews.welcome.beans;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Gson fills public and private fields alike by matching JSON keys to field names, so renaming a
 * field changes which key it reads. Public fields are read directly by callers; private ones go
 * through the accessors below.
 */
public class ConfigResponse implements Serializable {
    public boolean success;

    public String code;
    public String msg;
    /**
     * Null when the key is absent; objectFromData then skips all theme-color handling, and
     * getTheme creates an empty ThemeBean on demand.
     */
    public ThemeBean theme;//主题配置

    //进入app关闭开关
    public String closeApp;//关闭程序开关
    public String closeAppTitle;//关闭程序标题
    public String closeAppContent;//关闭程序内容

    //微社区首页地址
    public String shequHomeUrl = "";

    public String webUrl;
    public String activityUrl;

    /**
     * Read only through getXiaoe and getYunDian, which replace a missing block with an empty
     * instance; the JSON keys are xiaoe and yundian as spelled here.
     */
    private xiaoeBean xiaoe;
    private yunDianBean yundian;

    public String founderNewBDUrl; //百度地图使用
    public String founderNewBDStatus; //百度地图使用
    public ArrayList<String> jifenMaileHostMatch; //积分商城

    public ArrayList<String> fxElecBookHostMatch; //电子书

    //个性化设置App样式的预览Url
    public String appStylePreviewUrl;


    /**
     * Stays 0 when the key is absent, since Gson leaves unmatched primitive fields at their
     * default.
     */
    public int userContribute;//投稿是否隐藏

    public String jifenMallType;//积分商城类型  duiba

    //最新协议
    public String privateTitle;
    public String privateText;
    public String privateUpdateVersion;

    public String duibaMallUrl; //兑吧积分商城

    public String youZanMallUrl;
    public String templateUrl;
    public String ucTabOut;
    public String ucTabUncheckIcon;

    /**
     * Some accessors below are named differently from their fields, for example getForceUpdate for
     * androidForceUpdate and getPnvsAndroidEncrypt for pnvsAndroidEncryptNew, so trace JSON keys
     * by field name.
     */
    private List<AdvEntity> adv;
    private String androidDes;
    private int androidForceUpdate;
    private String androidUrl;
    private String androidVer;
    private String appName;
    /**
     * This field and the three upload limits have no setters; a 0, whether sent or from an absent
     * key, is turned into a default by their getters.
     */
    private int articleMaxWordLen;
    private String configUrl;
    private String founderBDAppID;
    private String founderBDUrl;
    private String mallUrl;
    private String officialIcon;
    private String payChannel;
    private String pnvsAndroidEncryptNew;
    private String pnvsStatus;
    private String ucTabIcon;
    private String ucTabPosition;
    private String ucTabString;
    private String ucTabisShow;
    private String ucUrl;
    private int uploadGifMaxSize;
    private int uploadImageMaxSize;
    private int uploadVideoMaxSize;
    private String userSubscribeApplyUrl;
    private int userSubscribeEnable;

    /**
     * No error handling, so malformed input throws Gson's exception to the caller. The anonymous
     * TypeToken subclass keeps the generic element type that erasure would drop. Unlike
     * objectFromData(String), no application state is touched.
     */
    public static List<ConfigResponse> arrayConfigResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<ConfigResponse>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * When a theme block is present, pushes colors into application-wide state in a fixed order:
     * the stored normal and dark colors, then the dark-mode flag, then the active color chosen
     * from that flag, then a fallback for an empty theme color on the bean. The returned bean can
     * differ from the JSON, because its themeColor may be replaced by the dark color or the global
     * default.
     */
    public static ConfigResponse objectFromData(String str) {
        try {
            ConfigResponse data = new Gson().fromJson(str, ConfigResponse.class);
            // Without a theme block the stored normal and dark colors are left untouched.
            if (data != null && data.theme != null) {
                // Global fallback from the loaded config bean; if that bean or its OverallSetting
                // is null, the NullPointerException goes to the catch at the end.
                String newThemeColor = ReaderApplication.getInstace().getConfigBean().OverallSetting.theme_color;

                //未配置主题色时使用全局配置中的颜色
                ReaderApplication.getInstace().normalThemeColor = !StringUtils.isEmpty(data.theme.themeColor) ? data.theme.themeColor : newThemeColor;

                // Same fallback rule for the dark color, using theme_color_dark. Example:
                // themeColor "#A" with an empty darkThemeColor stores "#A" as normal and the
                // global dark color as dark.
                ReaderApplication.getInstace().darkThemeColor = !StringUtils.isEmpty(data.theme.darkThemeColor) ? data.theme.darkThemeColor
                        : ReaderApplication.getInstace().configBean.OverallSetting.theme_color_dark;
            }

            // Recomputed only while the flag is false, so this method never turns dark mode off
            // once it is on, even for a gray theme. From false it follows
            // UrlUtils.isSystemDarkMode, unless themeGray is 1, which keeps it false.
            if (!ReaderApplication.getInstace().isDarkMode) {
                ReaderApplication.getInstace().isDarkMode = UrlUtils.isSystemDarkMode(ReaderApplication.applicationContext);
                if (data != null && data.theme != null) {
                    if (data.theme.themeGray == 1) {
                        ReaderApplication.getInstace().isDarkMode = false;//黑白默认常规主题颜色
                    }
                }
            }
            // The application context must be a ThemeData; otherwise the ClassCastException is
            // handled by the catch below.
            ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;
            // Needs a non-null themeColor (a null check, not an empty check). The chained
            // assignment also overwrites the bean's own themeColor. Example: dark mode, themeColor
            // "#A", darkThemeColor "#B" sets both ThemeData and the bean to "#B"; with
            // darkThemeColor empty, ThemeData keeps its color.
            if (ReaderApplication.getInstace().isDarkMode && data != null && data.theme != null && data.theme.themeColor != null) {
                if (!StringUtils.isEmpty(data.theme.darkThemeColor)) {
                    themeData.themeColor = data.theme.themeColor = data.theme.darkThemeColor;

                }
            } else {
                // Covers light mode, and dark mode with a null themeColor. An empty theme color
                // leaves ThemeData's current color in place.
                if (data != null && data.theme != null && !StringUtils.isEmpty(data.theme.themeColor)) {
                    themeData.themeColor = data.theme.themeColor;
                }
            }
            // Runs after ThemeData was set, so this global fallback fills only the returned bean,
            // making its themeColor non-empty whenever a theme exists.
            if (data != null && data.theme != null && StringUtils.isEmpty(data.theme.themeColor)) {
                data.theme.themeColor = ReaderApplication.getInstace().configBean.OverallSetting.theme_color;
            }

            return data;
        } catch (Exception e) {

            // On any exception, including one from the theme handling above, the same text is
            // parsed again with no theme handling. Application fields written before the failure
            // keep their new values. If the first parse itself threw, this call throws again to
            // the caller.
            return new Gson().fromJson(str, ConfigResponse.class);

        }

    }

    /**
     * Reads the value under key as JSON text and parses it as a list. A missing key or
     * malformed outer JSON gives an empty list. A value that is not a valid list still throws from
     * Gson, since only JSONException is caught.
     */
    public static List<ConfigResponse> arrayConfigResponseFromData(String str, String key) {

        try {
            JSONObject response = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ConfigResponse>>() {
            }.getType();
            return new Gson().fromJson(response.getString(key), listType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return new ArrayList<ConfigResponse>();
    }

    /**
     * A malformed outer object or a missing key is logged and gives null, while a malformed nested
     * value throws from Gson. No theme state is applied.
     */
    public static ConfigResponse objectFromData(String str, String key) {
        try {
            JSONObject response = new JSONObject(str);
            return new Gson().fromJson(response.getString(key), ConfigResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads pnvsAndroidEncryptNew, so that is the JSON key, not the getter's name.
     */
    public String getPnvsAndroidEncrypt() {
        return pnvsAndroidEncryptNew;

    }

    /**
     * Backed by androidForceUpdate; 0 when the key is absent.
     */
    public int getForceUpdate() {
        return androidForceUpdate;
    }

    public void setForceUpdate(int androidForceUpdate) {
        this.androidForceUpdate = androidForceUpdate;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Default that writes back: a missing or 0 value becomes 50000 on the first call and stays so;
     * any non-zero value, negative included, is returned as sent.
     */
    public int getArticleMaxWordLen() {
        if (articleMaxWordLen == 0) {
            articleMaxWordLen = 50000;
        }
        return articleMaxWordLen;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getFounderBDAppID() {
        return founderBDAppID;
    }

    public void setFounderBDAppID(String founderBDAppID) {
        this.founderBDAppID = founderBDAppID;
    }

    public String getFounderBDUrl() {
        return founderBDUrl;
    }

    public void setFounderBDUrl(String founderBDUrl) {
        this.founderBDUrl = founderBDUrl;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getOfficialIcon() {
        return officialIcon;
    }

    public void setOfficialIcon(String officialIcon) {
        this.officialIcon = officialIcon;
    }

    /**
     * Creates and stores an empty ThemeBean when none was parsed, so callers get a non-null theme
     * whose fields are null, 0 or false. objectFromData reads the field directly, not through this
     * getter.
     */
    public ThemeBean getTheme() {
        if (theme == null) {
            theme = new ThemeBean();
        }
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    public String getUcTabIcon() {
        return ucTabIcon;
    }

    public void setUcTabIcon(String ucTabIcon) {
        this.ucTabIcon = ucTabIcon;
    }

    public String getUcTabPosition() {
        return ucTabPosition;
    }

    public void setUcTabPosition(String ucTabPosition) {
        this.ucTabPosition = ucTabPosition;
    }

    public String getUcTabString() {
        return ucTabString;
    }

    public void setUcTabString(String ucTabString) {
        this.ucTabString = ucTabString;
    }

    public String getUcTabisShow() {
        return ucTabisShow;
    }

    public void setUcTabisShow(String ucTabisShow) {
        this.ucTabisShow = ucTabisShow;
    }

    public String getUcUrl() {
        return ucUrl;
    }

    public void setUcUrl(String ucUrl) {
        this.ucUrl = ucUrl;
    }

    /**
     * Same write-back default as getArticleMaxWordLen: 0 becomes 5.
     */
    public int getUploadGifMaxSize() {
        if (uploadGifMaxSize == 0) {
            uploadGifMaxSize = 5;
        }
        return uploadGifMaxSize;
    }

    /**
     * 0 becomes 5 and is stored.
     */
    public int getUploadImageMaxSize() {
        if (uploadImageMaxSize == 0) {
            uploadImageMaxSize = 5;
        }
        return uploadImageMaxSize;
    }

    /**
     * 0 becomes 500 and is stored.
     */
    public int getUploadVideoMaxSize() {
        if (uploadVideoMaxSize == 0) {
            uploadVideoMaxSize = 500;
        }
        return uploadVideoMaxSize;
    }

    public String getUserSubscribeApplyUrl() {
        return userSubscribeApplyUrl;
    }

    public void setUserSubscribeApplyUrl(String userSubscribeApplyUrl) {
        this.userSubscribeApplyUrl = userSubscribeApplyUrl;
    }

    public int getUserSubscribeEnable() {
        return userSubscribeEnable;
    }

    public void setUserSubscribeEnable(int userSubscribeEnable) {
        this.userSubscribeEnable = userSubscribeEnable;
    }

    public List<AdvEntity> getAdv() {
        return adv;
    }

    public void setAdv(List<AdvEntity> adv) {
        this.adv = adv;
    }

    public String getAndroidDes() {
        return androidDes;
    }

    public void setAndroidDes(String androidDes) {
        this.androidDes = androidDes;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public String getPnvsStatus() {
        return pnvsStatus;
    }

    /**
     * Lazily creates and stores an empty xiaoeBean, so the result is non-null and repeated calls
     * return the same instance.
     */
    public xiaoeBean getXiaoe() {
        if (xiaoe == null) {
            xiaoe = new xiaoeBean();
        }
        return xiaoe;
    }


    /**
     * Same lazy creation as getXiaoe, for the yundian block.
     */
    public yunDianBean getYunDian() {
        if (yundian == null) {
            yundian = new yunDianBean();
        }
        return yundian;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * Lists only a subset: success, code, msg, the upload limits, articleMaxWordLen, the pnvs
     * fields, xiaoe, yundian and userContribute, among others, are left out.
     */
    @Override
    public String toString() {
        return "ConfigResponse{" +
                "ucUrl='" + ucUrl + '\'' +
                ", mallUrl='" + mallUrl + '\'' +
                ", configUrl='" + configUrl + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", androidVer='" + androidVer + '\'' +
                ", androidDes='" + androidDes + '\'' +
                ", androidUrl='" + androidUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", androidForceUpdate=" + androidForceUpdate +
                ", founderBDAppID='" + founderBDAppID + '\'' +
                ", founderBDUrl='" + founderBDUrl + '\'' +
                ", ucTabisShow='" + ucTabisShow + '\'' +
                ", ucTabPosition='" + ucTabPosition + '\'' +
                ", ucTabString='" + ucTabString + '\'' +
                ", officialIcon='" + officialIcon + '\'' +
                ", ucTabIcon='" + ucTabIcon + '\'' +
                ", ucTabOut='" + ucTabOut + '\'' +
                ", ucTabUncheckIcon='" + ucTabUncheckIcon + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", shequHomeUrl='" + shequHomeUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", closeApp='" + closeApp + '\'' +
                ", closeAppContent='" + closeAppContent + '\'' +
                ", closeAppTitle='" + closeAppTitle + '\'' +
                ", theme=" + theme +
                ", youZanMallUrl='" + youZanMallUrl + '\'' +
                ", duibaMallUrl='" + duibaMallUrl + '\'' +
                ", privateTitle='" + privateTitle + '\'' +
                ", privateText='" + privateText + '\'' +
                ", privateUpdateVersion='" + privateUpdateVersion + '\'' +
                ", adv=" + adv +
                '}';
    }

    /**
     * Several switches are strings rather than booleans, so their accepted values depend on what
     * callers compare them against. The outer objectFromData reads themeColor, darkThemeColor and
     * themeGray and may rewrite themeColor.
     */
    public static class ThemeBean implements Serializable {

        public String themeColor;//主题色
        public appShareBean appShare;
        //是否是黑白风格（0为否，1为是）
        public int themeGray;
        public String themTopBg;//顶部背景图
        //展示图
        public String placeholderImg;
        //是否隐藏所有阅读数(默认false)
        public boolean isHideAllReadCount;
        //发布时间是否全部隐藏(默认false)
        public boolean isHideAllPublishDate;
        //音频换肤
        public String placeVoice;
        //视频换肤
        public String placeVideo;
        //顶部logo
        public String themeTopLogo;
        //我的投稿在列表隐藏评论和阅读数
        public String isHideContributeDisucssCount;
        public String isHideContributePraiseCount;
        public String isHideContributeReadCount;
        //是否隐藏文章来源(默认false)
        public boolean isHideArticleSource;
        //轮播图比例
        public String rollPicRatio;

        //关闭评论参数
        public String closeDiscuss;
        //评论显示方式
        public String discussShowType;
        //兼容新老首页
        public String newHomeFlag;

        public String darkSwitch;//主题底色皮肤
        public String darkThemeColor;//暗色主题色

        //长辈模式
        public String elderMode;

        //IP地址显示开关
        public String ipSwitch;

        //小视频信息流和详情页是否显示责任编辑
        public String smallVideoDetailShowEdit;
        //小视频信息流和详情页是否显示责任校对
        public String smallVideoDetailShowLiability;
        //小视频信息流和详情页是否显示作者
        public String smallVideoDetailShowAuthor;
        //小视频信息流和详情页是否显示报料人
        public String smallVideoDetailShowReporter;
        //小视频信息流和详情页是否显示发布时间
        public String smallVideoDetailShowPublishtime;
        //是否记住分享位置
        public String rememberAppShareLocation;

        public topIconLinkBean topIconLink;

        public int interestLabelCheck;


        /**
         * Plain Gson parse with no error handling or side effects.
         */
        public static List<ThemeBean> arrayThemeBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ThemeBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Unlike the outer objectFromData, applies no colors to application state; malformed input
         * throws.
         */
        public static ThemeBean objectFromData(String str) {

            return new Gson().fromJson(str, ThemeBean.class);
        }

        /**
         * Omits most switches, including darkThemeColor, appShare and topIconLink.
         */
        @Override
        public String toString() {
            return "ThemeBean{" +
                    "themeColor='" + themeColor + '\'' +
                    ", themeGray=" + themeGray +
                    ", themTopBg='" + themTopBg + '\'' +
                    ", placeholderImg='" + placeholderImg + '\'' +
                    ", isHideAllReadCount=" + isHideAllReadCount +
                    ", isHideAllPublishDate=" + isHideAllPublishDate +
                    ", placeVoice='" + placeVoice + '\'' +
                    ", placeVideo='" + placeVideo + '\'' +
                    ", themeTopLogo='" + themeTopLogo + '\'' +
                    ", newHomeFlag='" + newHomeFlag + '\'' +
                    ", elderMode='" + elderMode + '\'' +
                    '}';
        }
    }


    public static class topIconLinkBean implements Serializable {
        public String scoreLink;//积分链接
        public String signInLink;//签到链接
        public String cashPraise;
    }

    /**
     * A non-static inner class, unlike its siblings, so an instance created in code needs an
     * enclosing ConfigResponse.
     */
    public class appShareBean implements Serializable {
        public String summary;//摘要
        public String titlePrefix;//标题前面的文字
        public String titleSuffix;//标题后面的文字
        public String showAbstractType; //是否显示摘要
        public String appShareSwitch;//分享开关
        public String thumbnail;

    }


    /**
     * Getters replace a value that StringUtils.isEmpty reports empty with an empty list or string
     * and store it back.
     */
    public static class yunDianBean implements Serializable {
        private List<String> yundianHostMatch;
        private String yundianStatus;

        /**
         * Returns the stored list itself, so adding to it changes this bean. The setter takes an
         * ArrayList, though the field accepts any List.
         */
        public List<String> getYunDianHostMatch() {
            if (StringUtils.isEmpty(yundianHostMatch)) {
                yundianHostMatch = new ArrayList<>();
            }
            return yundianHostMatch;
        }

        public String getYunDianStatus() {
            if (StringUtils.isEmpty(yundianStatus)) {
                yundianStatus = "";
            }
            return yundianStatus;
        }

        public void setYunDianHostMatch(ArrayList<String> yundianHostMatch) {
            this.yundianHostMatch = yundianHostMatch;
        }

        public void setYunDianStatus(String yundianStatus) {
            this.yundianStatus = yundianStatus;
        }
    }

    /**
     * Every getter swaps a value that StringUtils.isEmpty reports empty for "" and stores it.
     * There are no setters, so values come only from parsing.
     */
    public static class xiaoeBean implements Serializable {
        private String host;
        private String app_id;
        private String sdk_app_id;
        private String sdk_app_secret;
        private String app_home_url;

        public String getApp_home_url() {
            if (StringUtils.isEmpty(app_home_url)) {
                app_home_url = "";
            }
            return app_home_url;
        }

        public String getApp_id() {
            if (StringUtils.isEmpty(app_id)) {
                app_id = "";
            }
            return app_id;
        }

        public String getHost() {
            if (StringUtils.isEmpty(host)) {
                host = "";
            }
            return host;
        }

        public String getSdk_app_id() {
            if (StringUtils.isEmpty(sdk_app_id)) {
                sdk_app_id = "";
            }
            return sdk_app_id;
        }

        public String getSdk_app_secret() {
            if (StringUtils.isEmpty(sdk_app_secret)) {
                sdk_app_secret = "";
            }
            return sdk_app_secret;
        }
    }

    /**
     * type, style and isShowTitle are coded ints as their field comments say. getArticleType reads
     * adArticleType, and isReplayVideoState reads videoLoopPlayMode.
     */
    public static class AdvEntity implements Serializable {

        private int advID;
        private String title;
        private int type;//1: 图片, 2: 视频, 3: Flsh
        private int style; //样式：1: 左上角, 2: 居中, 3: 充满全屏
        private String imgUrl; //图片原图地址
        private String imgUrl189; //图片1080*1920
        private String imgUrl199;//图片1440*2460
        private String imgUrl209;
        private String contentUrl; //H5链接
        private String videoUrl; //视频播放地址
        private String startTime; //生效时间
        private String endTime;//过期时间
        private int pageTime; //加载图片显示时间（秒）
        private String sharePic; //缩略图
        private int videoLoopPlayMode;//视频开屏播放模式
        private int isShowTitle; //是否显示文字（0: 不显示，1: 显示）
        private int adLinkType; //1属于文章    2 H5
        private int articleID; //文章ID
        private int articleLinkID; //展现形式
        private int adArticleType;//文章样式
        private String mpAppId;//小程序跳转id
        private String mpAppPageUrl;//小程序路径

        /**
         * No error handling: malformed text throws.
         */
        public static List<AdvEntity> arrayAdvEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<AdvEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Any exception, including a Gson syntax error, yields null.
         */
        public static AdvEntity objectFromData(String str) {

            try {
                return new Gson().fromJson(str, AdvEntity.class);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Only a JSONException from the outer object or a missing key is caught and gives null; a
         * malformed nested value still throws from Gson.
         */
        public static AdvEntity objectFromData(String str, String key) {

            try {
                JSONObject response = new JSONObject(str);
                return new Gson().fromJson(response.getString(key), AdvEntity.class);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        /**
         * Same split as the keyed objectFromData: outer errors give an empty list, while Gson
         * errors on the nested value propagate.
         */
        public static List<AdvEntity> arrayAdvEntityFromData(String str, String key) {
            try {
                JSONObject response = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<AdvEntity>>() {
                }.getType();
                return new Gson().fromJson(response.getString(key), listType);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return new ArrayList<AdvEntity>();
        }

        public int getAdLinkType() {
            return adLinkType;
        }

        public void setAdLinkType(int adLinkType) {
            this.adLinkType = adLinkType;
        }

        public int getAdvID() {
            return advID;
        }

        public void setAdvID(int advID) {
            this.advID = advID;
        }

        public int getArticleID() {
            return articleID;
        }

        public void setArticleID(int articleID) {
            this.articleID = articleID;
        }

        public int getArticleLinkID() {
            return articleLinkID;
        }

        public void setArticleLinkID(int articleLinkID) {
            this.articleLinkID = articleLinkID;
        }

        public int getArticleType() {
            return adArticleType;
        }

        public void setArticleType(int adArticleType) {
            this.adArticleType = adArticleType;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl189() {
            return imgUrl189;
        }

        public void setImgUrl189(String imgUrl189) {
            this.imgUrl189 = imgUrl189;
        }

        public String getImgUrl199() {
            return imgUrl199;
        }

        public void setImgUrl199(String imgUrl199) {
            this.imgUrl199 = imgUrl199;
        }

        public String getImgUrl209() {
            return imgUrl209;
        }

        public void setImgUrl209(String imgUrl209) {
            this.imgUrl209 = imgUrl209;
        }

        public int getIsShowTitle() {
            return isShowTitle;
        }

        public void setIsShowTitle(int isShowTitle) {
            this.isShowTitle = isShowTitle;
        }

        public int getPageTime() {
            return pageTime;
        }

        public void setPageTime(int pageTime) {
            this.pageTime = pageTime;
        }

        public String getSharePic() {
            return sharePic;
        }

        public void setSharePic(String sharePic) {
            this.sharePic = sharePic;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the raw int mode despite the boolean-style name; 0 when absent.
         */
        public int isReplayVideoState() {
            return videoLoopPlayMode;
        }

        public void setReplayVideoState(int replayVideoState) {
            this.videoLoopPlayMode = replayVideoState;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getMpAppId() {
            return mpAppId;
        }

        public void setMpAppId(String mpAppId) {
            this.mpAppId = mpAppId;
        }

        /**
         * An empty value becomes "" and is stored; the setter can still put null back.
         */
        public String getMpAppPageUrl() {
            if (StringUtils.isEmpty(mpAppPageUrl)) {
                mpAppPageUrl = "";
            }
            return mpAppPageUrl;
        }

        public void setMpAppPageUrl(String mpAppPageUrl) {
            this.mpAppPageUrl = mpAppPageUrl;
        }

        /**
         * Omits mpAppId and mpAppPageUrl.
         */
        @Override
        public String toString() {
            return "AdvEntity{" +
                    "advID=" + advID +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", style=" + style +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imgUrl189='" + imgUrl189 + '\'' +
                    ", imgUrl199='" + imgUrl199 + '\'' +
                    ", imgUrl209='" + imgUrl209 + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", pageTime=" + pageTime +
                    ", sharePic='" + sharePic + '\'' +
                    ", videoLoopPlayMode=" + videoLoopPlayMode +
                    ", isShowTitle=" + isShowTitle +
                    ", adLinkType=" + adLinkType +
                    ", articleID=" + articleID +
                    ", articleLinkID=" + articleLinkID +
                    ", adArticleType=" + adArticleType +
                    '}';
        }
    }

}
