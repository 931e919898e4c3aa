/*
 * Drives the account screens end to end under Robolectric against the PlagServer that AppTestCase
 * starts on loopback. Tests register or sign in a fresh account, type into a screen's fields and
 * click its buttons. They then idle the main looper until the server's answer shows up as a
 * finished activity, a toast, a changed visibility or a value saved in CommonModel. A launched
 * screen is read back with nextStarted, which pops the activity's next started intent, so every
 * opened call uses up one intent and the following call sees the next. The preferences file named
 * login_sp is where tests plant or check keys such as premium and api_key.
 */
package com.mellenor.plagchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenor.plagchecker.activities.ForgotPasswordActivity;
import com.mellenor.plagchecker.activities.HelpActivity;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.HowToUseActivity;
import com.mellenor.plagchecker.activities.LoginActivity;
import com.mellenor.plagchecker.activities.PaymentIssueActivity;
import com.mellenor.plagchecker.activities.PrivacyPolicyActivity;
import com.mellenor.plagchecker.activities.ProductActivity;
import com.mellenor.plagchecker.activities.ProfileActivity;
import com.mellenor.plagchecker.activities.RefreshActivity;
import com.mellenor.plagchecker.activities.SearchUserActivity;
import com.mellenor.plagchecker.activities.SignUpActivity;
import com.mellenor.plagchecker.activities.SplashActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, signing up, finding an account, the home sections, refreshing it, profile, account menu. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void logInSavesTheAccountAndOpensHome() throws Exception {
        // register gives every account the password "secret1" and a unique email, built from a
        // counter and nanoTime, so the password typed below has to match it.
        AccountDetailModel account = register("Jane Doe");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lf_email_et)).setText(account.getUser_email());
        ((EditText) login.findViewById(R.id.lf_password_et)).setText("secret1");
        // The click sends the login request; the activity finishes itself only once the server's
        // answer arrives, which waitFor waits out by idling the looper.
        login.findViewById(R.id.lf_signIn_btn).performClick();
        waitFor(login::isFinishing);
        // HomeActivity must be the first intent the login screen started, as opened pops only one.
        assertEquals(HomeActivity.class.getName(), opened(login));
        // The name is the one sent to register, so it reaches CommonModel from the server's
        // answer.
        assertEquals("Jane Doe", CommonModel.getInstance(login).getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        AccountDetailModel account = register("Jane Doe");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lf_email_et)).setText(account.getUser_email());
        ((EditText) login.findViewById(R.id.lf_password_et)).setText("wrong");
        login.findViewById(R.id.lf_signIn_btn).performClick();
        // The toast appears only after the server answers, so the wait is on any toast at all; the
        // expected text is the server's own error message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsRefusedWithAToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three refused pairs: empty email, empty password, and both fields holding only spaces,
        // which the screen must also treat as empty.
        for (String[] fields : new String[][] {{"", "secret1"}, {"a@mail.example", ""}, {" ", "  "}}) {
            ((EditText) login.findViewById(R.id.lf_email_et)).setText(fields[0]);
            ((EditText) login.findViewById(R.id.lf_password_et)).setText(fields[1]);
            // toastAfterClick waits for a toast beyond the current count, so each pass waits for
            // its own toast even though every pass shows the same text.
            assertEquals(login.getString(R.string.emai_or_pass_empty), toastAfterClick(login, R.id.lf_signIn_btn));
        }
        // None of the three refused attempts started another screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void googleAccountSignsUpAndOpensHome() {
        // nanoTime makes the address new on every run, so the server has never seen it.
        String email = "jane" + System.nanoTime() + "@gmail.example";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lf_google_fl).performClick();
        // The Google button starts an account picker; its intent is taken here and answered below
        // with RESULT_OK and KEY_ACCOUNT_NAME.
        Intent picker = nextStarted(login);
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), opened(login));
        assertEquals(email.split("@")[0], CommonModel.getInstance(login).getUserName());
        assertEquals(email, CommonModel.getInstance(login).getUserEmail());
    }

    @Test
    public void answersAfterTheLoginScreenClosedAreSavedAndOpenNothing() throws Exception {
        AccountDetailModel account = register("Lee Leaving");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.lf_email_et)).setText(account.getUser_email());
        ((EditText) screen.get().findViewById(R.id.lf_password_et)).setText("secret1");
        screen.get().findViewById(R.id.lf_signIn_btn).performClick();
        // The screen is destroyed before the server answers, so the answer lands on a dead
        // activity.
        screen.pause().stop().destroy();
        // With the activity gone, the saved name is read through the application context; it must
        // still arrive.
        waitFor(() -> "Lee Leaving".equals(CommonModel.getInstance(context()).getUserName()));
        // A null here means the late answer opened no screen.
        assertNull(nextStarted(screen.get()));

        // The same for a Google account picked on the sign-up tab.
        String email = "lee" + System.nanoTime() + "@gmail.example";
        // A new controller is needed because the first screen was destroyed.
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.suf_google_fl).performClick();
        Intent picker = nextStarted(screen.get());
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        screen.pause().stop().destroy();
        waitFor(() -> email.equals(CommonModel.getInstance(context()).getUserEmail()));
        assertNull(nextStarted(screen.get()));
    }

    @Test
    public void signUpSavesTheKeyAndRestartsAtTheSplash() {
        String email = "new" + System.nanoTime() + "@mail.example";
        SignUpActivity signUp = signUp("New User", email);
        waitFor(signUp::isFinishing);
        assertEquals(SplashActivity.class.getName(), opened(signUp));
        // The API key saved after sign-up must not be empty.
        assertFalse(CommonModel.getInstance(signUp).getUserAPIKey().isEmpty());

        // Signing up a second time with the same email must be refused by the server.
        SignUpActivity again = signUp("Other", email);
        // The threshold relies on the first sign-up having shown one toast, so a count above one
        // means this attempt's answer has come.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("An account with this email already exists", ShadowToast.getTextOfLatestToast());
        // The refused screen stays open, which is why its views can still be used below.
        assertFalse(again.isFinishing());

        Spanned privacy = (Spanned) ((TextView) again.findViewById(R.id.signUp_privacy_tv)).getText();
        // getSpans returns the spans overlapping characters 32 to 46; the next line checks the
        // first of them covers exactly "Privacy Policy", which is 46 − 32 = 14 characters long.
        ClickableSpan link = privacy.getSpans(32, 46, ClickableSpan.class)[0];
        assertEquals("Privacy Policy", privacy.subSequence(privacy.getSpanStart(link), privacy.getSpanEnd(link)).toString());
        // Calling onClick on the span itself is how the link tap is simulated.
        link.onClick(again.findViewById(R.id.signUp_privacy_tv));
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(again));
    }

    @Test
    public void helpFindsTheAccount() throws Exception {
        AccountDetailModel account = register("Jane Doe");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lf_help_tv).performClick();
        // start builds each next screen from the intent its caller launched, so the help chain
        // runs as a user would walk it.
        HelpActivity help = start(HelpActivity.class, nextStarted(login));
        help.findViewById(R.id.help_find_account_btn).performClick();
        SearchUserActivity search = start(SearchUserActivity.class, nextStarted(help));
        EditText email = search.findViewById(R.id.su_email_et);

        email.setText("jane.mail.example");
        // An address with no "@" is refused by its format.
        assertEquals("Email format not valid", toastAfterClick(search, R.id.su_search_btn));
        email.setText("nobody" + System.nanoTime() + "@mail.example");
        search.findViewById(R.id.su_search_btn).performClick();
        // An unknown email reveals the not-found layout and keeps the forgot-password layout
        // hidden.
        waitFor(() -> search.findViewById(R.id.su_emailNotExist_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.su_forgotPassword_ll).getVisibility());
        email.setText(account.getUser_email());
        search.findViewById(R.id.su_search_btn).performClick();
        // A registered email reveals the forgot-password layout instead.
        waitFor(() -> search.findViewById(R.id.su_forgotPassword_ll).getVisibility() == View.VISIBLE);

        search.findViewById(R.id.su_forgotPassword_btn).performClick();
        // The two buttons' intents are popped in click order.
        assertEquals(ForgotPasswordActivity.class.getName(), opened(search));
        search.findViewById(R.id.su_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), opened(search));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        AccountDetailModel account = register("Jane Doe");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.fp_email_et);
        email.setText(account.getUser_email());
        // The server's reply names the address the link was sent to.
        assertEquals("Password reset link sent to " + account.getUser_email(), toastAfterClick(forgot, R.id.fp_send_btn));
        email.setText("nobody" + System.nanoTime() + "@mail.example");
        assertEquals("No account found with this email", toastAfterClick(forgot, R.id.fp_send_btn));
    }

    @Test
    public void refreshSavesTheDetailsAndGoesHome() throws Exception {
        signIn("Jane Doe");
        // Planting "stale" means the "0" checked below can only come from what the refresh saved.
        context().getSharedPreferences("login_sp", 0).edit().putString("premium", "stale").commit();
        RefreshActivity refresh = start(RefreshActivity.class, refreshIntent());
        waitFor(refresh::isFinishing);
        // The greeting has no space after the comma.
        assertEquals("Hey,Jane Doe", ((TextView) refresh.findViewById(R.id.refresh_userName_tv)).getText().toString());
        assertEquals("We are going to upgrade you from free to premium",
                ((TextView) refresh.findViewById(R.id.refresh_displayMsg_tv)).getText().toString());
        assertEquals("0", CommonModel.getInstance(refresh).getIsUserPremium());
        assertEquals(HomeActivity.class.getName(), opened(refresh));

        // An unknown key makes the refresh fail: refresh_tv is shown and no screen opens.
        context().getSharedPreferences("login_sp", 0).edit().putString("api_key", "unknown").commit();
        RefreshActivity failing = start(RefreshActivity.class, refreshIntent());
        waitFor(() -> failing.findViewById(R.id.refresh_tv).getVisibility() == View.VISIBLE);
        assertNull(nextStarted(failing));
    }

    @Test
    public void profileShowsTheAccountAndItsInitials() throws Exception {
        AccountDetailModel account = signIn("Jane Doe");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile fills its fields after a server answer, so the test waits until the email
        // field shows the account's address.
        waitFor(() -> text(profile, R.id.profile_email_et).equals(account.getUser_email()));
        assertEquals("Jane Doe", text(profile, R.id.profile_name_tv));
        // "Jane Doe" gives the initials "JD", one letter per word.
        assertEquals("JD", text(profile, R.id.profile_name_short_tv));
        assertEquals("0/5", text(profile, R.id.profile_counter_tv));
        assertEquals(account.getApi_key(), text(profile, R.id.profile_api_et));
        profile.findViewById(R.id.profile_upgrade_layout).performClick();
        assertEquals(ProductActivity.class.getName(), opened(profile));

        AccountDetailModel single = signIn("cher");
        ProfileActivity oneWord = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits on the API key field, since the one-word name gives no known full initials to wait
        // for.
        waitFor(() -> text(oneWord, R.id.profile_api_et).equals(single.getApi_key()));
        // For the one-word name "cher" only the capital first letter is pinned.
        assertTrue(text(oneWord, R.id.profile_name_short_tv).startsWith("C"));
    }

    @Test
    public void homeSectionsSwitchWithTheActionBarTitle() throws Exception {
        signIn("Jane Doe");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.home), home.getSupportActionBar().getTitle());
        int[] items = {R.id.nav_reports, R.id.nav_plans, R.id.nav_account, R.id.nav_home};
        int[] titles = {R.string.reports, R.string.sub_plan, R.string.account, R.string.home};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // Idling the looper lets the section switch finish before the title is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(home.getString(titles[i]), home.getSupportActionBar().getTitle());
        }
        // The loop ends on the home item, so the editor must be shown again.
        assertTrue(home.findViewById(R.id.hf_content_et).isShown());
    }

    @Test
    public void accountMenuOpensItsScreensSharesAndLogsOut() throws Exception {
        signIn("Jane Doe");
        HomeActivity home = accountSection();
        int[] items = {R.id.profile_profile_tv, R.id.profile_order_issue_tv, R.id.profile_how_to_use_tv, R.id.profile_privacy_tv};
        Class<?>[] screens = {ProfileActivity.class, PaymentIssueActivity.class, HowToUseActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // Each click's intent is popped in order, so the screens line up with the items.
            assertEquals(screens[i].getName(), opened(home));
        }
        // Both screens are also built directly with a null intent and must show their window.
        assertTrue(start(HowToUseActivity.class, null).getWindow().getDecorView().isShown());
        assertTrue(start(PrivacyPolicyActivity.class, null).getWindow().getDecorView().isShown());

        home.findViewById(R.id.profile_share_tv).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        home.findViewById(R.id.profile_logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cust_logout_signOut_btn).performClick();
        // Confirming sign-out empties login_sp entirely, opens the login screen and finishes home.
        assertTrue(home.getSharedPreferences("login_sp", 0).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingReviewsOrSendsFeedbackOfTwentyCharacters() throws Exception {
        signIn("Jane Doe");
        HomeActivity home = accountSection();
        home.findViewById(R.id.profile_profile_rate_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_like_iv).performClick();
        // The progress bar is visible while the like is being sent and becomes INVISIBLE, not
        // GONE, once the answer arrives.
        assertEquals(View.VISIBLE, home.findViewById(R.id.account_pb).getVisibility());
        waitFor(() -> home.findViewById(R.id.account_pb).getVisibility() == View.INVISIBLE);

        home.findViewById(R.id.profile_profile_rate_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_dislike_iv).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        EditText feedback = comment.findViewById(R.id.dialog_feedbackC_et);
        // "only nineteen chars" is 19 characters; padded with spaces it is 25 but still refused,
        // so the length is counted without the outer spaces.
        for (String tooShort : new String[] {"", "only nineteen chars", "   only nineteen chars   "}) {
            feedback.setText(tooShort);
            assertEquals("Feedback is empty or too short", toastAfterClick(comment, R.id.dialog_feedbackC_send_tv));
        }
        // After the refusals the comment dialog stays open.
        assertTrue(comment.isShowing());
        // "twenty characters ok" is exactly 20 characters, the shortest length accepted.
        feedback.setText("twenty characters ok");
        assertEquals("Feedback submitted", toastAfterClick(comment, R.id.dialog_feedbackC_send_tv));
        assertFalse(comment.isShowing());
    }

    /**
     * Only clicks sign-up; callers do the waiting on whatever answer they expect.
     */
    private static SignUpActivity signUp(String name, String email) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.signUp_fullName_et)).setText(name);
        ((EditText) signUp.findViewById(R.id.signUp_email_et)).setText(email);
        ((EditText) signUp.findViewById(R.id.signUp_password_et)).setText("secret1");
        signUp.findViewById(R.id.signUp_signUp_btn).performClick();
        return signUp;
    }

    private static Intent refreshIntent() {
        return new Intent(context(), RefreshActivity.class).putExtra("subscribe_sub", true)
                .putExtra("request_coming_from", "home_activity");
    }

    private static HomeActivity accountSection() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_account).performClick();
        // Waits until the account section's views are in the hierarchy, so callers can click them.
        waitFor(() -> home.findViewById(R.id.profile_profile_tv) != null);
        return home;
    }

    private static String opened(Activity activity) {
        // nextStarted returns null when nothing was started, so this then fails with a
        // NullPointerException rather than an assertion.
        return nextStarted(activity).getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast it brings, perhaps after a server answer. */
    private static String toastAfterClick(Object window, int id) {
        // The count is taken before the click, so an earlier toast with the same text cannot end
        // the wait.
        int shown = ShadowToast.shownToastCount();
        (window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id)).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
