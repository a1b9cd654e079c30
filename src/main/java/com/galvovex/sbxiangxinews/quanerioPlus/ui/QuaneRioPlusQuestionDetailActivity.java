/*
 * Shows one question and its answer as a list header, with the question's hot and normal comments
 * below in a pull-to-refresh list, and lets the user post, reply to or delete comments and praise
 * the question. getBundleExtras reads the question id and title first. initView builds the header,
 * and initData starts the detail load and the first comment load. Hot and normal comments come
 * back through two separate callbacks that share the hotLoaded and normalLoaded flags, and
 * whichever arrives second merges both lists into the adapter. setHasMoreData stores the paging
 * position that the next load-more request reads, and EventBus messages deliver the fetched top
 * image and trigger full reloads after a comment is posted or deleted.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import core.ApiCallback;
import app.quanerio.QuaneRioQuestionDetailPresenter;
import app.quanerio.view.QuaneRioQuestionDetailView;
import callback.ResultCallback;
import app.comment.CommentActionPresenter;
import app.comment.CommentListPresenter;
import commentview.CommentListView;
import app.webview.EventMessages;
import app.webview.RequestParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.quanerioPlus.adapter.DetailQuaneRioPlusQuestionCommentListAdapter;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioQuestionDetailBean;
import com.galvovex.sbxiangxinews.base.QuaneRioBaseActivity;
import com.galvovex.sbxiangxinews.comment.bean.CommentDeleteMsg;
import com.galvovex.sbxiangxinews.comment.bean.CommentMsg;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.newsdetail.fragments.DetailLivingFragment;
import com.galvovex.sbxiangxinews.util.DateUtils;
import com.galvovex.sbxiangxinews.util.ImageUtils;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.galvovex.sbxiangxinews.view.CircleImageView;
import com.galvovex.sbxiangxinews.widget.FooterView;
import com.galvovex.sbxiangxinews.widget.TypefaceTextViewInCircle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.wang.avi.AVLoadingIndicatorView;

import toast.ToastUtils;

import navigation.NavigationUtils;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import login.LoginActivityLauncher;

import app.net.RequestManager;

import praise.QuestionPraiseCache;

import theme.ThemeGrayHelper;
import logging.Logger;
import tools.DarkModeUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the view for both presenters and as the adapter's click and delete listener, so the
 * presenters and the adapter call straight back into this activity.
 */
