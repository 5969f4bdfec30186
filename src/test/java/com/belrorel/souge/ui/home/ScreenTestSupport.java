package com.belrorel.souge.ui.home;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests of the home/user/game areas share: the app-wide state that SougeApplication
 * sets up (task manager, Utils context) and the stand-in server; waiting for answers that come back
 * on Rx's io threads and are delivered on the main looper.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Sets up the process state as the application does, and returns the cleared shared server. */
    public static SougeServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application class's static part: the refresh layouts' default header and footer.
        Class.forName("com.belrorel.souge.SougeApplication", true, ScreenTestSupport.class.getClassLoader());
        Utils.init(app);
        SGTXTaskManager.getInstance().setApplication(app);
        // signed out of IM until a test signs in (an earlier test's token stays in the singleton)
        SGTXTaskManager.getInstance().setRongyunToken(null);
        SougeServer server = SougeServer.shared();
        server.reset();
        return server;
    }

    /** Signs a user in as the login screen leaves it: the user stored, the key kept. */
    public static void login(String uid, String nickName, String key) {
        User user = new User();
        user.uid = uid;
        user.nickName = nickName;
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey(key);
    }

    /** A plain app-themed activity that is the current context, as the app's screens (BaseActivity) are. */
    public static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        SGTXTaskManager.getInstance().setCurrentContext(controller.get());
        return controller.get();
    }

    /** Shows a tab fragment in a plain app-themed activity, as a tab host would (visible at once). */
    public static <F extends Fragment> F show(F fragment) {
        AppCompatActivity host = host();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
