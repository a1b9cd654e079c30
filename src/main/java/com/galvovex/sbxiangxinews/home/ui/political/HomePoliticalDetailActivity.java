/*
 * Shows the detail page for one political column taken from the launching extras: a header with
 * its name, description and head image, then two tabs, an article list and an HTML description.
 * loadNewsList fetches the list in pages, tracked by recLastId, lastFileId and listCount. On the
 * first or a refreshed load, the first returned row is kept as columnInfo. That row supplies the
 * header summary and the contentUrl that loadDetailContent later fetches, so the description tab
 * stays empty until the list has loaded once. The list adapter owns the video player, which
 * setVideoFullScreen moves into video_layout and back when the orientation changes, and column
 * views are reported on pause and on destroy.
 */
package com.galvovex.sbxiangxinews.home.ui.political;

import app.webview.ActivityNavigator;
import app.webview.ArticleListBuilder;
import app.webview.FileSaver;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliplayer.model.widget.AliyunScreenMode;
import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.NewsListBaseActivity;
import com.galvovex.sbxiangxinews.bean.ExchangeColumnBean;
import com.galvovex.sbxiangxinews.bean.NewColumn;
import com.galvovex.sbxiangxinews.subscribe.adapter.SubAdapter;
import com.galvovex.sbxiangxinews.subscribe.bean.SubAdapterParamsBean;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StatusBarUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.DensityUtils;
import com.galvovex.sbxiangxinews.util.AnalyticsReporter;
import com.galvovex.sbxiangxinews.util.ImageUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.MaidianReporter;
import com.galvovex.sbxiangxinews.widget.ListViewOfNews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import tools.DarkModeUtils;
import logging.Logger;

import callback.ResultCallback;
import app.net.RequestManager;

public class HomePoliticalDetailActivity extends NewsListBaseActivity implements NewsListBaseActivity.NewsListListener {

    @BindView(R.id.relative_layout)
    RelativeLayout relative_layout;
    @BindView(R.id.frame_layout)
    FrameLayout frame_layout;
    @BindView(R.id.video_layout)
    RelativeLayout video_layout;

    @BindView(R.id.img_home_political_item_head)
    ImageView imgHomePoliticalItemHead;
    @BindView(R.id.tv_political_detail_name)
    TextView tvPoliticalDetailName;
    @BindView(R.id.tv_political_detail_jop)
    TextView tvPoliticalDetailJop;
    @BindView(R.id.detail_des_layout)
    RelativeLayout detail_des_layout;
    @BindView(R.id.detail_layout)
    LinearLayout detail_layout;
    @BindView(R.id.v_political_content)
    View vPoliticalContent;
    @BindView(R.id.tv_show_political_detail_des)
    TextView tvShowPoliticalDetailDes;
    @BindView(R.id.v1_line)
    View v1_line;
    @BindView(R.id.v2_line)
    View v2_line;
    @BindView(R.id.tv_show_political_about_newslit)
    TextView tvShowPoliticalAboutNewslit;
    @BindView(R.id.tv_political_detail_des_top)
    TextView tvPoliticalDetailDesTop;
    @BindView(R.id.user_layout)
    LinearLayout user_layout;

    @BindView(R.id.ll_political_view)
    LinearLayout llPoliticalView;

    @BindView(R.id.lv_home_political_detail_newlist)
    ListViewOfNews lvHomePoliticalDetailNewlist;

    @BindView(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;

    @BindView(R.id.webview_political_detail_des_bottom)
    WebView webviewPoliticalDetailDesBottom;
    /**
     * Created lazily in onDestroy, the only place it is used.
     */
    MaidianReporter maidianReporter;

    /**
     * Viewing start in whole seconds, set in initView and sent as news_view_start in onDestroy.
     */
    long startTime;
    @BindView(R.id.img_special_back)
    ImageView imgSpecialBack;
    @BindView(R.id.img_special_share)
    ImageView imgSpecialShare;
    @BindView(R.id.left_circle)
    ImageView left_circle;
    private NewColumn column;
    /**
     * When true, the column row that heads each first or refreshed response is also shown as a
     * list item.
     */
    private boolean fromColumnRec;
    private SubAdapter subAdapter;
    /**
     * Holds the adapter's player only while setVideoFullScreen has moved it into video_layout;
     * released in onDestroy.
     */
    private AliyunVodPlayerView playerView;
    GradientDrawable selectedDrawable = new GradientDrawable();
    GradientDrawable unselectedDrawable = new GradientDrawable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locked to portrait before super.onCreate; onKeyDown requests portrait again to leave
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reported only when the config's isOpenForce flag is set.
        if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
            if (this.maidianReporter == null) {
                this.maidianReporter = new MaidianReporter();
            }
            // Start and end are both seconds (milliseconds / 1000), so a view from 1000 to 1042
            // sends start 1000 and end 1042.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            this.maidianReporter.report("news_page_view", "{\"news_id\":\"" + this.column.getColumnID() + "\",\"news_view_start\":\"" + this.startTime + "\",\"news_view_duration_end\":\"" + currentTimeMillis + "\"}");
        }

