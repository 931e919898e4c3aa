/*
 * Read-only url and status pair; with no setters, both default to null and false.
 */
package com.mellenor.plagchecker.models;

public class SplashRemoteConfigModel {

    private String url;
    private boolean status;

    public String getUrl() {
        return url;
    }


    public boolean isStatus() {
        return status;
    }
}
