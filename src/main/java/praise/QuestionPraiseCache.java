/*
 * Keeps each praised question object in CacheManager under a key built from its qid, and reads it
 * back to tell whether, and with what count, it was praised. updatePraiseCount rewrites only
 * entries already present, so a count alone never marks a question as praised.
 */
package praise;

import android.content.Context;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;

import cache.CacheManager;

/**
 * The ask-bar questions this device has praised, kept in the app's cache with their praise count,
 * so a question shows as praised, and with its count, when it is shown again.
 */
public class QuestionPraiseCache {
    /**
     * Keys are this prefix followed by the qid; for example, qid 42 gives
     * quanerio_praised_question_42.
     */
    private static final String KEY = "quanerio_praised_question_";
    private final CacheManager cache;

    public QuestionPraiseCache(Context context) {
        cache = CacheManager.getInstance(context);
    }

    /** The praised question of this qid, or null when it was not praised here. */
    public QuaneRioPlusQuestListResponse.ListEntity getPraisedQuestion(int qid) {
        Object question = cache.getAsObject(KEY + qid);
        // Nothing stored under the key, or an object of another type, reads as not praised.
        return question instanceof QuaneRioPlusQuestListResponse.ListEntity ? (QuaneRioPlusQuestListResponse.ListEntity) question : null;
    }

    public void savePraisedQuestion(QuaneRioPlusQuestListResponse.ListEntity question) {
        cache.put(KEY + question.getQid(), question);
    }

    /** Keeps the server's count for a praised question. */
    public void updatePraiseCount(int qid, int praiseCount) {
        QuaneRioPlusQuestListResponse.ListEntity question = getPraisedQuestion(qid);
        if (question != null) {
            question.setPraiseCount(praiseCount);
            savePraisedQuestion(question);
        }
    }
}
