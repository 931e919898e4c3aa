/*
 * Holds one success string, read-only, defaulting to null.
 */
package com.mellenor.plagchecker.models.retrofit;

public class FeedbackModel {

    private String success;

    public String getSuccess() {
        return success;
    }

}
