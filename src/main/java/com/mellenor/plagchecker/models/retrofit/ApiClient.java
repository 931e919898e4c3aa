/*
 * Lazily built singleton that sets up one Retrofit instance with a Gson converter, a five-minute
 * connect timeout and twenty-minute read and write timeouts, and creates API implementations from
 * it. The private constructor sets the static retrofit field, so getInstance must run before
 * getApi is used.
 */
package com.mellenor.plagchecker.models.retrofit;

import com.mellenor.plagchecker.api.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String TAG = "ApiClient";
    /**
     * Taken from the plagchecker.base_url system property when it is set, otherwise the default;
     * Retrofit rejects a base URL that does not end in a slash.
     */
    public static final String BASE_URL = System.getProperty("plagchecker.base_url", "https://www.mellenor.com/");

    private static ApiClient mInstance;
    private static Retrofit retrofit;

    private ApiClient() {
        //set timeout
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(20, TimeUnit.MINUTES)
                .writeTimeout(20, TimeUnit.MINUTES)
                .build();
        //create retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new ApiClient();
        }
        return mInstance;
    }

    public API getApi() {
        // Creates a new proxy on each call; all proxies share the same Retrofit client and its
        // timeouts.
        return retrofit.create(API.class);
    }

}
