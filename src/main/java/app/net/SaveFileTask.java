/*
 * Writes a downloaded response body to disk off the callback thread and reports the outcome to the
 * DownloadCallback's caller.
 */
package app.net;

import app.webview.FileSaver;

import logging.Logger;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Response;

class SaveFileTask implements Runnable {

    final DownloadCallback downloadCallback;
    final Response response;

    SaveFileTask(DownloadCallback downloadCallback, Response response) {
        this.downloadCallback = downloadCallback;
        this.response = response;
    }

    public void run() {
        File savedFile = null;
        // toPublicDir selects the public or the private location. subPath and pictureLibrary go to
        // FileSaver unchanged.
        if (downloadCallback.toPublicDir)
            savedFile = FileSaver.saveToPublic(downloadCallback.subPath, ((ResponseBody) response.body()).byteStream(), downloadCallback.pictureLibrary);
        else
            savedFile = FileSaver.saveToPrivate(downloadCallback.subPath, ((ResponseBody) response.body()).byteStream(), downloadCallback.pictureLibrary);
        // A file counts as saved only if it is non-null and exists. The caller gets getPath, while
        // the log shows the absolute path.
        if (savedFile != null && savedFile.exists()) {
            Logger.d("downloadFile", (new StringBuilder()).append("-downloadFile-0").append(savedFile.getAbsolutePath()).toString());
            // Runs on this worker thread, so a caller that touches the UI must switch threads
            // itself.
            downloadCallback.callback.onSuccess(savedFile.getPath());
        } else {
            Logger.d("downloadFile", "-downloadFile-1");
            downloadCallback.callback.onError("");
        }
    }

}
