/*
 * Gson fills a question's click, praise and discussion counts through PoliticalStatFromData; a
 * count missing from the JSON stays 0.
 */
package com.galvovex.sbxiangxinews.political.model;

import com.google.gson.Gson;

/** A question's counts (the info of /politics/getPoliticalStatDy). */
public class PoliticalStatResponse {
    public int countClick;
    public int countPraise;
    public int countDiscuss;

    public static PoliticalStatResponse PoliticalStatFromData(String str) {
        return new Gson().fromJson(str, PoliticalStatResponse.class);
    }
}
