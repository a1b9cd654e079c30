/*
 * Starts rank-phase and rank-list loads through RequestManager's fetchAppToken. It keeps the view,
 * the two in-flight Calls and a reload counter, which the loaders and callbacks in this package
 * read and write directly.
 */
package app.subscribe;

import android.content.Context;

import retrofit2.Call;

import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import app.net.RequestManager;
import app.view.RankingView;

public class RankingPresenter implements BasePresenter {
    private Context context;
    RankingView view;
    Call phaseCall;
    Call listCall;
    /**
     * Counts reloads after an invalid token. RankPhaseCallback and RankListCallback stop reloading
     * once this reaches 3 and report the failure.
     */
    int retryCount = 0;



    public RankingPresenter(Context context, RankingView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each loader overwrites its Call field when it sends, so only the latest phase request and
     * list request can be cancelled here.
     */
    public void cancelRequests() {
        if (phaseCall != null) {
            phaseCall.cancel();
            phaseCall = null;
        }
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }
    }

    public void loadRankPhaseList(String rankKey) {
        RequestManager.getInstance().fetchAppToken(new RankPhaseLoader(this, rankKey));
    }


    /**
     * latestPhaseId becomes the loader's phaseId and is passed before rankKey, matching
     * RankListLoader's constructor order.
     */
    public void loadRankList(String rankKey, String latestPhaseId) {
        RequestManager.getInstance().fetchAppToken(new RankListLoader(this, latestPhaseId, rankKey));
    }

    @Override
    public void start() {
    }
}
