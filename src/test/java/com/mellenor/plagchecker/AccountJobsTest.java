package com.mellenor.plagchecker;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.LoginActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J2 log in. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void logInSavesTheAccountAndOpensHome() throws Exception {
        AccountDetailModel account = register("Jane Doe");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lf_email_et)).setText(account.getUser_email());
        ((EditText) login.findViewById(R.id.lf_password_et)).setText("secret1");
        login.findViewById(R.id.lf_signIn_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Jane Doe", CommonModel.getInstance(login).getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        AccountDetailModel account = register("Jane Doe");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lf_email_et)).setText(account.getUser_email());
        ((EditText) login.findViewById(R.id.lf_password_et)).setText("wrong");
        login.findViewById(R.id.lf_signIn_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
    }
}