public class QuaneRioPlusQuestionDetailActivity extends QuaneRioBaseActivity implements DetailQuaneRioPlusQuestionCommentListAdapter.OnCommentClickListener,CommentListView, QuaneRioQuestionDetailView, DetailQuaneRioPlusQuestionCommentListAdapter.OnCommentDeleteListener {
    /**
     * Not bound by annotation; it is looked up inside the inflated list header in initView, so it
     * stays null until then.
     */
    TextView noDataView;
    @BindView(R.id.lldetail_back)
    LinearLayout lldetailBack;
    @BindView(R.id.tv_quanerio_plus_title)
    TextView tvQuanerioPlusTitle;
    @BindView(R.id.img_quanerio_plus_detail_top_img)
    ImageView imgQuanerioPlusDetailTopImg;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ll_quanerio_plus_detail_bottom)
    LinearLayout llQuanerioPlusDetailBottom;
    @BindView(R.id.edt_quanerio_plus_input_comment)
    TextView edtQuanerioPlusInputComment;
    @BindView(R.id.edt_quanerio_plus_input_ask)
    TypefaceTextViewInCircle edtQuanerioPlusInputAsk;
    @BindView(R.id.img_btn_detail_share)
    ImageButton imgBtnDetailShare;
    @BindView(R.id.ll_btn_detail_share)
    LinearLayout llBtnDetailShare;
    @BindView(R.id.header_view)
    ClassicsHeader header_view;
    @BindView(R.id.comment_list)
    ListView lvQuanerioQuestionComment;


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.content_botom)
    LinearLayout contentBotom;
    @BindView(R.id.img_left_navagation_back)
    ImageView img_left_navagation_back;

    @BindView(R.id.avi)
    AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Recreated through ApiFactory on every praise submission.
     */
    private ApiService askService;
    //问题id
    private String questionId;
    /**
     * Set only by the detail callback. refreshPraiseState and the praise click both read it, so
     * they depend on the detail having loaded first.
     */
    private QuaneRioPlusQuestListResponse.ListEntity questionEntity;
    private String questionTitle;
    private QuaneRioQuestionDetailPresenter questionPresenter;

    /**
     * Inflated in initView and added to the list as its header. Every header widget field below is
     * found inside this view.
     */
    private View headerView;
    CircleImageView askerFace;
    TextView askerName,askDate;
    TypefaceTextViewInCircle askContent;
    CircleImageView answerFace;
    TextView answerName,answerDate;
    TypefaceTextViewInCircle praiseCountView;
    TypefaceTextViewInCircle praiseAnimView;
    ImageView greatImage;
    ImageView cancelImage;
    LinearLayout praiseLayout;
    LinearLayout answerLayout;
    TypefaceTextViewInCircle answerContent;
    View dividerLine;

    private FooterView footerView;
    private CommentListPresenter commentPresenter = null;
    /**
     * The list the adapter shows. mergeComments returns a new list that replaces this reference,
     * so the adapter is updated through setData rather than by sharing the old list.
     */
    private ArrayList<NewsComment.ListEntity> commentData = new ArrayList<>();
    /**
     * Holds every hot comment received, but mergeComments only uses the first three.
     */
    private ArrayList<NewsComment.ListEntity> hotComments = new ArrayList<>();
    /**
     * Builds up across load-more pages and is emptied only on refresh or first load. A later merge
     * therefore includes every page loaded so far.
     */
    private ArrayList<NewsComment.ListEntity> normalComments = new ArrayList<>();
    /**
     * Set true by getHotCommentsData, then cleared by mergeComments, refreshCommentList and
     * onDestroy. Together with normalLoaded it tells the second callback to arrive that it must
     * merge.
     */
    private boolean hotLoaded = false;
    private boolean normalLoaded = false;
    private boolean hasMore = false;
    /**
     * "0" marks the first page. setHasMoreData only replaces it with a non-zero, non-blank id.
     */
    private String lastFileId = "0";
    /**
     * True from loadData until refreshCommentList. While it is true, the callbacks clear old lists
     * before adding new ones, and showLoading keeps the spinner hidden.
     */
    private boolean refreshing = false;
    /**
     * Marks a load-more request, so getNormalCommentsData appends the page instead of waiting for
     * a merge. It is cleared once the page has been appended.
     */
    private boolean loadingBottom = false;
    /**
     * True until the first merge makes the list visible. Until then the callbacks clear old data
     * just as they do on refresh.
     */
    private boolean firstLoad = true;
    /**
     * The number of hot comments placed at the top of the merged list, at most 3.
     */
    private int hotCount = 3;
    /**
     * Offset sent with the normal-comment request. setHasMoreData takes it from the server, or
     * from the number of normal comments held when the server gives none.
     */
    private int commentOffset = 0;
    /**
     * The comments' source type (4, as in commitBundle) for the hot and the normal comment requests.
     */
    private int sourceType = 4;
    private DetailQuaneRioPlusQuestionCommentListAdapter commentAdapter;
    private int answerId;
    private int topImageHeight = 0;
    private int topImageHeightPx = 0;
    private String topImageUrl;
    //出现在当前页的提问,状态由之前页面传入,用于刷新时本页的问题状态
    private QuaneRioPlusQuestListResponse.ListEntity praisedQuestion = null;
    /**
     * Created in refreshPraiseState and kept here so the praise click handler and the network
     * response update the same cache instance.
     */
    private QuestionPraiseCache questionCache;

    /**
     * Empty hook that getBundleExtras calls first.
     */
    @Override
    protected void handleBundleExtras(Bundle bundle) {
    }

    /**
     * Everything runs in one try block. If the qid is missing or not numeric, Integer.valueOf
     * throws and the exception is swallowed. For example, a qid of "abc" leaves topic and
     * praisedQuestion unset, though questionTitle and questionId have already been read.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        try {
            handleBundleExtras(extras);
            // commitBundle now refers to the same Bundle object as extras, so the puts below also
            // land in extras.
            this.commitBundle = extras;
            questionTitle = extras.getString("quanerio_title");
            questionId = extras.getString("quanerio_question_qid");
            // The 4 here matches the sourceType field that the hot and normal comment requests
            // use.
            commitBundle.putInt("sourceType", 4);
            commitBundle.putInt("articleType", 102);
            commitBundle.putInt("newsid", Integer.valueOf(questionId));
            commitBundle.putString("topic", questionTitle);

            // The question passed in from the previous page is optional. When it is absent,
            // praisedQuestion stays null and refreshPraiseState falls back to the cache or the
            // loaded detail.
            if (extras.containsKey("quanerio_question")) {
                praisedQuestion = (QuaneRioPlusQuestListResponse.ListEntity) extras.getSerializable("quanerio_question");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_quanerio_plus_question_detail;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    @Override
    protected String ActivityTitle() {
        return null;
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated with a null parent because it is attached later through addHeaderView rather
        // than to a layout parent.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_quanerio_plus_detail_question_top, null);
        initFooterView();
        askerFace = headerView.findViewById(R.id.img_quanerio_plus_ask_face);
        askerName = headerView.findViewById(R.id.tv_quanerio_plus_ask_name);
        askDate = headerView.findViewById(R.id.tv_quanerio_plus_ask_date);
        askContent = headerView.findViewById(R.id.tv_quanerio_plus_ask_content);
        answerFace = headerView.findViewById(R.id.img_quanerio_plus_answer_face);
        answerName = headerView.findViewById(R.id.tv_quanerio_plus_answer_name);
        answerDate = headerView.findViewById(R.id.tv_quanerio_plus_answer_date);
        praiseLayout = headerView.findViewById(R.id.ll_quanerio_plus_answer_great);
        praiseCountView = headerView.findViewById(R.id.tv_quanerio_plus_answer_great_count);
        praiseAnimView = headerView.findViewById(R.id.tv_quanerio_anwser_dianzan_1);
        greatImage = headerView.findViewById(R.id.img_quanerio_anwser_great_image);
        cancelImage = headerView.findViewById(R.id.img_quanerio_anwser_cancel_image);
        answerContent = headerView.findViewById(R.id.tv_quanerio_plus_answer_content);
        dividerLine = headerView.findViewById(R.id.view_quanerio_plus_line);
        answerLayout = headerView.findViewById(R.id.ll_quanerio_plus_answer);
        noDataView = headerView.findViewById(R.id.tv_no_data);

        // A config switch decides which back control is shown. With toolbar topping on, the left
        // navigation image gets its own listener. Otherwise lldetailBack is shown, and its
        // listener is set in initData.
        if (readApp.configBean.DetailsSetting.DetailTopSetting.detailToolbarTopping){
            img_left_navagation_back.setVisibility(View.VISIBLE);
            lldetailBack.setVisibility(View.GONE);
            img_left_navagation_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }else {
            img_left_navagation_back.setVisibility(View.GONE);
            lldetailBack.setVisibility(View.VISIBLE);
        }
        // Added here, before the adapter is set in the detail callback, because the list view
        // takes header views that are added ahead of setAdapter.
        lvQuanerioQuestionComment.addHeaderView(headerView);
        edtQuanerioPlusInputAsk.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the bottom bar keeps its layout when all comments are
        // closed.
        edtQuanerioPlusInputComment.setVisibility(checkCloseAllComment() ? View.INVISIBLE : View.VISIBLE);
        imgBtnDetailShare.setVisibility(View.GONE);
        llBtnDetailShare.setVisibility(View.GONE);

        askerName.setTextColor(dialogColor);
        answerName.setTextColor(dialogColor);
        praiseAnimView.setTextColor(dialogColor);
        //点过赞,显示取消赞图标
        Bitmap cancelImageBitmap = ImageUtils.tintBitmap(ImageUtils.toBitmap(mContext.getResources().getDrawable(themeData.themeGray == 1 ? R.drawable.great_image_cancle_gray : R.drawable.great_cancel_button_new)), dialogColor);
        BitmapDrawable greatCancelDrawable = new BitmapDrawable(cancelImageBitmap);
        cancelImage.setImageDrawable(greatCancelDrawable);
    }


    /**
     * The presenters are created before loadData, because loadHotComments and loadNormalComments
     * call commentPresenter. The detail request starts first, but its callback may arrive after
     * the comment callbacks. In that case refreshCommentList skips the still-null adapter, and the
     * adapter built later in the detail callback receives the already-merged commentData and
     * hotCount.
     */
    @Override
    protected void initData() {
        questionPresenter=new QuaneRioQuestionDetailPresenter(this);
        questionPresenter.loadDetail(questionId);
        // The action presenter that onCommentItemDelete uses. Its delete result comes back as a
        // CommentDeleteMsg event.
        commitCommentPresenterIml = new CommentActionPresenter(this,this);
        commentPresenter = new CommentListPresenter(this);
        lldetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // There are three outcomes. A user who is not logged in, when config forbids anonymous
        // comments, is sent to login. A logged-in user with uType above 0 and no mobile number,
        // when config requires a phone, goes to login in bind-phone mode. Anyone else gets the
        // comment sheet for a top-level comment, with both ids set to 0.
        edtQuanerioPlusInputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(!ApiCallback.isLogined&&!readApp.configBean.DetailsSetting.isOpenNotLoggedInCommitComment){
                    new LoginActivityLauncher(QuaneRioPlusQuestionDetailActivity.this,mContext,null);
                }else  if(getAccountInfo()!=null&&getAccountInfo().getuType()>0&&StringUtils.isEmpty(getAccountInfo().getMobile())&&ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBingPhone",true);
                    bundle.putBoolean("isChangePhone",false);
                    new LoginActivityLauncher(QuaneRioPlusQuestionDetailActivity.this,mContext,bundle,true);
                }else{
                    setCommitData(0, 0,"",mContext.getResources().getString(R.string.speak_more));
                    showCommentComit(false);
                    if (mMyBottomSheetDialog != null)
                        mMyBottomSheetDialog.show();
                }

            }
        });
        //向上滚动
        imgQuanerioPlusDetailTopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lvQuanerioQuestionComment!=null)
                    lvQuanerioQuestionComment.smoothScrollToPosition(0);
            }
        });

        header_view.setAccentColor(dialogColor);

        // Load-more only requests normal comments and leaves hotLoaded false, so
        // getNormalCommentsData appends the page instead of merging. With no further pages it just
        // closes the footer. Refresh goes through loadData, which resets paging and requests both
        // lists.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshing = false;
                loadingBottom = true;
                normalLoaded = false;
                hotLoaded = false;
                if (hasMore) {
                    loadNormalComments();
                } else {
                    refreshlayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshing = true;
                loadingBottom = false;
                normalLoaded = false;
                hotLoaded = false;
                loadData();
            }
        });



        loadData();
    }

    /**
     * Builds a centered footer with the loading-more text.
     */
    public void initFooterView() {
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
        footerView.setGravity(Gravity.CENTER);
    }

    /**
     * Paging goes back to lastFileId "0" and offset 0, and both requests are sent at once. Their
     * callbacks may arrive in either order, and the one that finds the other's flag already set
     * performs the merge.
     */
    public void loadData() {
        refreshing = true;
        loadingBottom = false;
        normalLoaded = false;
        hotLoaded = false;
        lastFileId = "0";
        commentOffset = 0;
        loadHotComments();
        loadNormalComments();
    }

    private void loadHotComments() {
        commentPresenter.loadHotComments(questionId, sourceType);
    }

    private void loadNormalComments() {
        // lastFileId and commentOffset carry the position that the last setHasMoreData stored.
        // Both are reset to the first page by loadData.
        commentPresenter.loadComments(questionId, sourceType, lastFileId, commentOffset, 0, false, null);
    }


    /**
     * Trace: on a refresh, hot returns 5 items while normalLoaded is still false, so they are only
     * stored. When normal then returns 10, that callback merges 3 hot plus 10 normal into 13 rows
     * and sets hotCount to 3. An empty or null hot result clears old data only while refreshing.
     */
    @Override
    public void getHotCommentsData(List<NewsComment.ListEntity> dataList) {
        hotLoaded = true;

        if (dataList != null && dataList.size() > 0) {
            if (refreshing || firstLoad) {
                hotComments.clear();
                commentData.clear();
            }
            hotComments.addAll(dataList);
        } else {//网络请求问题list为null时，清空缓存
            if (refreshing) {
                hotComments.clear();
                commentData.clear();
            }
        }
        // Same gate as in getNormalCommentsData: merge only when the normal list has already
        // arrived. Otherwise wait for that callback to do it.
        if (normalLoaded) {//普通评论请求成功，刷新数据
            Logger.d(TAG_LOG, TAG_LOG + "AAA-getHotCommentsData-0-" + commentData.size());
            commentData = mergeComments(hotComments, normalComments);
            Logger.d(TAG_LOG, TAG_LOG + "AAA-getHotCommentsData-1-" + commentData.size());
            refreshCommentList();
        }
    }

    /**
     * Both finish calls always run, so the refresh header and the load-more footer close whether
     * or not data came back. During a refresh an empty result clears normalComments, and the list
     * then shows only hot comments, or the no-data text.
     */
    @Override
    public void getNormalCommentsData(List<NewsComment.ListEntity> dataList, String discussShowType) {

        normalLoaded = true;

        if (dataList != null && dataList.size() > 0) {


            if (refreshing || firstLoad) {
                normalComments.clear();
                commentData.clear();
            }


            normalComments.addAll(dataList);


            // On load-more, hotLoaded is false, so the merge below does not run. The new page is
            // appended directly to commentData and to the adapter, and it is also kept in
            // normalComments for the next full merge.
            if (loadingBottom) {
                Logger.d(TAG_LOG, TAG_LOG + "AAA-getNormalCommentsData-isGetBottom-" + loadingBottom);
                loadingBottom = false;
                commentData.addAll(dataList);
                commentAdapter.appendData(dataList);
            }
        } else {//网络请求问题list为null时，清空缓存
            if (refreshing) {
                normalComments.clear();
                commentData.clear();
            }

        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if (hotLoaded) {//热门评论请求成功，刷新数据
            Logger.d(TAG_LOG, TAG_LOG + "AAA-getNormalCommentsData-0-" + commentData.size());
            commentData = mergeComments(hotComments, normalComments);
            Logger.d(TAG_LOG, TAG_LOG + "AAA-getNormalCommentsData-1-" + commentData.size());
            refreshCommentList();
        }
    }

    @Override
    public void getNormalCommentsDataFromRealTime(List<NewsComment.ListEntity> results) {

    }

    //热评在前(最多hotCount条并标记为热评),普通评论在后
    private ArrayList<NewsComment.ListEntity> mergeComments(ArrayList<NewsComment.ListEntity> hotList, ArrayList<NewsComment.ListEntity> normalList) {
        Logger.d(TAG_LOG, TAG_LOG + "AAA-getCommentData-0-" + commentData.size());
        normalLoaded = false;
        hotLoaded = false;
        avLoadingIndicatorView.setVisibility(View.GONE);
        if (firstLoad) {
            lvQuanerioQuestionComment.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ArrayList<NewsComment.ListEntity> mergedList = new ArrayList<>();
        if (hotList != null && hotList.size() > 0) {
            // hotCount is the number actually taken, at most 3: if 2 hot comments come back,
            // hotCount becomes 2, and a later merge takes 3 again when 3 come back.
            int count = Math.min(3, hotList.size());
            hotCount = count;
            for (int i = 0; i < count; i++) {
                hotList.get(i).setIsHotComment(true);
                mergedList.add(hotList.get(i));
            }
        } else {
            hotCount = 0;
        }
        if (normalList != null && normalList.size() > 0) {
            mergedList.addAll(normalList);
        }
        return mergedList;
    }

    /**
     * Clearing refreshing here lets showLoading display the spinner again. With an empty list the
     * adapter is cleared and the header's no-data text is shown instead.
     */
    private void refreshCommentList() {
        normalLoaded = false;
        hotLoaded = false;
        refreshing = false;

        if (commentData.size() > 0) {
            Logger.d(TAG_LOG, TAG_LOG + ":mCommentData:" + commentData.size());
            noDataView.setVisibility(View.GONE);
            if (commentAdapter != null) {
                commentAdapter.setData(commentData, hotCount);
            }

        } else {
            if (commentAdapter != null) {
                commentAdapter.clearData();

            }
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Example: the server sends lastFileId "0" and offset 0 after two pages of 10. The previous id
     * is kept and commentOffset becomes 20, the size of normalComments. The log line prints the id
     * held before this update.
     */
    @Override
    public void setHasMoreData(boolean hasMore, String lastFileId, int offset) {
        Logger.d(TAG_LOG, TAG_LOG + "AAA-setHasMoreData-hasMore-" + hasMore + "，lastFileId：" + this.lastFileId);
        this.hasMore = hasMore;
        if (!"0".equals(lastFileId) && !StringUtils.isBlank(lastFileId)) {
            this.lastFileId = lastFileId;
        }
        if (offset > 0) {
            commentOffset = offset;
        } else {
            commentOffset = normalComments.size();
        }
        // Turns the load-more footer on or off, so onLoadMore only fires when the server reported
        // more pages.
        refreshLayout.setEnableLoadMore(hasMore);
    }

    /**
     * The inherited soft-input manager is hidden after the superclass handles the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (softInputManagerQuaneRio != null) {
            softInputManagerQuaneRio.hide();
        }
    }

    /**
     * Does nothing when all comments are closed. Otherwise it opens the comment sheet as a reply
     * to the tapped comment, prefilled with the reply label and the commenter's encoded name.
     */
    @Override
    public void onItemClick(Object item){
        if(checkCloseAllComment())
            return;
        NewsComment.ListEntity comment = (NewsComment.ListEntity)item;
        String content = getResources().getString(R.string.base_replay) + UrlUtils.encodeName(comment.getUserName());
        setCommitData(comment.getCommentID(), Integer.valueOf(questionId),quanerioTitle,content);
        showCommentComit(true);
        if (mMyBottomSheetDialog != null)
            mMyBottomSheetDialog.show();
    }

    /**
     * The map comes from the adapter and is passed on unchanged. The outcome arrives later as a
     * CommentDeleteMsg event.
     */
    @Override
    public void onCommentItemDelete(HashMap commentDeleteParmas) {
        commitCommentPresenterIml.deleteComment(commentDeleteParmas);
    }

    /**
     * Nothing happens unless both arguments are non-null. The adapter is created only here, so
     * comments cannot be displayed before the detail arrives. This callback also sets aid, which
     * the top-image cache key and FastBlur both depend on.
     */
    @Override
    public void getQuaneRioPlusQuestionDetail(final QuaneRioPlusQuestListResponse.ListEntity questionSelected, QuaneRioQuestionDetailBean detailData) {
        if(detailData!=null&&questionSelected!=null){
            questionEntity = questionSelected;
            topImageUrl=detailData.getImgUrl();
            aid=""+detailData.getQuanerioID();
            answerId=detailData.getAnswerID();
            commentAdapter = new DetailQuaneRioPlusQuestionCommentListAdapter(mContext, commentData, hotCount, questionSelected.getQid(), answerId, this, this);
            lvQuanerioQuestionComment.setAdapter(commentAdapter);

            if (!StringUtils.isEmpty(questionTitle))
                tvQuanerioPlusTitle.setText(questionTitle);
            String askUserName = questionSelected.getAskUserName();
            // A blank asker name is replaced with a fixed placeholder label. The answerer name
            // below uses the same label when empty.
            askerName.setText(StringUtils.isBlank(askUserName) ? "注销用户" : askUserName);
            String askTime = questionSelected.getCreateTime();
            String answerTime = questionSelected.getAnswerTime();
            if (!StringUtils.isEmpty(askTime)) {
                String askLocal = questionSelected.getIpLocation();
                // The formatted time and the IP location are joined with no separator.
                askDate.setText(DateUtils.formatTime(askTime) + askLocal);
            }
            if(!StringUtils.isEmpty(answerTime)){
                String answerLocal = questionSelected.getAnswerIpLocation();
                answerDate.setText(DateUtils.formatTime(answerTime) + answerLocal);
            }
            if (!StringUtils.isEmpty(questionSelected.getContent()))
                com.galvovex.sbxiangxinews.util.StringUtils.setRichText(mContext,askContent,questionSelected.getContent());
            if (!StringUtils.isEmpty(questionSelected.getAnswerName())) {
                answerName.setText(questionSelected.getAnswerName() );
            } else {
                answerName.setText("注销用户");
            }
            // Without answer content, the whole answer block is hidden.
            if(!StringUtils.isEmpty(questionSelected.getAnswerContent())){
                answerLayout.setVisibility(View.VISIBLE);
                answerContent.setVisibility(View.VISIBLE);
                com.galvovex.sbxiangxinews.util.StringUtils.setRichText(mContext, answerContent, questionSelected.getAnswerContent());
            }else {
                answerLayout.setVisibility(View.GONE);
                answerContent.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(questionSelected.getAskFaceUrl()) && StringUtils.isUrl(questionSelected.getAskFaceUrl()))
                Glide.with(this.mContext).load(questionSelected.getAskFaceUrl()).into(askerFace);
            // The profile opens only for a positive uid. Other values make the tap do nothing.
            askerFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (questionSelected.getUid() > 0) {
                        NavigationUtils.openUserHome(mContext, "" + questionSelected.getUid(), 4, 0);
                    }
                }
            });
            if(!StringUtils.isEmpty(questionSelected.getAnswerFaceUrl())&&StringUtils.isUrl(questionSelected.getAnswerFaceUrl()))
                Glide.with(this.mContext).load(questionSelected.getAnswerFaceUrl()).into(answerFace);

            if (themeData.themeGray == 1) {
                ThemeGrayHelper.applyGray(askerFace);
                ThemeGrayHelper.applyGray(answerFace);
            }

            // This count is shown briefly, until refreshPraiseState replaces it at the end of this
            // method.
            praiseCountView.setText(String.valueOf(questionSelected.getPraiseCount()));

            //先从缓存取出对应话题的head bitmap
            Bitmap cacheBitmap=mCache.getAsBitmap("quanerio_top_img_bitmap_"+aid);
            // A cached header bitmap is used first, and the network is only hit when none is
            // stored for this quanerio id.
            if(cacheBitmap!=null){
                if (themeData.themeGray == 1) {
                    ColorMatrix grayMatrix = new ColorMatrix();
                    grayMatrix.setSaturation(0);
                    ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(grayMatrix);
                    imgQuanerioPlusDetailTopImg.setColorFilter(cFilter);
                }
                imgQuanerioPlusDetailTopImg.setImageDrawable(new BitmapDrawable(getResources(),cacheBitmap));
            }else{
                if (!StringUtils.isEmpty(topImageUrl) && StringUtils.isUrl(topImageUrl)) {
                    // The GIF test uses the text after the last dot of the original URL,
                    // lower-cased, so ".GIF" matches as well. A GIF loads straight into the view
                    // and is never stored in mCache. Any other image is converted to a Bitmap and
                    // posted as a sticky BitmapEvent, which FastBlur then stores and displays.
                    String realTopImagePath = topImageUrl + "?x-oss-process=image/resize,m_lfit,w_480,limit_0/auto-orient,1";
                    Logger.d(TAG_LOG, TAG_LOG + ",topImageHeight:" + topImageHeight);
                    Logger.d(TAG_LOG, TAG_LOG + ",topImageHeightPx:" + topImageHeightPx);
                    Logger.d(TAG_LOG, TAG_LOG + ",TAG_LOG:" + realTopImagePath);
                    if (themeData.themeGray == 1) {
                        ColorMatrix grayMatrix = new ColorMatrix();
                        grayMatrix.setSaturation(0);
                        ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(grayMatrix);
                        imgQuanerioPlusDetailTopImg.setColorFilter(cFilter);
                    }
                    String[] array = topImageUrl.split("\\.");
                    if (array[array.length-1].toString().toLowerCase().equals("gif")) {
                        Glide.with(this.mContext).load(realTopImagePath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgQuanerioPlusDetailTopImg);
                    } else {
                        Glide.with(this.mContext)
                                .load(realTopImagePath).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .into(new SimpleTarget<Drawable>() {
                                          @Override
                                          public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                              Bitmap rawBitmap = ImageUtils.toBitmap(resource);
                                              EventBus.getDefault().postSticky(new EventMessages.BitmapEvent(null, true, rawBitmap));
                                          }
                                      }
                                );
                    }
                }
            }
            // Must run after questionEntity is assigned above, because it reads that entity's qid
            // and praise count.
            refreshPraiseState();
        }
    }
    /**
     * Fired after a comment is submitted. It resets DetailLivingFragment's static flag and reloads
     * both comment lists from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CommentMsg(CommentMsg event) {
        DetailLivingFragment.commentLoaded = false;
        loadData();
    }
    /**
     * ASYNC mode delivers this event on a background thread. Every view change is therefore posted
     * through runOnUiThread, while the mCache.put under the aid key runs on the background thread
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void FastBlur(final EventMessages.BitmapEvent event) {
            runOnUiThread(new Runnable() {
               @Override
                   public void run() {
                       if (themeData.themeGray == 1) {
                           ColorMatrix grayMatrix = new ColorMatrix();
                           grayMatrix.setSaturation(0);
                           ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(grayMatrix);
                           imgQuanerioPlusDetailTopImg.setColorFilter(cFilter);
                       }
                      imgQuanerioPlusDetailTopImg.setImageBitmap(event.bitmap);
                   }
               });
        final Bitmap bitmap=event.bitmap;
        mCache.put("quanerio_top_img_bitmap_"+aid, bitmap);
        runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (themeData.themeGray == 1) {
                           ColorMatrix grayMatrix = new ColorMatrix();
                           grayMatrix.setSaturation(0);
                           ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(grayMatrix);
                           imgQuanerioPlusDetailTopImg.setColorFilter(cFilter);
                       }
                       imgQuanerioPlusDetailTopImg.setImageBitmap(bitmap);
                   }
        });
    }
    /**
     * Shows a fixed success text or the event's own message, then reloads both comment lists from
     * the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CommentMsg(CommentDeleteMsg event) {
        if (event.isSuccess()) {
            ToastUtils.show("删除成功");
        } else {
            ToastUtils.show(event.msg);
        }
        DetailLivingFragment.commentLoaded = false;
        loadData();
    }

    @Override
    public void leftMoveEvent() {

    }
    @Override
    public void rightMoveEvent() {

    }



    /**
     * The spinner stays hidden while refreshing is true. loadData sets that flag, and
     * refreshCommentList clears it.
     */
    @Override
    public void showLoading() {
        if (!refreshing) {
            avLoadingIndicatorView.setIndicatorColor(dialogColor);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String errorStr) {

    }

    @Override
    public void showException(String errorStr) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Clears the paging and loading flags, cancels pending comment requests and releases the
     * detail presenter. Unregistering from EventBus stops later events from reaching this
     * activity's views. A DetailExitEvent is then posted for other subscribers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        hotLoaded = false;
        normalLoaded = false;
        hasMore = false;
        lastFileId = "0";
        refreshing = false;
        loadingBottom = false;
        firstLoad = true;

        commentPresenter.cancelRequests();
        if(questionPresenter!=null) {
            questionPresenter.release();
            questionPresenter = null;
        }
        EventBus.getDefault().unregister(this);

        EventBus.getDefault().post(new EventMessages.DetailExitEvent(true, false,0));
    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }


    /**
     * The cache decides whether the question counts as praised. Example: a passed-in question with
     * 12 praises, a cached copy with 10 and a detail with 11 shows 12. Without a passed-in
     * question, a praised question shows the cached 10 and an unpraised one shows the detail's 11.
     */
    private void refreshPraiseState(){
        questionCache=new QuestionPraiseCache(mContext);
        QuaneRioPlusQuestListResponse.ListEntity question=questionCache.getPraisedQuestion(questionEntity.getQid());
        int praiseCount;
        if(question!=null){
            greatImage.setVisibility(View.GONE);
            cancelImage.setVisibility(View.VISIBLE);
            // A question passed in from the previous page takes precedence over both the cache and
            // the freshly loaded detail. praisedQuestion is null when no question was passed in.
            if (praisedQuestion != null) {
                praiseCount = praisedQuestion.getPraiseCount();
            } else {
                praiseCount = question.getPraiseCount();
            }
        }else{
            greatImage.setVisibility(View.VISIBLE);
            cancelImage.setVisibility(View.GONE);
            if (praisedQuestion != null) {
                praiseCount = praisedQuestion.getPraiseCount();
            } else {
                praiseCount = questionEntity.getPraiseCount();
            }
        }
        praiseCountView.setText(String.valueOf(praiseCount));
        praiseAnimView.setVisibility(View.GONE);
        //点赞事件
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelImage.getVisibility() == View.VISIBLE) {
                    ToastUtils.show(mContext.getString(R.string.comment_dianzan_des));
                    return;
                }

                if (praiseCountView != null) {
                    greatImage.setVisibility(View.GONE);
                    cancelImage.setVisibility(View.VISIBLE);
                    Animation livingAnim = AnimationUtils.loadAnimation(mContext, R.anim.dianzan);
                    livingAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // onAnimationStart fires after onClick has returned, so the count has
                            // already been incremented below. For example, 7 is shown as 8.
                            praiseCountView.setText(String.valueOf(questionEntity.getPraiseCount()) );
                            praiseAnimView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            praiseAnimView.setVisibility(View.GONE);
                            praiseAnimView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    praiseAnimView.startAnimation(livingAnim);
                }
                //更新缓存中的点赞数量 + 1
                questionEntity.setPraiseCount( questionEntity.getPraiseCount() + 1);
                questionCache.savePraisedQuestion(questionEntity);
                //发送点赞数量到后台
                RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final String apptoken) {
                        // The signature covers, in this fixed order, tenant, nonce, timeStamp,
                        // version, appVersion, resVersion, questionId, uid, deviceID and source,
                        // keyed from the app token and the same path that getSubmitUrl uses.
                        // Changing the order, any value or that path changes the signature.
                        final HashMap map = RequestParams.getCommonParams();
                        String uid = (String) map.get("uid");
                        try {
                            final HashMap params = createRequestParams("" + questionId);
                            params.put("deviceID", map.get("deviceID"));
                            params.put("source", map.get("source"));
                            params.put("uid", uid);

                            String timestamp = (String) map.get("timeStamp");
                            String tenant = (String) map.get("tenant");
                            String version = (String) map.get("version");
                            String appVersion = (String) map.get("appVersion");
                            String nonce = (String) map.get("nonce");
                            String deviceId = (String) map.get("deviceID");
                            String source = (String) map.get("source");
                            String resVersion = (String) map.get("resVersion");
                            String sign = SignUtils.sign(StringUtils.buildSignKey(apptoken, "/api/submitAskPlusQuestionEventDy"), tenant + nonce + timestamp + version + appVersion +resVersion+ questionId + uid + deviceId + source);
                            params.put("sign", sign);

                            askService = ApiFactory.create(ApiService.class);
                            String url = getSubmitUrl();
                            String queryStr = StringUtils.buildUrl(null, params);
                            // Retrofit on Android delivers enqueue callbacks on the main thread,
                            // which is why onResponse can set the text view directly.
                            submitCall = askService.submitEvent(queryStr, url, params, tenant, apptoken, timestamp, nonce, version, (String) map.get("UserAgent"));
                            submitCall.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    ToastUtils.show(mContext.getString(R.string.base_operator_fail));
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    // The body is read through toString and parsed as JSON. Only a
                                    // positive praiseCount updates the view and the cache and
                                    // posts a PraiseEvent. A missing key raises JSONException,
                                    // which is ignored, so nothing changes.
                                    if (response != null && response.isSuccessful() && !StringUtils.isEmpty(response.body().toString())) {
                                        try {
                                            JSONObject obj = new JSONObject(response.body().toString());
                                            int praiseCount = obj.getInt("praiseCount");
                                            String qid = obj.getString("qid");
                                            if (praiseCount > 0) {
                                                praiseCountView.setText(String.valueOf(praiseCount));
                                                questionCache.updatePraiseCount(Integer.parseInt(qid),praiseCount);
                                                EventBus.getDefault().post(new EventMessages.PraiseEvent(praiseCount,qid));
                                                Logger.d("prise-onSuccess","prise-onSuccess:"+praiseCount);
                                            }
                                        } catch (JSONException e) {

                                        }
                                    }

                                }
                            });
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(mContext.getString(R.string.base_operator_fail));
                    }
                });
            }
        });

    }

    Call submitCall;

    /**
     * Builds the request body with the site id and the question id as a string. Common parameters
     * and the signature are added afterwards by the caller.
     */
    private HashMap createRequestParams(String qid){
        HashMap params = new HashMap();
        try {
            params.put("sid", "YOUR_SITE_ID");
            params.put("qid", "" + qid);
        } catch (Exception e) {

        }
        return params;
    }
    /**
     * The path here must stay identical to the one passed to buildSignKey, or the signature will
     * not match the request.
     */
    private String getSubmitUrl(){
        final String QuaneRio_Plus_Question_Submit_Event_DY = "/api/submitAskPlusQuestionEventDy";

        return "https://h5.portal.example" + QuaneRio_Plus_Question_Submit_Event_DY;
    }

    //透明状态栏,布局延伸到状态栏下
    @Override
    public void setContentView(int layoutResID) {
        if (DarkModeUtils.isDarkMode()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        super.setContentView(layoutResID);
    }


    /**
     * The base class picks this style or the dark one below, depending on the mode.
     */
    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppThemeQuaneRio;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeQuaneRioDark;
    }
}
