/*
 * Creates Retrofit calls for news list requests from a signed query string and the common
 * parameters. For getArticlesDy queries, when the app's olderVersion flag is set or elderMode is
 * "1", the headers go in a map that also carries elderMode; every other request uses the call with
 * positional headers. The call is returned unsent, and NewsListFetcher enqueues it.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.HashMap;

import logging.Logger;
import api.ApiFactory;
import api.ApiService;
import retrofit2.Call;

public class NewsListService {
    private static volatile NewsListService instance;
    private static ApiService api;

    private NewsListService() {}

    public static NewsListService getInstance() {
        if (instance == null) {
            synchronized (NewsListService.class) {
                if (instance == null) {
                    instance = new NewsListService();
                    api = ApiFactory.create(ApiService.class);
                }
            }
        }
        return instance;
    }

    public Call requestNewsList(String elderMode, String urlParams, HashMap<String, String> nurlParams, String sSid, String nonce) {
        Logger.d("getNewsList", "-getNewsList-" + urlParams);

        // Rebuilt on every request, replacing the instance that getInstance created.
        api = ApiFactory.create(ApiService.class);

        Call call = null;
        // The same value goes out as wToken in the map branch and as the first argument of
        // getWithHeaders.
        String token = StringUtils.buildUrl(urlParams, null);
        if(urlParams.contains("getArticlesDy") && (ReaderApplication.getInstace().olderVersion || "1".equals(elderMode))) {
            HashMap<String,String> map = new HashMap<>();
            map.put("elderMode", elderMode);
            map.put("tenant", nurlParams.get("tenant"));
            map.put("authtoken", sSid);
            map.put("nonce", nonce);
            // Header names differ from the keys they are read from: timeStamp becomes timestamp
            // and UserAgent becomes User-Agent. Absent entries are put as null.
            map.put("timestamp", nurlParams.get("timeStamp"));
            map.put("version", nurlParams.get("version"));
            map.put("User-Agent", nurlParams.get("UserAgent"));
            map.put("wToken", token);
            call = api.getWithHeaderMap(urlParams, map);
        }else{
            call = api.getWithHeaders(token, urlParams, nurlParams.get("tenant"), sSid, nurlParams.get("timeStamp"), nurlParams.get("nonce"), nurlParams.get("version"), nurlParams.get("UserAgent"));
        }

        return call;


    }

}
