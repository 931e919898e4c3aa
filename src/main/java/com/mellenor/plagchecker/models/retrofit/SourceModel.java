package com.mellenor.plagchecker.models.retrofit;

/**
 * One matched source of a check. count and percent are boxed, so they stay null when absent.
 */
public class SourceModel {

    private String link;
    private Integer count;
    private Integer percent;

    public String getLink() {
        return link;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPercent() {
        return percent;
    }
}
