package com.mellenor.plagchecker.models;

/**
 * Read-only after construction. The Integer fields are boxed, so unboxing a null one throws.
 */
public class ReportModel {

    private Integer reportId;
    private Integer piValue1;
    private String content;
    private String date;

    public ReportModel(final Integer reportId, final Integer piValue1, final String content, final String date) {
        this.reportId = reportId;
        this.piValue1 = piValue1;
        this.content = content;
        this.date = date;
    }

    public Integer getReportId() {
        return reportId;
    }

    public Integer getPiValue1() {
        return piValue1;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
