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

    /** The titles of the list the loader hands on. */
    private List<String> load(String reportId, boolean isTagArticles, boolean isFollow) throws Exception {
        String[] reply = new String[1];
        NewsListLoader.getInstance().loadNewsList(reportId, "0", isTagArticles, isFollow, null, 0, 1, 20, 0, true, true, 0, 0, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }
        });
        waitFor(() -> reply[0] != null);
        JSONArray list = new JSONObject(reply[0]).getJSONArray("list");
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
    }
}
