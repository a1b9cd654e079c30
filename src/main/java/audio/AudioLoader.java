/*
 * Fetches an article through the unsigned buildArticleUrl with the configured sid, parses it with
 * Gson into AudioArticleBean and wraps it in a parent bean. The callback only ever gets onSuccess,
 * and a null parent means either a network or a parse failure.
 */
package audio;

import android.content.Context;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleParentBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.net.RequestManager;
import app.webview.RequestParams;
import callback.ResultCallback;
import listener.AudioCallback;

/** Loads an article (the article JSON) for the audio player and the live page. */
public class AudioLoader {
    private final Context context;

    public AudioLoader(Context context) {
        this.context = context;
    }

    public void loadAudioArticle(int articleId, int articleType, AudioCallback<AudioArticleParentBean> callback) {
        // buildArticleUrl takes the type first, so the argument order is swapped relative to this
        // method's.
        String url = RequestParams.buildArticleUrl(articleType, articleId, ReaderApplication.getInstace().configBean.sid);
        RequestManager.getInstance().simpleGet(url, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AudioArticleParentBean parent = new AudioArticleParentBean();
                try {
                    // Gson returns null for an empty body, which gives a non-null parent whose
                    // data is null.
                    parent.data = new Gson().fromJson(result, AudioArticleBean.class);
                } catch (JsonParseException e) {
                    // JsonParseException also covers JsonSyntaxException, so malformed JSON yields
                    // a null parent.
                    parent = null;
                }
                callback.onSuccess(parent);
            }

            @Override
            public void onFailure(String error) {
                // The failure goes through onSuccess(null) and the error text is dropped; callers
                // can only tell failure by the null.
                callback.onSuccess(null);
            }
        });
    }
}