        // Playback is stopped and any player held here is released so it does not outlive the
        // page.
        if (subAdapter != null) {
            subAdapter.stopPlayer();
        }
        if (playerView != null) {
            playerView.z0();
            playerView = null;
        }
    }

    @Override
    protected String ActivityTitle() {
        return null;
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    @Override
    protected boolean hasOwnTitleBar() {
        return true;
    }

    @Override
    protected boolean hasOwnStatusBar() {
        return true;
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        try {
            // Exceptions, such as null extras, are caught and printed, which leaves column null
            // and fromColumnRec false.
            column = (NewColumn) extras.getSerializable("political_column");
            fromColumnRec = extras.getBoolean("from_column_rec");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.home_political_detail_activity;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }
    /**
     * First row of the latest first or refreshed list response; its abstract fills the header
     * summary and its contentUrl feeds loadDetailContent. It starts empty, so the description tab
     * makes no request before that.
     */
    private HashMap<String, String> columnInfo = new HashMap<>();
    /**
     * The same list instance goes to SubAdapter, so changes here followed by notifyDataSetChanged
     * update the list view.
     */
    private ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    // 载入内容
    private boolean contentLoaded;
    @Override
    protected void initData() {
        // Registers this activity as the listener, so onMyRefresh and onMyGetBootom drive paging.
        setListView(lvHomePoliticalDetailNewlist, this);
        lvHomePoliticalDetailNewlist.setLoadingColor(dialogColor);
        SubAdapterParamsBean subAdapterParamsBean = new SubAdapterParamsBean();
        subAdapterParamsBean.mContext = mContext;
        subAdapterParamsBean.dataList = newsList;
        // The adapter takes its own column type, so NewColumn is converted first.
        subAdapterParamsBean.column = ExchangeColumnBean.exchangeNewColumn(column);
        subAdapterParamsBean.listStyle = ReaderApplication.getInstace().configBean.NewsListSetting.news_list_style;
        subAdapter = new SubAdapter(subAdapterParamsBean);
        lvHomePoliticalDetailNewlist.setAdapter(subAdapter);
        lvHomePoliticalDetailNewlist.setVisibility(View.VISIBLE);
        // isFirst makes the first response replace the list and set columnInfo, the same as a
        // refresh.
        isFirst = true;
        loadNewsList();
    }

    @Override
    protected void initView() {
        startTime = System.currentTimeMillis() / 1000;
        if (readApp.isDarkMode) {
            setStatusBar(4);
        }
        llPoliticalView.setVisibility(View.GONE);
        tvPoliticalDetailName.setText(column.columnName);
        if (!StringUtils.isEmpty(column.description)){
            left_circle.setVisibility(View.VISIBLE);
            left_circle.setColorFilter(dialogColor);
        } else {
            left_circle.setVisibility(View.GONE);
        }

        tvPoliticalDetailJop.setText(column.description);

        v1_line.setBackgroundColor(dialogColor);
        v2_line.setBackgroundColor(dialogColor);
        v1_line.setVisibility(View.VISIBLE);
        v2_line.setVisibility(View.INVISIBLE);

        if (!StringUtils.isEmpty(column.imgUrl)) {
            imgHomePoliticalItemHead.setVisibility(View.VISIBLE);
            Drawable headPlaceholder;
            // A themed placeholder is used only when the theme names one and the cached file
            // exists under FileSaver.rootPath; otherwise the bundled head drawable is used.
            if (themeData != null && !StringUtils.isEmpty(themeData.placeholderImg) && new File(FileSaver.rootPath + "/bitmap_md34.png").exists()) {
                headPlaceholder = new BitmapDrawable(ImageUtils.decodeFile(FileSaver.rootPath + "/bitmap_md34.png"));//使用占位符
            } else {
                headPlaceholder = mContext.getResources().getDrawable(R.drawable.new_home_political_head);
            }
            // When isWiFi is false the image is never fetched and the placeholder stays.
            if (!themeData.isWiFi) {
                imgHomePoliticalItemHead.setImageDrawable(headPlaceholder);
            } else {
                Glide.with(mContext).load(column.imgUrl).centerCrop().placeholder(headPlaceholder).into(imgHomePoliticalItemHead);
            }

        } else {
            imgHomePoliticalItemHead.setVisibility(View.GONE);
        }
            // A config switch hides the whole description block, whatever the column holds.
            if(readApp.configBean.FenceSetting.political_detail_hide_des){
                detail_des_layout.setVisibility(View.GONE);
            }
    }

    /**
     * Paging cursor copied from each response's recLastID, or 0 when it is missing or null; reset
     * by onMyRefresh.
     */
    private int recLastId = 0;
    /**
     * fileID of the last row of the most recent non-empty page, sent as the start point of the
     * next page.
     */
    private int lastFileId = 0;
    /**
     * Rows shown plus one, sent with the next request; 0 on the first load and after a refresh.
     */
    private int listCount = 0;

    /**
     * detail_layout and user_layout both open the user detail screen; the two tab labels swap
     * between the list and the WebView and move the underline between v1_line and v2_line.
     */
    @OnClick({R.id.img_special_back, R.id.tv_show_political_about_newslit, R.id.tv_show_political_detail_des, R.id.user_layout, R.id.detail_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_special_back:
                finish();
                break;
            case R.id.detail_layout:
            case R.id.user_layout:
                if (column != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PoliticalUserDetailActivity.class);
                    bundle.putSerializable("column", column);
                    // Passes the summary text already shown, which is the abstract from columnInfo
                    // once the list has loaded.
                    bundle.putString("DetailDes", tvPoliticalDetailDesTop.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_show_political_about_newslit:
                lvHomePoliticalDetailNewlist.setVisibility(View.VISIBLE);
                webviewPoliticalDetailDesBottom.setVisibility(View.GONE);
                contentInitProgressbar.setVisibility(View.GONE);
                v1_line.setVisibility(View.VISIBLE);
                v2_line.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_show_political_detail_des:
                lvHomePoliticalDetailNewlist.setVisibility(View.GONE);
                webviewPoliticalDetailDesBottom.setVisibility(View.VISIBLE);
                v1_line.setVisibility(View.INVISIBLE);
                v2_line.setVisibility(View.VISIBLE);
                // Content is fetched only once; contentLoaded turns true only after parsing
                // succeeds, so a failed or unparsable fetch is tried again on the next tap.
                if (!contentLoaded) {
                    loadDetailContent();
                }
                break;
        }
    }

    /**
     * 加载详情内容
     */
    private void loadDetailContent() {
        // Without a loaded columnInfo the tab shows an empty WebView and no request is made.
        if (columnInfo != null && columnInfo.size() > 0) {
            RequestManager.getInstance().fetchText(mContext, columnInfo.get("contentUrl"), new ResultCallback<String>() {
                @Override
                public void onStart() {
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(dialogColor));
                    contentInitProgressbar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onSuccess(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        webviewPoliticalDetailDesBottom.setVisibility(View.VISIBLE);
                        // The page embeds the article as a script variable; everything after the
                        // 19-character marker "var gArticleJson = " is parsed as JSON, so "x var
                        // gArticleJson = {...}" yields "{...}".
                        int start = result.indexOf("var gArticleJson = ");
                        String data = result.substring(start + 19, result.length());
                        Logger.d(TAG_LOG, TAG_LOG + "showPoliticalDetailDes:real-result:" + data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            String html = obj.getString("content");
                            // The content field holds HTML with escaped angle brackets; only &lt;
                            // and &gt; are turned back into tags before loading.
                            html = html.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                            loadHtmlContent(html, webviewPoliticalDetailDesBottom);
                            contentLoaded = true;
                        } catch (Exception e) {
                            contentLoaded = false;
                        }
                    }
                    // The progress bar is hidden even when the result was empty and nothing was
                    // loaded.
                    contentInitProgressbar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String msg) {
                    contentLoaded = false;
                    contentInitProgressbar.setVisibility(View.GONE);
                }
            });

        }
    }
    /**
     * Requests one page of the column's articles with the three paging fields, then either
     * replaces the list (first load or refresh) or appends to it.
     */
    private void loadNewsList() {
        // The shared token-retry counter is reset before every list request.
        RequestManager.getInstance().retryCount = 0;
        RequestManager.getInstance().getArticles(this, recLastId, 0, String.valueOf(column.columnID), lastFileId, listCount, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HashMap params = new HashMap<String, String>();
                try {
                    String string = result;
                    // Only a response that contains "list" and has a non-empty list value fills
                    // params; otherwise the builder gets empty params.
                    if (!StringUtils.isEmpty(string) && string.contains("list")) {
                        JSONObject va = new JSONObject(string);
                        String list = va.getString("list");
                        if (!StringUtils.isEmpty(list)) {
                            params.put("version", "0");
                            params.put("hasMore", true);
                            params.put("articles", list);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(TAG_LOG, TAG_LOG + "-loadNewsListData-e-" + e.toString());
                }
                /** 当请求的内容含有recLastID的时候，要记录下 */
                try {
                    // Parsed separately so recLastID is still recorded when the list parse above
                    // failed.
                    JSONObject resultJson = new JSONObject(result);
                    if(!resultJson.isNull("recLastID")){
                        recLastId = resultJson.optInt("recLastID", 0);
                    }else{
                        recLastId = 0;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final ArrayList<HashMap<String, String>> rowsOfData = ArticleListBuilder.build(params, 0);
                if (rowsOfData.size() > 0) {
                    if (isRefresh || isFirst) {
                        newsList.clear();
                        // The first row describes the column itself; it becomes columnInfo for the
                        // header and the description tab.
                        columnInfo = rowsOfData.get(0);
                        int i = 0;
                        // Starting at 1 skips that column row, so 10 rows give 9 list items;
                        // fromColumnRec keeps all 10.
                        if (fromColumnRec) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                        for (; i < rowsOfData.size(); i++) {
                            newsList.add(rowsOfData.get(i));
                        }
                        subAdapter.setDataList(newsList);
                        subAdapter.notifyDataSetChanged();
                        // Only a non-blank abstract has its newlines stripped before display.
                        String columnDescription = columnInfo.get("abstract");
                        if (!StringUtils.isBlank(columnDescription))
                            columnDescription = columnDescription.replaceAll("\n", "");
                        tvPoliticalDetailDesTop.setText(columnDescription);
                        // Line count is known only after layout, so a one-shot listener, removed
                        // on its first call, sets 1.5x spacing when the summary wraps to two or
                        // more lines.
                        tvPoliticalDetailDesTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvPoliticalDetailDesTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int lineCount = tvPoliticalDetailDesTop.getLineCount();
                                if (lineCount >= 2) {
                                    tvPoliticalDetailDesTop.setLineSpacing(0, 1.5f);
                                }
                            }
                        });
                    } else {
                        // Later pages append every row, the first one included, unlike the first
                        // load.
                        newsList.addAll(rowsOfData);
                        subAdapter.notifyDataSetChanged();
                    }

                    // For example, 9 rows shown give listCount 10 for the next request.
                    listCount = newsList.size() + 1;
                    // 记录最后的fileID 作为加载出更多的开始
                    HashMap<String, String> lastInfo = rowsOfData.get(rowsOfData.size() - 1);
                    if (lastInfo != null && lastInfo.containsKey("fileID")) {
                        // A last row without fileID leaves the previous cursor in place.
                        lastFileId = Integer.parseInt(lastInfo.get("fileID"));
                    }
                } else if (isRefresh) {
                    newsList.clear();
                    subAdapter.notifyDataSetChanged();
                }

                // A page of 10 or more rows passes true to addFootViewForListView; fewer rows, for
                // example 7, pass false.
                if (rowsOfData.size() >= 10) {
                    addFootViewForListView(true);
                } else {
                    addFootViewForListView(false);
                }

                lvHomePoliticalDetailNewlist.onRefreshComplete();
                // The content area hidden in initView is shown once any response arrives.
                llPoliticalView.setVisibility(View.VISIBLE);
                contentInitProgressbar.setVisibility(View.GONE);

            }

            @Override
            public void onStart() {
                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(dialogColor));
                contentInitProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msg) {
                contentInitProgressbar.setVisibility(View.GONE);
                lvHomePoliticalDetailNewlist.onRefreshComplete();
            }
        });
    }

    /**
     * true puts the adapter's player back in its list cell in Small mode, with the status bar and
     * page layouts shown; false moves it into video_layout in Full mode with the status bar
     * hidden. Nothing happens while the adapter has no player.
     */
    private void setVideoFullScreen(boolean isFullScreen){
        if (subAdapter==null || subAdapter.getPlayerView()==null)
            return;
        if(isFullScreen){
            // The player goes back to the adapter only when video_layout actually holds it.
            if ( video_layout.getChildCount()>0){
                video_layout.removeAllViews();
                subAdapter.addPlayerView(playerView);
            }
            StatusBarUtils.showStatusBar(this);
        }else{
            // A view can have only one parent, so every child of the player's current parent is
            // removed before the player is added to video_layout.
            AliyunVodPlayerView v = subAdapter.getPlayerView();
            ((ViewGroup)v.getParent()).removeAllViews();
            playerView = v;
            video_layout.removeAllViews();
            video_layout.addView(v);
            StatusBarUtils.hideStatusBar(this);
        }
        frame_layout .setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        relative_layout .setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        video_layout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        subAdapter.getPlayerView().setScreenMode(isFullScreen?AliyunScreenMode.Small:AliyunScreenMode.Full);
        subAdapter.getPlayerView().getmControlView().setScreenModeStatus(isFullScreen?AliyunScreenMode.Small:AliyunScreenMode.Full);
        subAdapter.getPlayerView().j1();
        // Gestures are turned on only in the Full case.
        subAdapter.getPlayerView().setOpenGesture(!isFullScreen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait passes true and restores the inline player; landscape passes false and moves it
        // full screen.
        setVideoFullScreen(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT);
    }
    //横屏时操作，如果当前按键为back按键，则退出全屏横放模式
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only requests portrait and consumes the key; in portrait it acts as a
        // normal back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }else{
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground.
        if (subAdapter != null && subAdapter.isPlaying()) {
            subAdapter.stopPlayer();
        }

        // Reports a column view on every pause, with the column ID passed as both of the first two
        // values and the column name after the fixed label.
        AnalyticsReporter.getInstance().reportColumnView(column.getColumnID() + "", column != null ? (column.getColumnID() + "") : "", "\u653f\u60c5", column.getColumnName(), "", 1.0f);
    }
    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {

    }
    @Override
    public void onMyGetBootom() {
        // The next page uses the cursors left by the previous response unchanged.
        loadNewsList();
    }
    @Override
    public void onMyRefresh() {
        //如果是顶部刷新，则需要刷新recuuID
        lastFileId = 0;
        // All three cursors go back to 0, so the request asks for the first page again.
        listCount = 0;
        recLastId = 0;
        loadNewsList();
    }

    /**
     * Sets up the WebView and loads the HTML from a string; the client below intercepts every link
     * tap.
     */
    private void loadHtmlContent(String html, WebView webView) {
        // Forced dark is used only when the app is in dark mode and the device check passes.
        if (readApp.isDarkMode && DarkModeUtils.isAndroidQ()) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        }
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + " xkyApp");//获取WebViewl自定义user-agent
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //应用可以有缓存，当网络不是通时可以打开缓存
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Links whose scheme UrlUtils marks as external go to the system through
                // ACTION_VIEW; every other link opens in the app's web page with sharing off, and
                // returning true keeps this WebView on the description.
                boolean isOpenWithOutReader = !StringUtils.isEmpty(url) && UrlUtils.isExternalScheme(UrlUtils.getScheme(url));
                if (isOpenWithOutReader) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "");
                    bundle.putBoolean("isShowShare", false);
                    ActivityNavigator.openWebPage(mContext, bundle);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The base URL is empty, so relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A translucent status bar plus vPoliticalContent sized to the status bar height keep the
        // header below it; this runs right after inflation, so the views already exist.
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.fitStatusBar(this);
        DensityUtils.setHeight(vPoliticalContent, readApp.staBarHeight);
    }
}
