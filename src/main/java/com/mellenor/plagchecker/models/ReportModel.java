/*
 * Report record holding an id, a plagPercent value, content text and a date string, all set only
 * through the constructor and read through getters.
 */
package com.mellenor.plagchecker.models;

public class ReportModel {

    private Integer reportId;
    private Integer plagPercent;
    private String content;
    private String date;

    /**
     * The numeric fields are boxed Integers and may be null, so callers that unbox them must check
     * first.
     */
    public ReportModel(final Integer reportId, final Integer plagPercent, final String content, final String date) {
        this.reportId = reportId;
        this.plagPercent = plagPercent;
        this.content = content;
        this.date = date;
    }

    public Integer getReportId() {
        return reportId;
    }

    public Integer getPlagPercent() {
        return plagPercent;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
