package com.mellenor.plagchecker.models.retrofit;

/**
 * Where a sentence was found: the page's url and its description.
 */
public class DisplayModel {

    private String url;
    private String des;

    public String getUrl() {
        return url;
    }

    public String getDes() {
        return des;
    }
}
