/*
 * Gson model of share parameters with four URL-encoded fields, whose getters return the decoded
 * title, description, link and picture. The static parsers build one bean or a list from JSON, and
 * fall back to an empty bean or an empty list on failure.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

public class VoteShareParamBean implements Serializable {
    private String xky_ti;
    private String xky_des;
    private String xky_url;
    private String xky_img;

    /**
     * Each getter gives the field URL-decoded once; the field keeps what was read, so every call
     * gives the same text. Empty or null values give "".
     */
    public String getTitle(){
        try {
            if(StringUtils.isEmpty(xky_ti)){
                return "";
            }
            // URLDecoder turns "+" and "%20" into spaces, so "a+b%20c" gives "a b c". A malformed
            // escape such as a trailing "%" throws IllegalArgumentException, which is not caught.
            return URLDecoder.decode(xky_ti, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 were unsupported, in which case the raw value is returned.
        return xky_ti;
    }

    public String getShareUrl(){
        try {
            if(StringUtils.isEmpty(xky_url)){
                return "";
            }
            return URLDecoder.decode(xky_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xky_url;
    }

    public String getDes(){
        try {
            if(StringUtils.isEmpty(xky_des)){
                return "";
            }
            return URLDecoder.decode(xky_des, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xky_des;
    }

    public String getPicUrl(){
        try {
            if(StringUtils.isEmpty(xky_img)){
                return "";
            }
            return URLDecoder.decode(xky_img, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xky_img;
    }

    /**
     *
     * 串转对象
     */
    public static ArrayList<VoteShareParamBean> arrayListFromData(String str) {
        try{
            Type listType = new TypeToken<ArrayList<VoteShareParamBean>>() {
            }.getType();

            // Gson returns null for null input, so that case gives null rather than an empty list.
            return new Gson().fromJson(str, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static VoteShareParamBean objectFromData(String str) {
        try{
            return new Gson().fromJson(str, VoteShareParamBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback bean has every field null, so each of its getters returns an empty string.
        return new VoteShareParamBean();
    }
}
