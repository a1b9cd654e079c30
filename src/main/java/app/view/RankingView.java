/*
 * The phases arrive as RankPhaseResponse items, and one phase's ranking arrives as
 * AudioArticleBean items, each through its own callback.
 */
package app.view;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.subscribe.bean.RankPhaseResponse;

import java.util.ArrayList;

/** Receives the phases of a ranking, and the ranking of one phase (null when it failed). */
public interface RankingView {
    void showRankPhases(ArrayList<RankPhaseResponse> phases);

    void showRankList(ArrayList<AudioArticleBean> list);
}
