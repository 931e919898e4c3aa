/*
 * Mutable holder for one entry of PlagModel's details list: a query string, an Integer version,
 * unique and paraphrase strings, and a nested DisplayModel.
 */
package com.mellenor.plagchecker.models.retrofit;

public class DetailModel {

    private String query;
    /**
     * Boxed, so it can be null; unboxing it without a check throws NullPointerException.
     */
    private Integer version;
    private String unique;
    /**
     * The accessors are named getDisplayModel and setDisplayModel, but field-based mapping such as
     * Gson's uses the key display.
     */
    private DisplayModel display;
    private String paraphrase;

    public DetailModel(String query, Integer version, String unique, DisplayModel display, String paraphrase) {
        this.query = query;
        this.version = version;
        this.unique = unique;
        this.display = display;
        this.paraphrase = paraphrase;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public DisplayModel getDisplayModel() {
        return display;
    }

    public void setDisplayModel(DisplayModel display) {
        this.display = display;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

}
