/*
 * Mutable check result: a finished flag held as a string, lists of SourceModel and DetailModel
 * entries, a query count, three percentages and an untyped exclude value. The no-argument
 * constructor leaves every field null, so callers must null-check the lists and boxed numbers
 * before use. Getters return the stored list references, so changes made through them affect this
 * object.
 */
package com.mellenor.plagchecker.models.retrofit;

import java.util.List;

public class PlagModel {

    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String isQueriesFinished;
    private List<SourceModel> sources;
    private Integer totalQueries;
    private Integer plagPercent;
    private Integer paraphrasePercent;
    private Integer uniquePercent;
    /**
     * Declared as Object; when Gson fills it, JSON objects become maps, arrays become lists and
     * numbers become Doubles, so callers must check the runtime type.
     */
    private Object excludeURL;
    private List<DetailModel> details;

    /**
     * Lets reflection-based deserializers build the object through a real constructor.
     */
    public PlagModel() { }

    public PlagModel(String isQueriesFinished, List<SourceModel> sources, Integer totalQueries, Integer plagPercent, Integer paraphrasePercent, Integer uniquePercent, Object excludeURL, List<DetailModel> details) {
        this.isQueriesFinished = isQueriesFinished;
        this.sources = sources;
        this.totalQueries = totalQueries;
        this.plagPercent = plagPercent;
        this.paraphrasePercent = paraphrasePercent;
        this.uniquePercent = uniquePercent;
        this.excludeURL = excludeURL;
        this.details = details;
    }

    public String getIsQueriesFinished() {
        return isQueriesFinished;
    }

    public void setIsQueriesFinished(String isQueriesFinished) {
        this.isQueriesFinished = isQueriesFinished;
    }

    /**
     * The accessors end in Models while the fields are named sources and details; field-based JSON
     * mapping uses the field names.
     */
    public List<SourceModel> getSourceModels() {
        return sources;
    }

    public void setSourceModels(List<SourceModel> sources) {
        this.sources = sources;
    }

    public Integer getTotalQueries() {
        return totalQueries;
    }

    public void setTotalQueries(Integer totalQueries) {
        this.totalQueries = totalQueries;
    }

    public Integer getPlagPercent() {
        return plagPercent;
    }

    public void setPlagPercent(Integer plagPercent) {
        this.plagPercent = plagPercent;
    }

    public Integer getParaphrasePercent() {
        return paraphrasePercent;
    }

    public void setParaphrasePercent(Integer paraphrasePercent) {
        this.paraphrasePercent = paraphrasePercent;
    }

    public Integer getUniquePercent() {
        return uniquePercent;
    }

    public void setUniquePercent(Integer uniquePercent) {
        this.uniquePercent = uniquePercent;
    }

    public Object getExcludeURL() {
        return excludeURL;
    }

    public void setExcludeURL(Object excludeURL) {
        this.excludeURL = excludeURL;
    }

    public List<DetailModel> getDetailModels() {
        return details;
    }

    public void setDetailModels(List<DetailModel> details) {
        this.details = details;
    }
}
