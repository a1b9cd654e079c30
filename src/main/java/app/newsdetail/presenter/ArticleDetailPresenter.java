/*
 * Drives an article detail screen that polls for live-report entries, comments and audio article
 * data, and pushes each result to a CommentView. startRefresh runs one round of the three loads at
 * once and then has a Timer repeat them every refreshIntervalMs on the timer's thread. stopRefresh
 * cancels the timer, and release also cancels the in-flight live call and drops the view, so later
 * callbacks find view null and skip their updates. The live list goes through LiveListCallback and
 * LiveListResponseCallback, which read and write this presenter's request, latestFileId,
 * listPosition and retryCount fields. Comments page by cursor: lastCommentId and commentRowNumber
 * carry over from one response to the next request.
 */
package app.newsdetail.presenter;

import android.content.Context;

import audio.AudioLoader;

import callback.ResultCallback;

import app.comment.CommentListPresenter;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleParentBean;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.newsdetail.bean.LivingResponse;
import com.galvovex.sbxiangxinews.newsdetail.bean.SeeLiving;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import listener.AudioCallback;

import app.net.RequestManager;

import retrofit2.Call;

import view.CommentView;

/**
 * 功能描述：文章加载器
 */

public class ArticleDetailPresenter {
    public Context context;
    /**
     * Comment cursor sent with the next page request; starts at 0 and changes only when a response
     * has a non-empty list.
     */
    private int           lastCommentId;
    private AudioLoader   audioLoader;
    public LiveView       reporter;
    public Timer          refreshTimer;
    //刷新时间间隔 单位：ms
    private int           refreshIntervalMs                              = 3000;
    public  SeeLiving     liveInfo                                       = null;
    public  TimerTask     refreshTask;
    private CommentView   view                                           = null;
    private CommentListPresenter commentLoader = null;
    public  int           articleType;
    /**
     * Live-list call in flight, set by LiveListCallback; it is cancelled before each new live
     * request and on release.
     */
    Call    request;
    public  boolean running        = false;
    /**
     * File id of the first entry in the last non-empty live response; it goes into the signature
     * and URL of the next live request, together with listPosition.
     */
    int     latestFileId;
    int     listPosition   = 0;
    /**
     * Counts re-requests made after a token-invalid live reply; LiveListResponseCallback stops
     * retrying once it reaches 3.
     */
    int     retryCount     = 0;
    private int          commentRowNumber = 0;

    public ArticleDetailPresenter(CommentView commentView) {
        view = commentView;
    }

    /**
     * Loads the comment page after the current cursor and sends its list to the view. The loader
     * is created lazily and reused by every poll. On a non-empty page the cursor becomes
     * getLastFileID when that is positive, else the id of the last comment; a page ending with
     * comment 812 and lastFileID 0 sets lastCommentId to 812. An empty page keeps the cursor but
     * is still passed to the view. Failures are ignored.
     */
    private void loadComments(final String contentId) {
        if (commentLoader == null) {
            commentLoader = new CommentListPresenter(null);
        }
        commentLoader.loadComments(contentId, 1, lastCommentId + "", commentRowNumber, 1, false, new ResultCallback<NewsComment>() {
            @Override
            public void onFail(NewsComment exception) {
            }

            @Override
            public void onSuccess(NewsComment newsComment) {
                if (newsComment != null) {
                    if (newsComment.getList().size() > 0) {
                        if (newsComment.getLastFileID()>0) {
                            lastCommentId = newsComment.getLastFileID();
                        }else {
                            lastCommentId = newsComment.getList().get(newsComment.getList().size() - 1).getCommentID();
                        }
                        if(newsComment.getRowNumber()>0){
                            commentRowNumber = newsComment.getRowNumber();
                        }
                    }
                    //以游标加载，将游标保存
                    if (view != null) {
                        view.getCommentListData(newsComment.getList());
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Package-private so LiveListResponseCallback can reissue it after a token-invalid reply; the
     * previous call is cancelled first so only the newest reply should reach the view.
     */
    final void requestLiveList(final String uid,final String articleId,final int sortType) {
        //若请求未结束，则终止
        if(request!=null)request.cancel();
        RequestManager.getInstance().fetchAppToken(new LiveListCallback(this,articleId,uid,sortType));
    }

    /**
     * Does nothing once release has cleared the view. Empty input, which the failure path passes,
     * sends null to the view. When the list is non-empty, its first entry's file id becomes
     * latestFileId and listPosition resets to 0, so the next poll sends the newest entry's id.
     */
    final void handleLiveResponse(String jsonString){
        if (view!=null) {
            if (!StringUtils.isEmpty(jsonString)) {
                LivingResponse responseBean = LivingResponse.objectFromData(jsonString);
                responseBean.getMain();
                ArrayList<LivingResponse.MainEntity> listData = (ArrayList<LivingResponse.MainEntity>) responseBean.getList();
                if (listData != null && listData.size() > 0) {
                    latestFileId = listData.get(0).getFileID();
                    listPosition = 0;
                }
                view.getReportListData(responseBean);
            } else {
                view.getReportListData(null);
            }
        }
    }
    /**
     * Cancels the live call, drops the view so pending callbacks skip their updates, then stops
     * the polling timer.
     */
    public void release() {
        if(request!=null )request.cancel();
        view=null;
        stopRefresh(true);
    }

    /**
     * articleId must parse as an int, or Integer.valueOf throws NumberFormatException. The
     * AudioLoader is built from the context field as it stands at the first call, and later
     * changes to context don't reach it. Only a result with non-null data reaches the view.
     */
    public void loadAudio(final String articleId ) {
        if (audioLoader == null) {
            audioLoader = new AudioLoader(context);
        }

        audioLoader.loadAudioArticle(Integer.valueOf(articleId), articleType, new AudioCallback<AudioArticleParentBean>() {
            @Override
            public void onSuccess(AudioArticleParentBean audioArticleParentBean) {
                if (audioArticleParentBean != null && audioArticleParentBean.data != null) {
                    if(view!=null) view.getArticleData(audioArticleParentBean);
                }
            }
        } );
    }

    /**
     * While a timer exists, a second call only sets running and schedules nothing, so the ids from
     * the first call stay in use. The first round runs at once on the caller's thread, then the
     * timer repeats it with a fixed delay of refreshIntervalMs, 3000 ms by default.
     */
    public void startRefresh(final String articleId,final String uid,final int sortType) {
        running=true;
        //刷新的线程
        if (refreshTimer == null) {
            //刷新采用轮询的方式
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    requestLiveList(uid,articleId,sortType);

                    loadComments(articleId);
                    loadAudio(articleId);
                    // The reporter reload runs only when a reporter is attached, using the ids
                    // held in liveInfo.
                    if (reporter != null) {
                        reporter.loadSeeLiving(true,liveInfo.linkID,liveInfo.fileId,null);
                    }
                }
            };
        }
        if (refreshTimer == null) {
            requestLiveList(uid,articleId,sortType);

            loadComments(articleId);
            loadAudio(articleId);
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, refreshIntervalMs, refreshIntervalMs);
        }
    }

    /**
     * Clears both timer and task, so the next startRefresh builds fresh ones with its own
     * arguments; calling it again does nothing.
     */
    public void stopRefresh(boolean clearAllData){
        if(refreshTimer!=null){
            refreshTimer.cancel();
            refreshTimer=null;
        }
        if(refreshTask!=null) {
            refreshTask.cancel();
            refreshTask = null;
        }

    }
}
