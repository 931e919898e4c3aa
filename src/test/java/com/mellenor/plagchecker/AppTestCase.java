package com.mellenor.plagchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.PlagServer;

/**
 * Runs the app under Robolectric against the server's stand-in, started once on loopback; the
 * app's ApiClient is pointed at it by its base-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        synchronized (System.class) {
            if (System.getProperty("plagchecker.base_url") == null) {
                try {
                    System.setProperty("plagchecker.base_url", PlagServer.start(0));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static int users;

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, as the app's server answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new account on the server's stand-in through the app's own API. */
    protected static AccountDetailModel register(String name) throws java.io.IOException {
        String email = "user" + (++users) + "." + System.nanoTime() + "@mail.example";
        return ApiClient.getInstance().getApi().registerUser(name, email, "secret1", "true", "Android").execute().body();
    }

    /** Signs a new account in, as the login screen leaves it. */
    protected static AccountDetailModel signIn(String name) throws java.io.IOException {
        AccountDetailModel account = register(name);
        CommonModel.getInstance(context()).saveUserInformationToSp(account);
        return account;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
