package app.quanerio;

import app.webview.RequestParams;

import android.content.Context;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioFollowsBean;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioQuestionBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import callback.ResultCallback;
import app.quanerio.view.QuaneRioFollowsView;
import app.quanerio.view.QuaneRioQuestionListView;
import app.net.RequestManager;
import retrofit2.Call;

public class QuaneRioPlusListPresenter implements BasePresenter {
    private Context context;

    /**
     * Either view may stay null when a one-view constructor is used; every callback checks for
     * null before calling it.
     */
    private QuaneRioQuestionListView questionsView;
    private QuaneRioFollowsView followsView;

    private Call questionsCall;
    private Call followsCall;

    /**
     * With both views set, both load methods can deliver their results.
     */
    public QuaneRioPlusListPresenter(Context context, QuaneRioQuestionListView questionsView, QuaneRioFollowsView followsView) {
        this.context = context;
        this.questionsView = questionsView;
        this.followsView = followsView;
    }

    /**
     * Leaves followsView null, so loadFollows still sends its request but neither of its callbacks
     * reaches a view.
     */
    public QuaneRioPlusListPresenter(Context context, QuaneRioQuestionListView questionsView) {
        this.context = context;
        this.questionsView=questionsView;
    }

    /**
     * Leaves questionsView null; replies to loadQuestions are then dropped the same way.
     */
    public QuaneRioPlusListPresenter(Context context, QuaneRioFollowsView followsView) {
        this.context = context;
        this.followsView=followsView;
    }

    @Override
    public void detach() {

    }

