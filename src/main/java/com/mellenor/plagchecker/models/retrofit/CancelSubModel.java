/*
 * Gson target that maps the JSON keys response, error and msg onto an int code and two message
 * strings.
 */
package com.mellenor.plagchecker.models.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelSubModel {

    /**
     * Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation;
     * SerializedName sets the wire key.
     */
    @SerializedName("response")
    @Expose
    private int mResponse;
    @SerializedName("error")
    @Expose
    private String mResponseError;
    @SerializedName("msg")
    @Expose
    private String mSuccessMsg;

    /**
     * No-argument constructor for Gson; a missing response key leaves mResponse at 0.
     */
    public CancelSubModel() { }

    public CancelSubModel(final int response, final String responseError, final String successMsg) {
        mResponse = response;
        mResponseError = responseError;
        mSuccessMsg = successMsg;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getResponseError() {
        return mResponseError;
    }

    public String getSuccessMsg() {
        return mSuccessMsg;
    }

}
