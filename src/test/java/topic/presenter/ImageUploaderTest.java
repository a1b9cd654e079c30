/*
 * Checks an ImageUploader run over two files, a picture and a text file whose bytes are no image.
 * The run must report false through its ResultCallback. The UploadCallback's final map must hold
 * only the picture's key, with a URL under the server's /uploads/report/ folder.
 */
package topic.presenter;

import static org.junit.Assert.assertEquals;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.topicPlus.ui.TopicScreensTest;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

import callback.ResultCallback;
import uploadview.UploadCallback;

public class ImageUploaderTest extends AppTest {

    @Test
    public void aFileTheServerRefusesIsLeftOutAndTheRunReportedIncomplete() throws Exception {
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
        String picture = TopicScreensTest.picture();
        HashMap<String, String> uploaded = new HashMap<>();
        // One slot, so the anonymous callback can set the result from inside; it stays null until
        // the run ends, which the wait below checks.
        Boolean[] all = new Boolean[1];
        UploadCallback steps = new UploadCallback() {
            public void onStartCompressImages() {
            }

            public void onCompressImagesProgress(int progress) {
            }

            public void onEndCompressImages(LinkedHashMap<String, String> images) {
            }

            public void onStartUploadedImages() {
            }

            public void onUploadImagesProgress(int progress) {
            }

            // The only step this test records: the key-to-URL map handed over at the end of
            // uploading, which the size and prefix asserts check.
            public void onEndUploadedImages(HashMap<String, String> urls) {
                uploaded.putAll(urls);
            }
        };
        LinkedHashMap<String, String> files = new LinkedHashMap<>();
        files.put("avatar", picture);
        files.put("note", text.getPath());
        new ImageUploader(ReaderApplication.applicationContext, steps, new ResultCallback<Boolean>() {
            public void onSuccess(Boolean ok) {
                all[0] = ok;
            }

            public void onFailure(Boolean ok) {
                all[0] = ok;
            }
        }).upload("report", "pic", files);
        waitFor(() -> all[0] != null);
        assertEquals(false, all[0]);
        assertEquals(1, uploaded.size());
        // Compares only up to the last slash, so the assert holds whatever file name the upload
        // gets; "report" is the first argument given to upload.
        assertEquals(server.url() + "/uploads/report/", uploaded.get("avatar").substring(0, uploaded.get("avatar").lastIndexOf('/') + 1));
    }
}
