package com.galvovex.sbxiangxinews.home.model;

import static org.junit.Assert.assertEquals;

import com.galvovex.sbxiangxinews.NewsAppTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import callback.ResultCallback;

public class NewsListLoaderTest extends NewsAppTest {

    /** The reply the loader hands on, or "" for a failure. */
    private String reply(String reportId, boolean isTagArticles, boolean isFollow, boolean skipCache) {
        String[] reply = new String[1];
        NewsListLoader.getInstance().loadNewsList(reportId, "0", isTagArticles, isFollow, null, 0, 1, 20, 0, skipCache, true, 0, 0, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String error) {
                reply[0] = "";
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The titles of the list the loader hands on. */
    private List<String> load(String reportId, boolean isTagArticles, boolean isFollow) throws Exception {
        JSONArray list = new JSONObject(reply(reportId, isTagArticles, isFollow, true)).getJSONArray("list");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            titles.add(list.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    @Test
    public void theUserReportTheFollowedTagsAndTheTaggedArticlesAreLoaded() throws Exception {
        login(1);
        assertEquals(List.of("市区新增三条公交线路", "冬季供暖全面启动"), load("1", false, false));
        assertEquals(List.of("冬季出行专题", "雪天公交调整"), load("", false, true));
        assertEquals(List.of("跨年晚会现场直播", "冬季出行专题", "雪天公交调整"), load("", true, false));

        // a token always refused: three renewals, then the failure
        server.expireTokens();
        server.tokenLifetime = 0;
        int issued = server.tokensIssued;
        assertEquals("", reply("1", false, false, true));
        assertEquals(issued + 3, server.tokensIssued);

        // the stored list is found again when the network fails
        server.tokenLifetime = 7200;
        String stored = reply("1", false, false, false);
        server.stop();
        assertEquals(stored, reply("1", false, false, false));
    }
}
