/*
 * Loads one column's news list page by page and feeds it to a NewsListView. start, refresh and
 * loadMore set three mode flags and call loadNews, which stores the paging cursors and asks
 * NewsListLoader for data. The loader's callback parses the JSON into list, adv and notice
 * sections, builds row maps with ArticleListBuilder, expands embedded recommendation groups and
 * works out the cursors for the next page. The flags decide both what onStart reports and whether
 * the rows are appended (getNextData) or replace the list (getNewData). The cursors sent back
 * through updatePaging are what the caller passes to loadMore next.
 */
package app.presenter;

import android.content.Context;

import app.webview.ArticleListBuilder;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.bean.NoticeColumn;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;
import ui.NewsListView;
import callback.ResultCallback;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class NewsListPresenter implements BasePresenter {

    private static final String TAG = "e";
    private Context context;
    private NewsListView view;
    /**
     * Taken from the application context rather than the context passed in.
     */
    public CacheManager preferences;
    int columnId;
    private String columnName;
    private String keyword;
    /**
     * These flags are read when the response arrives, not when the request is sent, so a second
     * call before the first response returns changes how that first response is handled.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean isFirstLoad;
    private Call call;
    /**
     * rowNumber from the last parsed response, or -1 when the response had it missing or null.
     */
    private int rowNumber = 0;
    /**
     * Ad cursor from the last response; it falls back to the requested adLastID when the response
     * gives 0 and an empty list.
     */
    private int adLastId = 0;
    /**
     * Set to the requested cursor in loadNews, then overwritten with the fileID of the last row
     * that has one.
     */
    public int lastDocId;
    /**
     * The requested row cursor, copied into the list and notice sections as rownum and lastID.
     */
    int lastRowId = 0;

    public NewsListPresenter(Context context, int columnId, String columnName, String keyword, NewsListView view) {
        this.context = context;
        this.view = view;
        this.columnId = columnId;
        this.keyword = keyword;
        this.columnName = columnName;
        preferences = CacheManager.getInstance(ReaderApplication.applicationContext);
    }


    @Override
    public void start() {
        view.showLoading();
        // The first load starts with all three cursors at 0, whatever refresh() or loadMore() ran
        // before.
        isRefresh = false;
        isLoadMore = false;
        isFirstLoad = true;
        loadNews(0,0,0);
    }


    /**
     * The field is nulled after cancelling, so a second call does nothing.
     */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Same zero cursors as start, but with isRefresh true and no showLoading, so onStart tells the
     * view that this is a refresh.
     */
    public void refresh() {
        isRefresh = true;
        isLoadMore = false;
        isFirstLoad = true;
        loadNews(0,0,0);
    }

    /**
     * The arguments should be the three values the view last received through updatePaging.
     */
    public void loadMore(int lastDocId,int lastRowID,int adLastID) {
        isRefresh = false;
        isLoadMore = true;
        isFirstLoad = false;
        loadNews(lastDocId,lastRowID,adLastID);
    }

    /**
     * The cursors must be stored before fetching, because the callback later reads lastRowId for
     * the section maps.
     */
    public void loadNews(int lastDocId,int lastRowID,int adLastID) {
        Logger.d(TAG, TAG + "loadNewsListData--time");
        this.lastDocId = lastDocId;
        this.lastRowId  = lastRowID;
        fetchNewsList(lastDocId,lastRowID,adLastID);
    }

    private void fetchNewsList(int thisLastdocID,int lastRowID, int adLastID) {
        // Each page request starts with the shared loader's retry counter at 0.
        NewsListLoader.getInstance().retryCount = 0;
        NewsListLoader.getInstance().loadNewsList(columnId, thisLastdocID,lastRowID,adLastID, columnName, keyword, isFirstLoad, new ResultCallback<String>() {
            @Override
            public void onError(String errorMsg) {
                view.hideLoading();
                view.showError("");
            }

            @Override
            public void onSuccess(String loadData) {
                // mapJson collects the sections in the shape ArticleListBuilder reads; version and
                // hasMore are set whenever any section is present.
                HashMap<String, Object> mapJson = new HashMap<>();
                boolean hasNextData = false;
                try {
                    // A substring check guards each section before parsing; an empty list or "[]"
                    // adds no articles key.
                    if (!StringUtils.isEmpty(loadData) && loadData.contains("list")) {
                        String recommendArticleJson = new JSONObject(loadData).optString("list", "");
                        if (!StringUtils.isEmpty(recommendArticleJson) && !"[]".equalsIgnoreCase(recommendArticleJson)) {
                            mapJson.put("version", "0");
                            mapJson.put("hasMore", true);
                            mapJson.put("articles", recommendArticleJson);
                            mapJson.put("rownum",lastRowId);
                        }
                    }
                    if (!StringUtils.isEmpty(loadData) && loadData.contains("adv")) {
                        String recommendArticleJson = new JSONObject(loadData).optString("adv", "");
                        // Ads are added even when there are no articles, so a page can carry ads
                        // alone.
                        if (!StringUtils.isEmpty(recommendArticleJson)) {
                            mapJson.put("version", "0");
                            mapJson.put("hasMore", true);
                            mapJson.put("adv", recommendArticleJson);
                        }
                    }

                    //解析专刊
                    if (!StringUtils.isEmpty(loadData) && loadData.contains("notice")) {
                        String noticeJson = new JSONObject(loadData).optString("notice", "");
                        NoticeColumn mNoticeColumn = NoticeColumn.objectFromData(noticeJson);
                        // The notice is kept only when its column holds at least one article; the
                        // null check covers objectFromData giving no object.
                        if (null != mNoticeColumn && mNoticeColumn.getColumn().getArticleSize() > 0) {
                            mapJson.put("version", "0");
                            mapJson.put("hasMore", true);
                            mapJson.put("notice", noticeJson);
                            mapJson.put("lastID",lastRowId);

                        }
                    }

                    // The whole body is parsed again here and throws on empty or invalid JSON. The
                    // catch then skips the cursor updates and the closeApp check, and any sections
                    // already collected are still shown.
                    JSONObject mainJson = new JSONObject(loadData);
                    if(!mainJson.isNull("rowNumber")){
                        rowNumber = mainJson.optInt("rowNumber", 0);
                    }else{
                        // With -1, rowNumber is nonzero but -1 % 20 is -1, so it never turns
                        // load-more on.
                        rowNumber = -1;
                    }
                    adLastId = mainJson.optInt("adLastID",0);
                    // 没有广告ID且列表为空时，沿用请求时的广告ID
                    if (adLastId == 0 && !StringUtils.isEmpty(loadData) && loadData.contains("list")) {
                        String recommendArticleJson = new JSONObject(loadData).optString("list", "");
                        if (StringUtils.isEmpty(recommendArticleJson) || "[]".equalsIgnoreCase(recommendArticleJson)) {
                            // Example: a request with adLastID 57 that gets a response with no
                            // adLastID and list "[]" keeps 57, so the next page resumes from the
                            // same ad.
                            adLastId = adLastID;
                        }
                    }
                    Logger.d(TAG, TAG + "-loadNewsListData-rowNumber:" + rowNumber);
                    Logger.d(TAG, TAG + "-loadNewsListData-adLastID:" + adLastId);
                    String closeApp = mainJson.optString("closeApp", "0");
                    //关闭app
                    if (!StringUtils.isEmpty(closeApp) && closeApp.equalsIgnoreCase("1")) {
                        view.showCloseApp();
                        // Returning here skips building rows and paging, and does not call
                        // hideLoading.
                        return;
                    }
                } catch (Exception e) {
                    Logger.d(TAG, TAG + "-loadNewsListData-e-" + e.toString());
                }

                Logger.d(TAG, TAG + "-loadNewsListData-map-" + mapJson.toString());
                ArrayList<HashMap<String, String>> mapArrayList = ArticleListBuilder.build(mapJson, 0);
                for (int i = 0; i < mapArrayList.size(); i++) {
                    // Every built row is marked videoState 1 before expansion; rows that
                    // expandRecArticles inserts do not get this key.
                    mapArrayList.get(i).put("videoState", "1");
                }
                expandRecArticles(mapArrayList);

                int dataCount = mapArrayList.size();
                Logger.d(TAG, TAG + "-loadNewsListData-dataLists-" + mapArrayList.size());

                //加载更多控制
                if (dataCount > 0) {
                    //记录最后一条的docID，加载下一页时使用
                    for (int i = dataCount - 1; i >= 0; i--) {
                        HashMap<String, String> map = mapArrayList.get(i);
                        if (map != null && map.containsKey("fileID")) {
                            // fileID must be numeric text; this parse is outside the try above, so
                            // a bad value escapes onSuccess.
                            lastDocId = Integer.parseInt(map.get("fileID"));
                            break;
                        }
                    }
                    Logger.verbose("====2222====thisLastdocID==", "" + lastDocId);
                    // Load-more stays on only when rowNumber is a nonzero multiple of 20: 40 gives
                    // true, while 35 and 0 give false. hasNextData is still false here, so it
                    // never enables paging.
                    boolean isLoadMore = rowNumber != 0 && rowNumber % 20 == 0 ? true : hasNextData;
                    view.updatePaging(isLoadMore, lastDocId,rowNumber,adLastId);
                } else {
                    // An empty page turns paging off but still reports the cursors, with lastDocId
                    // left as requested.
                    view.updatePaging(false, lastDocId,rowNumber,adLastId);
                }
                Logger.d(TAG, TAG + "-loadNewsListData-thisLastdocID:" + lastDocId);

                Logger.d(TAG, TAG + "-loadNewsListData-isLoadMore:" + isLoadMore);
                // This reads the field set by loadMore, not the local above. Load-more pages are
                // appended without calling hideLoading, while first loads and refreshes replace
                // the list and hide loading.
                if (isLoadMore) {
                    view.getNextData(mapArrayList);
                } else {
                    view.getNewData(mapArrayList);
                    view.hideLoading();
                }
            }

            @Override
            public void onStart() {
                // Reports the mode flags as they stand when the loader signals the start.
                view.startLoadNetData(isRefresh, isLoadMore);
            }
        });
    }


    // 将类型为10的文章中的推荐文章展开插入到列表中，并设置分隔标记
    private void expandRecArticles(ArrayList<HashMap<String, String>> beans) {
        // Works on a linked copy: each group's recommendations are inserted right after it, and
        // the copy is then written back into beans. This lets the loop index walk the grown list,
        // so inserted rows are visited in later iterations.
        LinkedList<HashMap<String, String>> newsDatasList = new LinkedList<>(beans);

        for (int i = 0; i < beans.size(); i++) {
            // Every row must carry articleType; rows of type "10" hold a recArticles JSON array.
            if (beans.get(i).get("articleType").equals("10")) {
                List<AudioArticleBean> originList = AudioArticleBean.arrayBeanFromData(beans.get(i).get("recArticles"));
                LinkedList<HashMap<String, String>> recArticles = new LinkedList<>();
                if (originList != null) {
                    for (int y = 0; y < originList.size(); y++) {
                        HashMap<String, String> recArticleMap = new HashMap<>();
                        recArticleMap.put("fileID", originList.get(y).getFileID() + "");
                        recArticleMap.put("title", originList.get(y).getTitle());
                        recArticleMap.put("version", originList.get(y).getVersion() + "");
                        recArticleMap.put("abstract", originList.get(y).getAbstractX());
                        recArticleMap.put("publishTime", originList.get(y).getPublishTime());
                        recArticleMap.put("realPublishTime", originList.get(y).getRealPublishTime());
                        recArticleMap.put("articleType", originList.get(y).getArticleType() + "");
                        recArticleMap.put("linkID", originList.get(y).getLinkID() + "");
                        recArticleMap.put("discussClosed", originList.get(y).getDiscussClosed() + "");
                        recArticleMap.put("countClickInit", originList.get(y).getCountClick() + "");
                        recArticleMap.put("countClick", originList.get(y).getCountClick() + "");
                        recArticleMap.put("countWxLiteClick", originList.get(y).getCountWxLiteClick() + "");
                        recArticleMap.put("countRatio", originList.get(y).getCountRatio() + "");
                        recArticleMap.put("countDiscuss", originList.get(y).getCountDiscuss() + "");
                        recArticleMap.put("countPraise", originList.get(y).getCountPraise() + "");
                        recArticleMap.put("countShare", originList.get(y).getCountShare() + "");
                        recArticleMap.put("countShareClick", originList.get(y).getCountShareClick() + "");
                        recArticleMap.put("pic1", originList.get(y).getPic1());
                        recArticleMap.put("pic2", originList.get(y).getPic2());
                        recArticleMap.put("pic3", originList.get(y).getPic3());
                        recArticleMap.put("bigPic", originList.get(y).getBigPic() + "");
                        recArticleMap.put("tag", originList.get(y).getTag());
                        recArticleMap.put("contentUrl", originList.get(y).getContentUrl());
                        recArticleMap.put("position", originList.get(y).getPosition() + "");
                        recArticleMap.put("extGroupID", originList.get(y).getExtGroupID() + "");
                        recArticleMap.put("columnID", originList.get(y).getColumnID() + "");
                        recArticleMap.put("isTop", originList.get(y).getIsTop() + "");
                        recArticleMap.put("直播开始时间", originList.get(y).getStartTime());
                        recArticleMap.put("直播结束时间", originList.get(y).getEndTime());
                        recArticleMap.put("活动开始时间", originList.get(y).活动开始时间);
                        recArticleMap.put("活动结束时间", originList.get(y).活动结束时间);
                        recArticleMap.put("投票开始时间", originList.get(y).投票开始时间);
                        recArticleMap.put("投票结束时间", originList.get(y).投票结束时间);
                        recArticleMap.put("提问开始时间", originList.get(y).提问开始时间);
                        recArticleMap.put("提问结束时间", originList.get(y).提问结束时间);
                        // isflag marks a row's place in the group: 0 for every recommendation but
                        // the last and 2 for the last, so a group of three gets 0, 0, 2.
                        if (y != originList.size() - 1) {
                            recArticleMap.put("isflag", "0");
                        } else if (y == originList.size() - 1) {
                            recArticleMap.put("isflag", "2");
                        }
                        recArticles.add(recArticleMap);
                    }
                }
                // Example: rows [A, B(type 10 with r1, r2), C] become [A, B, r1, r2, C], and A
                // then gets isflag 2 below.
                newsDatasList.addAll(i + 1, recArticles);
                beans.clear();
                beans.addAll(newsDatasList);
                // The row just before a group is also marked 2, closing the block that precedes
                // it.
                if (i - 1 > -1) {
                    beans.get(i - 1).put("isflag", "2");
                }

            } else {
                // Rows with a missing or non-numeric type are skipped. Types 9 to 14 only mark the
                // preceding row with isflag 2 and insert nothing.
                if (StringUtils.isNumeric(beans.get(i).get("articleType"))) {
                    int articleType =Integer.parseInt(beans.get(i).get("articleType"));
                    if(articleType>=9&&articleType<=14){
                        if (i - 1 > -1) {
                            beans.get(i - 1).put("isflag", "2");
                        }
                    }
                }
            }
        }
    }
}