    /**
     * Builds the relative query passed to signedGet. For example, page "2" and uid "15" give
     * "api/getMyQuaneRioPlusFollowsDy?sid=YOUR_SID&pageNum=2&uid=15". Values go in unencoded, and a null
     * page or uid becomes the text "null".
     */
    private String buildFollowsUrl(String page,String uid){
        try {
            String api = "api/getMyQuaneRioPlusFollowsDy?sid=YOUR_SID&pageNum=" + page +"&uid="+uid;
            return api;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same shape as buildFollowsUrl, for the question list. Page "3" and uid "15" give
     * "api/getMyAskPlusQuestionListDy?sid=YOUR_SID&pageNum=3&uid=15".
     */
    private String buildQuestionListUrl(String page,String uid){
        try {
            String api = "api/getMyAskPlusQuestionListDy?sid=YOUR_SID&pageNum=" + page+"&uid="+uid;
            return api;
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Nulling the views means a reply that still arrives finds a null view and is ignored by the
     * checks in onSuccess and onFail. No setter exists, so results from this presenter go nowhere
     * after this call.
     */
    public void cancelRequests() {
        if (questionsView != null)
            questionsView = null;
        if (followsView != null)
            followsView = null;
        if (followsCall != null)
            followsCall.cancel();
        if (questionsCall != null)
            questionsCall.cancel();
    }

    public void loadFollows(String page,String key) {
        // The cast expects uid to be stored as a String; any other type throws ClassCastException
        // here, before a request is made. A missing uid gives null, which the key and the query
        // then both carry as the text "null".
        String uid = (String) (RequestParams.getCommonParams().get("uid"));
        // Resets the counter on the shared singleton before this request; because the field is
        // shared, a load from any other presenter touches the same counter.
        RequestManager.getInstance().retryCount=0;
        // The key is plain concatenation: uid "15" and page "2" give "152".
        String KEY=uid+page;
        // The first argument is the bare API path; the second is the full relative query with sid,
        // page and uid.
        RequestManager.getInstance().signedGet("/api/getMyQuaneRioPlusFollowsDy", buildFollowsUrl(page,uid), KEY, new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // If StringUtils reports the response as empty, the view is not called at all. It
                // then gets neither a list nor the stub, because only onFail sends the stub.
                if (followsView != null && !StringUtils.isEmpty(response)) {
                    // objectFromData parses the response string, and getList's result goes to the
                    // view unchanged.
                    List<MyQuaneRioFollowsBean.ListEntity> list = MyQuaneRioFollowsBean.objectFromData(response).getList();
                    followsView.getMyQuaneRioFollowsList(list);
                }
            }

            // The error text is not passed on, so every failure looks the same to the view.
            @Override
            public void onFail(String error) {
                // On failure the view gets a stub list
                if (followsView != null)
                    followsView.getMyQuaneRioFollowsList(new List<MyQuaneRioFollowsBean.ListEntity>() {
                        @Override
                        public void add(int location, MyQuaneRioFollowsBean.ListEntity object) {

                        }

                        @Override
                        public boolean add(MyQuaneRioFollowsBean.ListEntity object) {
                            return false;
                        }

                        @Override
                        public boolean addAll(int location, Collection<? extends MyQuaneRioFollowsBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean addAll(Collection<? extends MyQuaneRioFollowsBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public void clear() {

                        }

                        @Override
                        public boolean contains(Object object) {
                            return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean equals(Object object) {
                            return false;
                        }

                        // get returns null for any index instead of throwing, so a view that
                        // indexes into this list gets null rather than an exception.
                        @Override
                        public MyQuaneRioFollowsBean.ListEntity get(int location) {
                            return null;
                        }

                        @Override
                        public int hashCode() {
                            return 0;
                        }

                        @Override
                        public int indexOf(Object object) {
                            return 0;
                        }

                        @Override
                        public boolean isEmpty() {
                            return true;
                        }

                        @Override
                        public Iterator<MyQuaneRioFollowsBean.ListEntity> iterator() {
                            // The iterators come from Collections, so a for-each over the stub
                            // ends at once.
                            return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object object) {
                            return 0;
                        }

                        @Override
                        public ListIterator<MyQuaneRioFollowsBean.ListEntity> listIterator() {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public ListIterator<MyQuaneRioFollowsBean.ListEntity> listIterator(int location) {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public MyQuaneRioFollowsBean.ListEntity remove(int location) {
                            return null;
                        }

                        @Override
                        public boolean remove(Object object) {
                            return false;
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public MyQuaneRioFollowsBean.ListEntity set(int location, MyQuaneRioFollowsBean.ListEntity object) {
                            return null;
                        }

                        @Override
                        public int size() {
                            return 0;
                        }

                        @Override
                        public List<MyQuaneRioFollowsBean.ListEntity> subList(int start, int end) {
                            return null;
                        }

                        @Override
                        public Object[] toArray() {
                            return new Object[0];
                        }

                        @Override
                        public <T> T[] toArray(T[] array) {
                            return null;
                        }
                    });
            }
        });
    }

    /**
     * Mirrors loadFollows step for step, using the question-list path, its builder and
     * questionsView in place of the follows ones. The same rules for uid, retryCount and the key
     * apply.
     */
    public void loadQuestions(String page,String key) {
        String uid = (String) (RequestParams.getCommonParams().get("uid"));
        RequestManager.getInstance().retryCount=0;
        // Same key shape as loadFollows, so a follows load and a question load for the same uid
        // and page pass the same key, e.g. "152" for both.
        String KEY=uid+page;
        RequestManager.getInstance().signedGet("/api/getMyAskPlusQuestionListDy", buildQuestionListUrl(page,uid), KEY, new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // As with follows, a response StringUtils reports as empty leaves the view
                // uncalled.
                if (questionsView != null && !StringUtils.isEmpty(response)) {
                    List<MyQuaneRioQuestionBean.ListEntity> list = MyQuaneRioQuestionBean.objectFromData(response).getList();
                    questionsView.getMyQuaneRioQuestionList(list);
                }
            }

            // The error is ignored here too, and the view gets an empty-seeming list.
            @Override
            public void onFail(String error) {
                // On failure the view gets a stub list
                if (questionsView != null)
                    questionsView.getMyQuaneRioQuestionList(new List<MyQuaneRioQuestionBean.ListEntity>() {
                        @Override
                        public void add(int location, MyQuaneRioQuestionBean.ListEntity object) {

                        }

                        @Override
                        public boolean add(MyQuaneRioQuestionBean.ListEntity object) {
                            return false;
                        }

                        @Override
                        public boolean addAll(int location, Collection<? extends MyQuaneRioQuestionBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean addAll(Collection<? extends MyQuaneRioQuestionBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public void clear() {

                        }

                        @Override
                        public boolean contains(Object object) {
                            return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean equals(Object object) {
                            return false;
                        }

                        @Override
                        public MyQuaneRioQuestionBean.ListEntity get(int location) {
                            return null;
                        }

                        @Override
                        public int hashCode() {
                            return 0;
                        }

                        @Override
                        public int indexOf(Object object) {
                            return 0;
                        }

                        @Override
                        public boolean isEmpty() {
                            return true;
                        }

                        @Override
                        public Iterator<MyQuaneRioQuestionBean.ListEntity> iterator() {
                            return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object object) {
                            return 0;
                        }

                        @Override
                        public ListIterator<MyQuaneRioQuestionBean.ListEntity> listIterator() {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public ListIterator<MyQuaneRioQuestionBean.ListEntity> listIterator(int location) {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public MyQuaneRioQuestionBean.ListEntity remove(int location) {
                            return null;
                        }

                        @Override
                        public boolean remove(Object object) {
                            return false;
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public MyQuaneRioQuestionBean.ListEntity set(int location, MyQuaneRioQuestionBean.ListEntity object) {
                            return null;
                        }

                        @Override
                        public int size() {
                            return 0;
                        }

                        @Override
                        public List<MyQuaneRioQuestionBean.ListEntity> subList(int start, int end) {
                            return null;
                        }

                        @Override
                        public Object[] toArray() {
                            return new Object[0];
                        }

                        @Override
                        public <T> T[] toArray(T[] array) {
                            return null;
                        }
                    });
            }
        });
    }






}
