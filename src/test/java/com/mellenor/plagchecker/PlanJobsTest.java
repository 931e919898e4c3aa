/*
 * Drives the plan, product, payment-issue and result screens under Robolectric and checks what
 * users see and where they are sent. Tests sign a user in through the shared base class, build
 * activities, tap views and idle the main looper so that posted work and dialogs settle before
 * asserting on toasts, dialogs and started intents. Purchases are fed straight into the screens'
 * onPurchasesUpdated with a fixed OK result and a purchase built from JSON, so no store purchase
 * flow ever runs. Writing "premium" into the "login_sp" shared preferences switches a signed-in
 * user to premium partway through a test.
 */
package com.mellenor.plagchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.PaymentIssueActivity;
import com.mellenor.plagchecker.activities.ProductActivity;
import com.mellenor.plagchecker.activities.ProfileActivity;
import com.mellenor.plagchecker.activities.RefreshActivity;
import com.mellenor.plagchecker.activities.ResultActivity;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.fragments.home.PlanFragment;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.skyhope.showmoretextview.ShowMoreTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Plans and buying, the payment issue ticket, ads; the store's stand-in answers unpaid. */
public class PlanJobsTest extends AppTestCase {

    /**
     * Shared billing result passed with every purchase update. Only its response code is set, so
     * each screen sees a successful update.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    /**
     * Toast the payment-issue screen is expected to show once a ticket goes through. Both ticket
     * tests wait for exactly this text.
     */
    private static final String ANSWER = "Submitted to Acme Team we will contact you soon";

