/*
 * Shows the account screen inside HomeActivity, where each tappable row either opens another
 * activity, starts a share chooser, runs a feedback flow or logs the user out. Taps reach onClick,
 * which branches on the view id registered in init. In the feedback flow, a thumbs dialog sends a
 * like to the in-app review API and a dislike to a comment dialog, whose text is posted to the
 * server through ApiClient. The mActivity field is set in onAttach and cleared in onDetach, so the
 * asynchronous feedback callback can tell whether the fragment is still attached. Logout clears
 * the stored login preferences, opens LoginActivity and finishes the host.
 */
package com.mellenor.plagchecker.fragments.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.HowToUseActivity;
import com.mellenor.plagchecker.activities.LoginActivity;
import com.mellenor.plagchecker.activities.PaymentIssueActivity;
import com.mellenor.plagchecker.activities.PrivacyPolicyActivity;
import com.mellenor.plagchecker.activities.ProfileActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.FeedbackModel;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for every row itself, so one onClick serves all the listeners that init
 * registers.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-null only between onAttach and onDetach; the feedback error callback reads it to decide
     * whether getString can still be called.
     */
    private Activity mActivity;
    private ProgressBar progressBar;
    /**
     * Singleton taken in init, used for toasts and for the email sent with feedback.
     */
    private CommonModel commonModel;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        init(view);
        ((HomeActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(getString(R.string.account));
        return view;
    }

    @Override
    public void onClick(View v) {

        // The ids are all distinct, so at most one branch starts a screen even though the profile
        // check stands apart from the else-if chain.
        int id = v.getId();
        if (id == R.id.profile_profile_tv) {
            startActivity(new Intent(getContext(), ProfileActivity.class));
        }
        if(id == R.id.profile_order_issue_tv) {
            startActivity(new Intent(getContext(), PaymentIssueActivity.class));
        }
        else if(id == R.id.profile_how_to_use_tv) {
            startActivity(new Intent(getContext(), HowToUseActivity.class));
        }
        else if(id == R.id.profile_privacy_tv) {
            startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
        }
        else if(id == R.id.profile_profile_rate_tv) {
            feedbackDialog();
        }
        else if(id == R.id.profile_share_tv) {
            shareApps();
        }
        else if(id == R.id.profile_logout_tv) {
            logoutDialog();
        }
    }

    /**
     * Must run before any tap arrives, since the seven rows have no listener until here; the
     * progress bar is only shown while a review request is pending.
     */
    private void init(View view) {
        view.findViewById(R.id.profile_profile_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_order_issue_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_how_to_use_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_profile_rate_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_share_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_logout_tv).setOnClickListener(this);
        view.findViewById(R.id.profile_privacy_tv).setOnClickListener(this);
        progressBar = view.findViewById(R.id.account_pb);
        commonModel = CommonModel.getInstance(getContext());
    }

    /**
     * Sends a plain-text ACTION_SEND intent through a chooser, so the user picks the receiving app
     * each time.
     */
    private void shareApps() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App link"); // subject makes sense if you want to send an email
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=example.developer"); // content contains the "text" you want to share
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
    }

    /**
     * Each thumb dismisses this dialog right after starting its next step, so only one feedback
     * dialog is on screen at a time.
     */
    private void feedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        @SuppressLint("InflateParams")
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback_thumb, null);
        builder.setView(view);
        ImageView likeIV       = view.findViewById(R.id.dig_feedback_like_iv);
        ImageView dislikeIV   = view.findViewById(R.id.dig_feedback_dislike_iv);

        final AlertDialog dialog=builder.create();
        // A transparent window background lets the layout's own shape show; the animation style is
        // set before show so it applies to the opening.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        likeIV.setOnClickListener(v -> {
            callInAppReview();
            dialog.dismiss();
        });
        dislikeIV.setOnClickListener(v -> {
            dislikeFeedbackDialog();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Not cancelable, so only the send and cancel labels close it; the email fields are hidden
     * because the stored user email is sent instead.
     */
    private void dislikeFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        @SuppressLint("InflateParams")
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback_comment, null);

        builder.setView(view);
        builder.setCancelable(false);

        view.findViewById(R.id.dialog_emailC_tv).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_emailC_et).setVisibility(View.GONE);

        EditText  feedback  = view.findViewById(R.id.dialog_feedbackC_et);
        TextView  sendTV    = view.findViewById(R.id.dialog_feedbackC_send_tv);
        TextView  cancelTV  = view.findViewById(R.id.dialog_feedbackC_cancel_tv);
        final AlertDialog dialog=builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        sendTV.setOnClickListener(v -> {
            String temp = feedback.getText().toString().trim();
            // Length is measured after trimming, so "   too short   " counts as 9 characters and
            // is rejected with a toast while the dialog stays open for editing.
            if(!temp.isEmpty() && temp.length() >= 20) {
                // The untrimmed text is what gets sent, so leading and trailing spaces go to the
                // server as typed.
                sendFeedbackToServer(feedback.getText().toString());
                dialog.dismiss();
            }
            else {
                commonModel.callToast("Feedback is empty or too short");
            }
        });
        cancelTV.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
    private void sendFeedbackToServer(String feedbackS) {
        // The request is queued asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so toasts can be shown directly.
        Call<FeedbackModel> model = ApiClient.getInstance().getApi().sendUserFeedback("Plagiarism checker app","1", feedbackS,"1",commonModel.getUserEmail());
        model.enqueue(new Callback<FeedbackModel>() {
            @Override
            public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {
                if(response.isSuccessful()) {
                        commonModel.callToast("Feedback submitted");
                }
                // getString needs an attached fragment, so this branch checks mActivity first; the
                // success toast goes through commonModel and has no such check.
                if (!response.isSuccessful()) {
                    // The user may have left the screen while the request was pending.
                    if (mActivity == null) return;
                    commonModel.callToast(getString(R.string.service_is_not_working));
                }
            }

            @Override
            public void onFailure(Call<FeedbackModel> call, Throwable t) {
                // Reached on network or conversion errors, where there is no HTTP response at all.
                commonModel.callToast("Failed to submit the feedback");
            }
        });
    }

    /**
     * The progress bar stays visible until the review flow completes; completion does not report
     * whether the user actually left a review.
     */
    private void callInAppReview () {
        progressBar.setVisibility(View.VISIBLE);
        ReviewManager reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> requestReview = reviewManager.requestReviewFlow();
        requestReview.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // launchReviewFlow needs the host activity, so this step relies on the fragment
                // still being attached when the request finishes.
                Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    progressBar.setVisibility(View.INVISIBLE);
                });
            } else {
                // Hides the progress bar on this branch too, so a failed request does not leave
                // the spinner showing.
                progressBar.setVisibility(View.INVISIBLE);
                commonModel.callToast(getString(R.string.some_thing_wrong));
            }
        });
    }
    /**
     * Not cancelable, so the user has to choose sign out or cancel explicitly.
     */
    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        @SuppressLint("InflateParams")
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_log_out, null);

        builder.setView(view);
        builder.setCancelable(false);
        TextView signOutBtn = view.findViewById(R.id.cust_logout_signOut_btn);
        TextView cancelBtn = view.findViewById(R.id.cust_logout_cancel_btn);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        signOutBtn.setOnClickListener(v -> {
            //destroy the session here
            getContext().getSharedPreferences("login_sp", Context.MODE_PRIVATE).edit().clear().apply();
            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
            // The host is finished after LoginActivity starts, so pressing back from the login
            // screen does not return to the account screen.
            getActivity().startActivity(loginIntent);
            getActivity().finish();
            alertDialog.dismiss();
        });
        cancelBtn.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves mActivity null.
        if (context instanceof Activity){
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach see null instead of a stale activity.
        mActivity = null;
    }
}
