/*
 * Holds one question with its asker, time, answering department, reply and reply time, filled by
 * Gson in PoliticalCataDetailsFromData. Absent fields stay null, or 0 for fileID.
 */
package com.galvovex.sbxiangxinews.political.model;

import com.google.gson.Gson;

/** A question and its answer (the info of /politics/getPoliticsInfo). */
public class PoliticalDetailsResponse {
    public int fileID;
    public String title;
    public String content;
    public String userName;
    public String createTime;
    public String replyDept;
    public String reply;
    public String replyTime;

    public static PoliticalDetailsResponse PoliticalCataDetailsFromData(String str) {
        return new Gson().fromJson(str, PoliticalDetailsResponse.class);
    }
}
