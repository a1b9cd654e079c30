/*
 * Loads pages of one news column through NewsListRepo and turns each JSON response into rows for a
 * NewsListView. loadData, refresh and loadMore set three mode flags and then go through loadPage
 * into requestNewsList. The callback reads those flags when it runs, to choose whether rows
 * replace the list or are appended. From each response it keeps the cursors lastDocId, rowNumber
 * and adLastId, and hands them to the view with a has-more flag. Audio recommendation rows are
 * expanded in place before delivery.
 */
package app.newslist;

import app.webview.ArticleListBuilder;

import app.newsview.NewsListView;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.bean.NoticeColumn;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import callback.ResultCallback;

import cache.CacheManager;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class NewsListPresenter implements BasePresenter {
    private static final String TAG = "b";

    private NewsListView view;

    private Context context;

    /**
     * These flags are read by the asynchronous callback, not captured per request, so a newer call
     * made before a response arrives decides how that response is delivered.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean isFirstPage;
    /**
     * loadPage sets this to the requested cursor, and a response replaces it with the fileID of
     * its last row that has one.
     */
    public int lastDocId;
    /**
     * Taken from the response, or -1 when the key is missing or JSON null; it drives the has-more
     * decision.
     */
    private int rowNumber = 0;
    private int adLastId = 0;
    /**
     * Stored by loadPage and copied into the map as "rownum" and as "lastID".
     */
    int lastId = 0;
    int columnId;
    private String channelId;
    private String columnName;
    public CacheManager cacheHelper;
    public NewsListPresenter(Context context, int columnID, String columnName, String singleColumnId, NewsListView view) {
        this.context = context;
        this.view = view;
        this.columnId = columnID;
        this.channelId = singleColumnId;
        this.columnName = columnName;
         cacheHelper = CacheManager.getInstance(ReaderApplication.applicationContext);

    }

    /**
     * Resets the repository's retry count before each request. Flow then goes through onStart,
     * then onSuccess or onError.
     */
    private void requestNewsList(int startDocId, int startLastId, int adId) {
        NewsListRepo.getInstance().retryCount = 0;
        NewsListRepo.getInstance().loadNewsList(columnId, startDocId, startLastId,  adId,columnName,channelId, isFirstPage, new ResultCallback<String>() {
            @Override
            public void onError(String msg) {

                // A failure hides loading and shows an error with an empty message, leaving list
                // contents and cursors unchanged.
                view.hideLoading();
                view.showError("");
            }

            @Override
            public void onSuccess(String result) {
                // Collects the "articles", "adv" and "notice" sections for ArticleListBuilder; a
                // section absent from the response simply has no key here.
                HashMap<String, Object> map = new HashMap<String, Object>();
                try{
                    //list文章
                    if(!StringUtils.isEmpty(result)&&result.contains("list")){
                        JSONObject jsonObject = new JSONObject(result);
                        String list = jsonObject.optString("list","");
                        // An empty string or a literal "[]" adds no articles, so the builder gets
                        // no list section.
                        if(!StringUtils.isEmpty(list)&&!"[]".equalsIgnoreCase(list)){
                            map.put("version",  "0");
                            map.put("hasMore", Boolean.TRUE);
                            map.put("articles",list);
                            map.put("rownum",lastId);
                        }
                    }

                    //adv
                    if(!StringUtils.isEmpty(result)&&result.contains("adv")){
                        JSONObject jsonObject = new JSONObject(result);
                        String adv = jsonObject.optString("adv","");
                        if(!StringUtils.isEmpty(adv)){
                            map.put("version",  "0");
                            map.put("hasMore", Boolean.TRUE);
                            map.put("adv",adv);
                        }
                    }

                    //notice
                    if(!StringUtils.isEmpty(result)&&result.contains("notice")){
                        JSONObject jsonObject = new JSONObject(result);
                        String notice = jsonObject.optString("notice","");
                        NoticeColumn noticeColumn = NoticeColumn.objectFromData(notice);
                        // The notice is added only when it parses into a column that has at least
                        // one article.
                        if(noticeColumn != null && noticeColumn.getColumn().getArticleSize() > 0){
                            map.put("version",  "0");
                            map.put("hasMore", Boolean.TRUE);
                            map.put("notice",notice);
                            map.put("lastID",lastId);
                        }
                    }

                    // Parsed again unconditionally; an empty or malformed result throws here, the
                    // catch logs it, and rows are still built from whatever map already holds,
                    // with rowNumber and adLastId kept from the previous response.
                    JSONObject jsonObject = new JSONObject(result);
                    if(!jsonObject.isNull("rowNumber")){
                        rowNumber = jsonObject.optInt("rowNumber",0);
                    }else{
                        rowNumber = -1;
                    }

                    adLastId = jsonObject.optInt("adLastID",0);
                    // When the server gives no ad cursor and the article list is empty, the
                    // requested adId is kept; for example adId 37 with "list":"[]" leaves adLastId
                    // at 37 for the next page.
                    if(adLastId == 0 && !StringUtils.isEmpty(result)&&result.contains("list")){
                        JSONObject jsonObjecttemp = new JSONObject(result);
                        String list = jsonObjecttemp.optString("list","");
                        if(StringUtils.isEmpty(list)||"[]".equalsIgnoreCase(list)) {
                            adLastId = adId;
                        }
                    }

                    Logger.d(TAG, TAG+"-loadNewsListData-rowNumber:" + rowNumber);
                    Logger.d(TAG, TAG+"-loadNewsListData-adLastID:" + adLastId);

                   String closeApp = jsonObject.optString("closeApp","0");
                    // A closeApp value of "1" tells the view to close and returns before any rows
                    // are built, so neither showNewsList nor hideLoading runs.
                    if(!StringUtils.isEmpty(closeApp) && closeApp.equalsIgnoreCase("1")){
                        view.showCloseApp();
                        return;
                    }
                }catch (Exception e){
                    Logger.d(TAG, TAG+"-loadNewsListData-e-" + e.toString());
                }
                Logger.d(TAG, TAG+"-loadNewsListData-map-" + map.toString());

                ArrayList<HashMap<String, String>> dataLists = ArticleListBuilder.build(map, 0);

                for (int i = 0; i < dataLists.size(); i++) {
                    // Every row, including those later inserted from recommendations, is marked
                    // with videoState "1".
                    dataLists.get(i).put("videoState", "1");
                }

                //推荐订阅
                expandAudioRecommendations(dataLists);

                int num = dataLists.size();

                Logger.d(TAG, TAG+"-loadNewsListData-dataLists-" + dataLists.size());

                if(num > 0){
                    //获取本次列表最后一个item id  容错特殊处理
                    for (int i = num - 1; i >= 0; i--) {
                        HashMap<String, String> row = dataLists.get(i);
                        if(row != null && row.containsKey("fileID")){
                            lastDocId = Integer.parseInt(row.get("fileID"));
                            break;
                        }
                    }

                    Logger.info("====2222====thisLastdocID==", lastDocId + "");
                     // More pages are assumed only when rowNumber is a non-zero multiple of 20; 40
                     // gives true, while 37, 0 and -1 give false.
                     if(rowNumber != 0 && rowNumber % 20 == 0){
                         view.showNewsList(true, lastDocId, rowNumber, adLastId);
                    }else{
                         view.showNewsList(false, lastDocId, rowNumber, adLastId);
                    }
                }else{
                     // With no rows, lastDocId stays at the cursor that loadPage stored.
                     view.showNewsList(false, lastDocId, rowNumber, adLastId);
                }

                Logger.d(TAG, TAG+"-loadNewsListData-thisLastdocID:" + lastDocId);
                Logger.d(TAG, TAG+"-loadNewsListData-isLoadMore:" + isLoadMore);
                // Appended pages call only getNextData, while a first page or refresh replaces the
                // data and also hides the loading indicator.
                if (isLoadMore) {
                    view.getNextData(dataLists);
                } else {
                    view.getNewData(dataLists);
                    view.hideLoading();
                }
            }

            @Override
            public void onStart() {
                view.startLoadNetData(isRefresh, isLoadMore);
            }
        });
    }

    /**
     * Each row with articleType "10" has its recArticles JSON expanded into rows inserted right
     * after it. Inserted rows get isflag "0", except the last, which gets "2". The row before any
     * type 9 to 14 also gets "2". For example A(1), B(10 with two recs), C(1) becomes A with
     * isflag "2", then B, then r1 with "0", r2 with "2", then C.
     */
    private void expandAudioRecommendations(ArrayList<HashMap<String, String>> dataLists) {
        LinkedList list = new LinkedList(dataLists);
        // 在 articleType 为 10 的条目之后插入其 recArticles 展开的条目
        for (int i = 0; i < dataLists.size(); i++) {
            // The loop bound is re-read each pass, so inserted rows are visited too; a
            // recommendation of type 10 would be expanded in turn.
            if (dataLists.get(i).get("articleType").equals("10")) {
                String jsonString = dataLists.get(i).get("recArticles");
                List<AudioArticleBean> recSubs = AudioArticleBean.arrayBeanFromData(jsonString);
                LinkedList recSubsToLinked = new LinkedList();
                if (recSubs != null) {
                    for (int k = 0; k < recSubs.size(); k++) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("fileID", recSubs.get(k).getFileID() + "");
                        item.put("title", recSubs.get(k).getTitle());
                        item.put("version", recSubs.get(k).getVersion() + "");
                        item.put("abstract", recSubs.get(k).getAbstractX());
                        item.put("publishTime", recSubs.get(k).getPublishTime());
                        item.put("realPublishTime", recSubs.get(k).getRealPublishTime());
                        item.put("articleType", recSubs.get(k).getArticleType() + "");
                        item.put("linkID", recSubs.get(k).getLinkID() + "");
                        item.put("discussClosed", recSubs.get(k).getDiscussClosed() + "");
                        // countClickInit and countClick are both filled from getCountClick.
                        item.put("countClickInit", recSubs.get(k).getCountClick() + "");
                        item.put("countClick", recSubs.get(k).getCountClick() + "");
                        item.put("countWxLiteClick", recSubs.get(k).getCountWxLiteClick() + "");
                        item.put("countRatio", recSubs.get(k).getCountRatio() + "");
                        item.put("countDiscuss", recSubs.get(k).getCountDiscuss() + "");
                        item.put("countPraise", recSubs.get(k).getCountPraise() + "");
                        item.put("countShare", recSubs.get(k).getCountShare() + "");
                        item.put("countShareClick", recSubs.get(k).getCountShareClick() + "");
                        item.put("pic1", recSubs.get(k).getPic1());
                        item.put("pic2", recSubs.get(k).getPic2());
                        item.put("pic3", recSubs.get(k).getPic3());
                        item.put("bigPic", recSubs.get(k).getBigPic() + "");
                        item.put("tag", recSubs.get(k).getTag());
                        item.put("contentUrl", recSubs.get(k).getContentUrl());
                        item.put("position", recSubs.get(k).getPosition() + "");
                        item.put("extGroupID", recSubs.get(k).getExtGroupID() + "");
                        item.put("columnID", recSubs.get(k).getColumnID() + "");
                        item.put("isTop", recSubs.get(k).getIsTop() + "");
                        item.put("直播开始时间", recSubs.get(k).getStartTime());
                        item.put("直播结束时间", recSubs.get(k).getEndTime());
                        item.put("活动开始时间", recSubs.get(k).活动开始时间);
                        item.put("活动结束时间", recSubs.get(k).活动结束时间);
                        item.put("投票开始时间", recSubs.get(k).投票开始时间);
                        item.put("投票结束时间", recSubs.get(k).投票结束时间);
                        item.put("提问开始时间", recSubs.get(k).提问开始时间);
                        item.put("提问结束时间", recSubs.get(k).提问结束时间);
                        if (k != recSubs.size() - 1) {
                            item.put("isflag", "0");
                        } else if (k == recSubs.size() - 1) {
                            item.put("isflag", "2");
                        }
                        recSubsToLinked.add(item);
                    }
                }
                // After this, dataLists is rebuilt from list, so both hold the same rows in the
                // same order and later indices i stay aligned with the shared copy.
                list.addAll(i + 1, recSubsToLinked);
                dataLists.clear();
                dataLists.addAll(list);
                // Row maps are shared between list and dataLists, so marking the previous row here
                // changes it in both.
                int index = i - 1;
                if (index > -1) {
                    dataLists.get(index).put("isflag", "2");
                }
            } else {
                String position = dataLists.get(i).get("articleType");
                // A non-numeric articleType marks nothing.
                if (StringUtils.isNumeric(position)) {
                    int p = Integer.parseInt(position);
                    if (p >= 9 && p <= 14) {
                        int index = i - 1;
                        if (index > -1) {
                            dataLists.get(index).put("isflag", "2");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        // Shows the indicator before the request; it is hidden only on error or by a first-page
        // success.
        view.showLoading();
        // Starts from zero cursors as a first page, whatever refresh or loadMore ran before.
        isRefresh = false;
        isLoadMore = false;
        isFirstPage = true;
        loadPage(0,0,0);
    }

    public void detach() {

    }

    /**
     * Uses the same zero cursors as loadData, but without showLoading and with isRefresh passed to
     * the view's onStart hook.
     */
    public void refresh() {
        isRefresh = true;
        isLoadMore = false;
        isFirstPage = true;
        loadPage(0,0,0);
    }

    /**
     * Passes isFirstPage false to the repository and makes the success path append rows through
     * getNextData.
     */
    public void loadMore(final int lastDocId, final int lastId, final int adId) {
        isRefresh = false;
        isLoadMore = true;
        isFirstPage = false;
        loadPage(lastDocId,lastId,adId);
    }

    /**
     * Leaves the mode flags as the last entry point set them. The stored cursors are what the
     * callback falls back to when a response yields no row with a fileID.
     */
    public void loadPage(int lastDocId, int lastId, int adId) {
        Logger.d(TAG, TAG+"loadNewsListData--time");
        this.lastDocId = lastDocId;
        this.lastId = lastId;
        requestNewsList(lastDocId, lastId, adId);
    }
}
