/*
 * Gson model of upload settings such as region, endpoint, bucket, directories, access keys and a
 * callback body. It has parsers for a single object or a list, read either from the whole text or
 * from one key of a JSON object. The parsers differ in how they fail, so a caller picks one by the
 * error handling it needs.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParamsResponse implements Serializable {

    /**
     * name : ka
     * siteID : 0
     * appKey :
     * region : oss-cn-shenzhen
     * endpoint :
     * bucket :
     * uploadDir :
     * webUrl :
     * webRoot :
     * picRoot :
     * accessKeyId :
     * accessKeySecret :
     * stsToken :
     * callbackBody : {bucket:${bucket},object:${object},size:${size},etag:${etag}}
     * uploadFile :
     * code : 0
     */

    public String  name;
    public int     siteID;
    public String  appKey;
    public String  region;
    public String  endpoint;
    public String  bucket;
    public String  uploadDir;
    public String  webUrl;
    public String  webRoot;
    public String  picRoot;
    public String  accessKeyId;
    public String  accessKeySecret;
    public String  stsToken;
    public String  callbackBody;
    public String  uploadFile;
    /**
     * A String, so a numeric code such as 0 in the JSON is read as "0".
     */
    public String  code;

    /**
     * No catch here: malformed text throws Gson's exception to the caller.
     */
    public static List<UploadParamsResponse> arrayUploadParamsResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<UploadParamsResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }


    public static UploadParamsResponse objectFromData(String str) {
        UploadParamsResponse uploadParamsResponse = null;

        try {

            // Any failure is swallowed without logging and gives null.
            uploadParamsResponse = new Gson().fromJson(str, UploadParamsResponse.class);
        } catch (Exception e) {
        }

        return uploadParamsResponse;
    }



    public static UploadParamsResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString turns a nested object under key into its JSON text, which Gson then
            // parses. A missing key raises JSONException and gives null, but Gson errors still
            // propagate.
            return new Gson().fromJson(jsonObject.getString(key), UploadParamsResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<UploadParamsResponse> arrayUploadParamsResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<UploadParamsResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so a missing key or non-object text gives an empty
        // list rather than null.
        return new ArrayList<>();
    }
}
