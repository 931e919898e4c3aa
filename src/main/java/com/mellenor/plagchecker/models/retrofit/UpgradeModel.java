/*
 * Read-only error string and int response code, defaulting to null and 0.
 */
package com.mellenor.plagchecker.models.retrofit;

public class UpgradeModel {

    private String error;
    private int response;

    public int getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
