/*
 * Holds one reply from the five account calls in API. There are no setters, so only the JSON
 * parser writes these fields. Every field except response is a String, so counts such as
 * queries_limit and queries_used, and flags such as premium and verified, arrive as text that the
 * caller must parse.
 */
package com.mellenor.plagchecker.models.retrofit;

/**
 * The server's account answer. Field names are the JSON keys; a key absent from the reply stays
 * null.
 */
public class AccountDetailModel {

    /**
     * response is the only numeric field. As an Integer it stays null when the key is missing, so
     * unboxing it without a check throws.
     */
    private Integer response;
    private String error;
    private String success;
    private String user_id;
    private String api_key;
    private String user_name;
    private String user_email;
    private String queries_limit;
    private String queries_used;
    private String product_name;
    private String premium;
    private String verified;

    public Integer getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getQueries_limit() {
        return queries_limit;
    }

    public String getQueries_used() {
        return queries_used;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPremium() {
        return premium;
    }

    public String getVerified() {
        return verified;
    }
}
