/*
 * Read-only error, success and code strings, each null unless deserialization fills it.
 */
package com.mellenor.plagchecker.models.retrofit;

public class RetroForgotPasswordModel {

    private String error;
    private String success;
    private String code;

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
