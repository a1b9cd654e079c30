/*
 * Gson model of a response carrying a success flag, a message and an info string.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class UploadEnCodingResponse implements Serializable {

    /**
     * success : true
     * msg : 返回成功
     * info : 009QCgxC
     */

    public boolean success;
    public String msg;
    public String info;

    /**
     * Any parse failure is printed and gives null, so the result needs a null check; an absent
     * success key reads as false.
     */
    public static UploadEnCodingResponse objectFromData(String str) {
        UploadEnCodingResponse uploadParamsResponse = null;

        try {

            uploadParamsResponse = new Gson().fromJson(str, UploadEnCodingResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uploadParamsResponse;
    }

}
