/*
 * Receives what a live article's screen loads: only the comments that are new since the last
 * delivery, the live with its reports as a whole response, and the article itself.
 */
package view;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleParentBean;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.newsdetail.bean.LivingResponse;

import java.util.List;

/** A live article's screen (ArticleDetailPresenter). */
public interface CommentView {
    /** The comments that came since the last call. */
    void getCommentListData(List<NewsComment.ListEntity> list);

    /** The live and its reports, or null when they could not be had. */
    void getReportListData(LivingResponse response);

    void getArticleData(AudioArticleParentBean article);
}