    /** A purchase as the store hands it over; only test code makes one. */
    private static List<Purchase> bought(String plan, int state, boolean acknowledged) throws Exception {
        // Builds one purchase from the JSON form the billing library parses. The plan name fills
        // both the middle of the product id and the token, state is the raw purchaseState number,
        // and acknowledged sets the flag. For example, plan "yearly" gives a product id ending in
        // ".yearly.basicnewsub" and the token "token-yearly".
        return Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"com.mellenor.plagchecker\","
                + "\"productId\":\"com.mellenor.plagiarismchecker." + plan + ".basicnewsub\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + plan + "\",\"acknowledged\":" + acknowledged + "}", "sig"));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks, posted callbacks and dialog shows
        // have finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // Clicks and then idles, because click handlers that post work would otherwise not have
        // run when the caller asserts.
        view.performClick();
        idle();
    }

    /** Checks the plan prices from the store and that the manage buttons open the store pages. */
    private static void assertPlans(Activity screen, int monthly, int yearly, int manageMonthly, int manageYearly) {
        Button buyYearly = screen.findViewById(yearly);
        // The enabled yearly button is taken as the sign that store prices have arrived. Neither
        // label is read before that.
        waitFor(buyYearly::isEnabled);
        assertEquals("Buy $4.99USD", ((Button) screen.findViewById(monthly)).getText().toString());
        assertEquals("Buy $39.99USD", buyYearly.getText().toString());
        // Each manage button must start an ACTION_VIEW intent whose data is the matching
        // subscription page from the string resources.
        tap(screen.findViewById(manageMonthly));
        Intent page = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(screen.getString(R.string.montly_subscription_url), page.getDataString());
        tap(screen.findViewById(manageYearly));
        assertEquals(screen.getString(R.string.yearly_subscription_url), nextStarted(screen).getDataString());
    }

    private static void assertUpgradeSent(Intent refresh, String confirmed) {
        // A handled purchase must hand off to RefreshActivity with the extra subscribe_sub, whose
        // value is its own key. It must also show "Purchase done" first and then the plan-specific
        // confirmation as the latest toast.
        assertEquals(RefreshActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("subscribe_sub", refresh.getStringExtra("subscribe_sub"));
        assertTrue(ShadowToast.showedToast("Purchase done"));
        assertEquals(confirmed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plansShowStorePricesAndABoughtPlanIsSentForUpgrade() throws Exception {
        // Reaches the plans three ways: through the word-limit dialog, through the upgrade sheet
        // shown when queries are used up, and through the plans tab. It then feeds a purchase to
        // the plans fragment.
        AccountDetailModel account = signIn("Plan User");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The word-limit dialog offers the plans to a free user over 1000 words.
        ((EditText) home.findViewById(R.id.hf_content_et)).setText(String.join(" ", Collections.nCopies(1001, "word")));
        tap(home.findViewById(R.id.hf_check_btn));
        // Kept so that the later wait can tell the upgrade sheet apart from this dialog.
        Dialog limit = ShadowDialog.getLatestDialog();
        tap(limit.findViewById(R.id.cust_word_upgrade_btn));
        assertEquals(ProductActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Queries used up: the check shows the upgrade sheet, which offers the plans too.
        for (int i = 0; i < 5; i++) {
            // Spends the queries directly through the API client with five calls, so the next
            // check made in the app meets a used-up quota.
            ApiClient.getInstance().getApi().checkPlagiarism(account.getApi_key(), "A sentence to use up the queries.", "true").execute();
        }
        tap(home.findViewById(R.id.hf_check_btn));
        // Continuing past the word-limit dialog runs the check, which then opens a different
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cust_word_continue_tv));
        // The sheet appears only after the check completes, so the test waits until the latest
        // dialog is a new, showing one rather than limit.
        waitFor(() -> ShadowDialog.getLatestDialog() != limit && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cust_bs_upgrade_btn));
        assertEquals(ProductActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        tap(home.findViewById(R.id.nav_plans));
        assertPlans(home, R.id.mPlan_choose_btn, R.id.yPlan_choose_btn, R.id.mManage_app_sub_btn, R.id.yManage_app_sub_btn);
        // The store's flow ends without a purchase: nothing changes.
        tap(home.findViewById(R.id.mPlan_choose_btn));
        // The toast queue and the started-activity queue are both empty.
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted(home));

        // The plans tab lives in home_container_fl, so the fragment is fetched from there and a
        // purchase is fed to it directly.
        PlanFragment plans = (PlanFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container_fl);
        // A purchased, unacknowledged monthly order is the case the fragment acts on: home
        // finishes and the refresh intent is started.
        plans.onPurchasesUpdated(OK, bought("monthly", Purchase.PurchaseState.PURCHASED, false));
        waitFor(home::isFinishing);
        Intent refresh = nextStarted(home);
        assertUpgradeSent(refresh, "Monthly subscription confirmed");
        // The stand-in refuses the upgrade: the refresh finds the account still free.
        RefreshActivity refreshing = start(RefreshActivity.class, refresh);
        waitFor(refreshing::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(refreshing).getComponent().getClassName());
        // The premium flag read back through CommonModel is "0", the free value.
        assertEquals("0", CommonModel.getInstance(refreshing).getIsUserPremium());
    }

    @Test
    public void productScreenHandlesOnlyNewPurchasesOfItsPlans() throws Exception {
        signIn("Product User");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        tap(profile.findViewById(R.id.profile_upgrade_layout));
        ProductActivity product = start(ProductActivity.class, nextStarted(profile));
        assertPlans(product, R.id.pmPlan_choose_btn, R.id.pyPlan_choose_btn, R.id.pmManage_app_sub_btn, R.id.pyManage_app_sub_btn);

        // Neither update below leads to a toast. The first is a lifetime product, which is not one
        // of this screen's plans. The second has purchase state 2 rather than PURCHASED.
        product.onPurchasesUpdated(OK, bought("lifetime", Purchase.PurchaseState.PURCHASED, false));
        product.onPurchasesUpdated(OK, bought("monthly", 2, false));
        idle();
        assertNull(ShadowToast.getLatestToast());
        // An already acknowledged monthly purchase only toasts "Purchase done". Exactly one toast
        // appears and no activity is started.
        product.onPurchasesUpdated(OK, bought("monthly", Purchase.PurchaseState.PURCHASED, true));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Purchase done", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(product));

        // A new yearly purchase is sent for upgrade. Unlike the plans fragment, the product screen
        // does not finish afterwards.
        product.onPurchasesUpdated(OK, bought("yearly", Purchase.PurchaseState.PURCHASED, false));
        // Peeks instead of taking, so the intent stays queued for assertUpgradeSent to read.
        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        assertUpgradeSent(nextStarted(product), "Yearly subscription confirmed");
        assertFalse(product.isFinishing());
    }

    /**
     * Opens the payment-issue screen from the account tab of home.
     */
    private static PaymentIssueActivity openPaymentIssue() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.nav_account));
        tap(home.findViewById(R.id.profile_order_issue_tv));
        PaymentIssueActivity issue = start(PaymentIssueActivity.class, nextStarted(home));
        // A non-empty sku field marks that the form has been filled with the order data.
        waitFor(() -> ((TextView) issue.findViewById(R.id.pia_skuId_et)).length() > 0);
        return issue;
    }

    private static void submitShows(PaymentIssueActivity issue, String toast) {
        // Resets first, so that a toast left from an earlier submit cannot satisfy the wait.
        ShadowToast.reset();
        tap(issue.findViewById(R.id.pia_submit_btn));
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /**
     * Native graphics let the show-more text view lay out real lines, so its line count can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paymentIssueTicketCarriesTheStoreOrdersAndIsSent() throws Exception {
        signIn("Ticket User");
        PaymentIssueActivity issue = openPaymentIssue();
        int[] fields = {R.id.pia_oderId_et, R.id.pia_purchaseState_et, R.id.pia_purchaseTime_et, R.id.pia_packageName_et, R.id.pia_skuId_et};
        for (int field : fields) {
            // With no stored orders each field reads "NULL,NULL". Each field is cleared so that
            // only the refresh below can fill it again.
            assertEquals("NULL,NULL", ((EditText) issue.findViewById(field)).getText().toString());
            ((EditText) issue.findViewById(field)).setText("");
        }
        tap(issue.findViewById(R.id.pia_refresh_tv));
        waitFor(() -> ((TextView) issue.findViewById(R.id.pia_skuId_et)).length() > 0);
        for (int field : fields) {
            assertEquals("NULL,NULL", ((EditText) issue.findViewById(field)).getText().toString());
        }

        ShowMoreTextView more = issue.findViewById(R.id.text_view_show_more);
        // The collapsed text is three lines ending in the "... more" label. Clicking its first
        // clickable span expands it, and the text then ends with the "less" label.
        assertEquals(3, more.getLineCount());
        assertTrue(more.getText().toString().endsWith("... more"));
        Spanned collapsed = (Spanned) more.getText();
        collapsed.getSpans(0, collapsed.length(), ClickableSpan.class)[0].onClick(more);
        idle();
        assertTrue(more.getLineCount() > 3);
        assertTrue(more.getText().toString().endsWith("Reload orders to read them again. less"));

        ((EditText) issue.findViewById(R.id.pia_email_et)).setText("buyer@mail.example");
        ((EditText) issue.findViewById(R.id.pia_desc_et)).setText("Paid for the monthly plan, still free.");
        // With a well-formed email and a description added, the ticket goes through.
        submitShows(issue, ANSWER);
    }

    @Test
    public void paymentFormIsValidatedInOrderAndPremiumUsersConfirmFirst() throws Exception {
        signIn("Form User");
        PaymentIssueActivity issue = openPaymentIssue();
        int[] fields = {R.id.pia_email_et, R.id.pia_oderId_et, R.id.pia_purchaseState_et, R.id.pia_purchaseTime_et, R.id.pia_packageName_et, R.id.pia_skuId_et};
        String[] bad = {"a@b.c", "12345", "", "1234", "pkg", ""};
        String[] good = {"buyer@mail.example", "GPA.1234", "PURCHASED", "12345", "com.mellenor.plagchecker", "monthly"};
        String[] toasts = {"Email format is not valid", "Invalid or empty order id", "Invalid or empty purchase state",
                "Invalid or empty purchase time", "Invalid or empty package name", "Invalid or empty sku id"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) issue.findViewById(fields[i])).setText(bad[i]);
        }
        // The fields are checked in form order. Each submit names the first bad field, also shows
        // "Invalid user data", and that field is then fixed for the next round.
        for (int i = 0; i < fields.length; i++) {
            submitShows(issue, toasts[i]);
            assertTrue(ShadowToast.showedToast("Invalid user data"));
            ((EditText) issue.findViewById(fields[i])).setText(good[i]);
        }

        // Writes premium "1" straight into login_sp, so that the next submit asks for confirmation
        // first.
        context().getSharedPreferences("login_sp", Context.MODE_PRIVATE).edit().putString("premium", "1").commit();
        ShadowToast.reset();
        tap(issue.findViewById(R.id.pia_submit_btn));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and sends nothing, so no toast appears.
        tap(confirm.getButton(Dialog.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        tap(issue.findViewById(R.id.pia_submit_btn));
        // Confirming sends the ticket.
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitFor(() -> ShadowToast.showedToast(ANSWER));
    }

    private static ResultActivity openResult(String apiKey) {
        // Inserts a report row for the user's API key and opens the result screen on that row's
        // id. The long id returned by insert is narrowed to int for the extra.
        long id = database.getInstance(context()).dbDAO().insert(new RoomDbModel(apiKey, "A checked text.", 40, 10, 60, "2024-01-01"));
        return start(ResultActivity.class, new Intent(context(), ResultActivity.class).putExtra("report_id", (int) id));
    }

    @Test
    public void freeUsersSeeBannersAndPremiumUsersNone() throws Exception {
        AccountDetailModel account = signIn("Ads User");
        ResultActivity result = openResult(account.getApi_key());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // For a free user, both banner containers are visible and each holds an AdView as its
        // first child.
        for (FrameLayout banner : new FrameLayout[]{result.findViewById(R.id.resultAct_ad_view_container), profile.findViewById(R.id.profile_ad_view_container)}) {
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(com.google.android.gms.ads.AdView.class, banner.getChildAt(0).getClass());
        }
        // No interstitial has loaded: leaving the result just closes it.
        result.onBackPressed();
        idle();
        assertTrue(result.isFinishing());
        assertNull(nextStarted(result));
        // Closing the result screen starts no activity and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Setting premium in the preferences and rebuilding both screens hides their banner
        // containers.
        context().getSharedPreferences("login_sp", Context.MODE_PRIVATE).edit().putString("premium", "1").commit();
        result = openResult(account.getApi_key());
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.resultAct_ad_view_container).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_ad_view_container).getVisibility());
    }
}
