/*
 * Handles the Retrofit response for the invite-code activation request that InviteCodeTask
 * enqueues, and turns it into a call on the register view. Transport errors, a non-successful HTTP
 * status, an empty body and JSON that fails to parse all end in onFailure, which reports an empty
 * message through the task. A body with success false and a token-invalid msg clears the stored
 * app token and asks the presenter to submit the code again, which fetches a fresh token. Other
 * false results pass msg to the view, and a successful body is handed to the view whole, as the
 * raw JSON string.
 */
package app.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InviteCodeCallback implements Callback {

    /**
     * Supplies the invite code for resubmission and routes errors to the presenter's view.
     */
    final InviteCodeTask task;
    final String uid;

    InviteCodeCallback(InviteCodeTask task, String uid) {
        this.task = task;
        this.uid = uid;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
       task.onError("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
            return;
        }

        // The body's toString() is what gets parsed as JSON below, so the call's body type must
        // render as the JSON text.
        String resultJson = response.body().toString();

        if (StringUtils.isEmpty(resultJson)) {
            onFailure(null, null);
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(resultJson);
            if (!jsonObject.has("success") || !jsonObject.has("msg")) {
                // A body lacking either key is dropped: the call is cancelled and neither
                // task.onError nor the view is reached.
                call.cancel();
                return;
            }

            boolean success = jsonObject.optBoolean("success");
            if (!success) {
                if (RequestParams.isTokenInvalid(jsonObject.optString("msg"))) {
                    // Removing the token first means the resubmission below has to obtain a new
                    // one.
                    task.presenter.preferences.remove("app_token");
                    // The presenter's retryCount is separate from AccountService's and is not
                    // reset by register or forgetPassword. After three token errors, later ones
                    // reach the view with the server's message.
                    if (task.presenter.retryCount < 3) {
                        //token错误，更新token
                        task.presenter.submitInviteCode(uid, task.code);
                        task.presenter.retryCount++;
                    } else {
                        task.onError(jsonObject.optString("msg"));
                    }
                } else {
                    task.onError(jsonObject.optString("msg"));
                }
            } else {
                try {
                    if (!StringUtils.isEmpty(resultJson)) {
                        // resultJson was already checked as non-empty above, so this branch is the
                        // one that runs.
                        task.presenter.view.registInvitedCode(true, resultJson);
                    } else {
                        task.onError("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    task.onError("");
                }
            }

        } catch (Exception e) {
            onFailure(null, null);
            e.printStackTrace();
        }
    }
}
