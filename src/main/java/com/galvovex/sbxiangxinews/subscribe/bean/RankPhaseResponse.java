/*
 * Parses a JSON array into phases through an ArrayList TypeToken. RankingActivity shows each
 * phaseName as a button and sends the phaseID when it loads that phase.
 */
package com.galvovex.sbxiangxinews.subscribe.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One phase (period) of a ranking. */
public class RankPhaseResponse implements Serializable {
    public String phaseID;
    public String phaseName;

    public static List<RankPhaseResponse> arrayFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<RankPhaseResponse>>() {
        }.getType());
    }
}
