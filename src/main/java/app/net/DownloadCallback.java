/*
 * Receives the reply to RequestManager.downloadFile and hands the body to a SaveFileTask on a new
 * thread. That task writes the body to a public or private location and reports the saved path.
 */
package app.net;

import callback.ResultCallback;

import logging.Logger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {

    final RequestManager m;
    final boolean toPublicDir;
    final String subPath;
    final boolean pictureLibrary;
    /**
     * Must be non-null, because every path here and in SaveFileTask calls it without a check.
     */
    final ResultCallback<String> callback;

    DownloadCallback(RequestManager m, boolean toPublicDir, String subPath, boolean pictureLibrary, ResultCallback<String> callback) {
        this.m = m;
        this.toPublicDir = toPublicDir;
        this.subPath = subPath;
        this.pictureLibrary = pictureLibrary;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError("");
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response == null || response.body() == null || response.body().byteStream() == null) {
            callback.onError("");
            return;
        }
        Logger.d("downloadFile", "downloadFile-onResponse-" + response.body().byteStream());
        // File writing runs on its own thread, so the caller's callback is invoked from that
        // thread and not from the one delivering this response.
        new Thread(new SaveFileTask(this, response)).start();
    }

}
