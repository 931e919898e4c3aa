/*
 * Starts the launcher screen under Robolectric with native graphics and checks where it routes: to
 * login without a stored session and to home with one. After the looper clock is advanced, the
 * splash has started its next screen. The login window is then drawn into a bitmap and written out
 * as a PNG. With a session, removing the stored user name makes the splash fetch the name before
 * going home. With no active network, it stays put and shows the no-internet toast.
 */
package com.mellenor.plagchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.LoginActivity;
import com.mellenor.plagchecker.activities.SplashActivity;
import com.mellenor.plagchecker.models.others.CommonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** The launcher's start, on a fresh install, and its routes. Writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallShowsTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by one second so that the splash's delayed hand-off runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        View screen = login.getWindow().getDecorView();
        // Draws the decor view into an ARGB bitmap of its laid-out size. compress must report
        // success for the PNG write.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void storedSessionGoesHomeFetchingAMissingName() throws Exception {
        signIn("Jane Doe");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Removing user_name forces the fetch path. waitFor is needed because the splash finishes
        // only after the name has been fetched and stored.
        context().getSharedPreferences("login_sp", 0).edit().remove("user_name").commit();
        SplashActivity fetching = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(fetching::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(fetching).getComponent().getClassName());
        assertEquals("Jane Doe", CommonModel.getInstance(fetching).getUserName());

        context().getSharedPreferences("login_sp", 0).edit().remove("user_name").commit();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles for two seconds and then expects only the toast: the splash does not finish and
        // starts no next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        assertNull(nextStarted(offline));
    }
}
