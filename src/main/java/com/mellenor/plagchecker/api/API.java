/*
 * Declares the server endpoints as a Retrofit interface. A Retrofit instance turns each method
 * into a Call that posts its @Field values as form fields to the relative path, resolved against
 * the client's base URL. Callers enqueue the Call, as ForgotPasswordActivity does, and read the
 * parsed body in the callback. Five methods answer with AccountDetailModel, so login, both
 * registrations, the user lookup and the account refresh share one reply shape.
 */
package com.mellenor.plagchecker.api;

import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.FeedbackModel;
import com.mellenor.plagchecker.models.retrofit.PlagModel;
import com.mellenor.plagchecker.models.retrofit.RetroForgotPasswordModel;
import com.mellenor.plagchecker.models.retrofit.UpgradeModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's server calls. Every call is a form-encoded POST; the answers are the models in
 * models.retrofit, filled from the JSON keys of the same names.
 */
public interface API {

    @FormUrlEncoded
    @POST("api/account_details")
    Call<AccountDetailModel> getAccountDetails(@Field("api_key") String apiKey);

    @FormUrlEncoded
    @POST("api/login")
    Call<AccountDetailModel> loginUser(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/register")
    Call<AccountDetailModel> registerUser(@Field("name") String name, @Field("email") String email,
                                          @Field("password") String password, @Field("verified") String verified,
                                          @Field("platform") String platform);

    /**
     * Unlike registerUser, it sends no password field; the other four field names are the same.
     */
    @FormUrlEncoded
    @POST("api/register_v2")
    Call<AccountDetailModel> registerUserV2(@Field("name") String name, @Field("email") String email,
                                            @Field("verified") String verified, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("api/user_exist")
    Call<AccountDetailModel> checkIsUserExist(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/forgot_password")
    Call<RetroForgotPasswordModel> forgotPassword(@Field("email") String email);

    /**
     * Every value here goes as a String, so flags such as free must already be text when passed
     * in; the form carries whatever string the caller gives.
     */
    @FormUrlEncoded
    @POST("api/check_plagiarism")
    Call<PlagModel> checkPlagiarism(@Field("api_key") String apiKey, @Field("data") String data,
                                    @Field("free") String free);

    @FormUrlEncoded
    @POST("api/feedback")
    Call<FeedbackModel> sendUserFeedback(@Field("subject") String subject, @Field("app_id") String appId,
                                         @Field("message") String message, @Field("type") String type,
                                         @Field("email") String email);

    /**
     * The purchase details go as seven separate form fields. purchaseState and purchaseTime are
     * Strings here, so callers convert them before making the call.
     */
    @FormUrlEncoded
    @POST("api/upgrade")
    Call<UpgradeModel> upgradeUser(@Field("api_key") String apiKey, @Field("purchase_token") String purchaseToken,
                                   @Field("purchase_state") String purchaseState, @Field("purchase_time") String purchaseTime,
                                   @Field("package_name") String packageName, @Field("sku") String sku,
                                   @Field("order_id") String orderId);
}
