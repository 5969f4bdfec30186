package com.belrorel.souge.ui.live;

import android.app.Application;
import android.os.Looper;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.utils.Utils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the live screens' tests share: the process state that SougeApplication sets up (task manager,
 * Utils context), the cleared stand-in server, a signed-in user, and waiting for answers delivered on
 * the main looper.
 */
public final class LiveTestSupport {

    private LiveTestSupport() {
    }

    /** A plain screen to show the live room's dialogs and panels over, as the live activities are. */
    public static class HostScreen extends RxAppCompatActivity {
    }

    public static HostScreen hostScreen() {
        ActivityController<HostScreen> controller = Robolectric.buildActivity(HostScreen.class);
        controller.get().setTheme(R.style.AppTheme);
        HostScreen screen = controller.setup().get();
        // listed as BaseActivity lists a created screen, so that the next test's start closes it (and its
        // dialogs leave EventBus); the current screen, as BaseActivity reports it when it resumes
        SGTXTaskManager.getInstance().onCreate(screen);
        SGTXTaskManager.getInstance().onResume(screen);
        return screen;
    }

    public static SougeServer start() throws Exception {
        SougeServer server = com.belrorel.souge.ui.home.ScreenTestSupport.start();
        return server;
    }

    public static User login(String uid, String nickName, String key) {
        User user = new User();
        user.uid = uid;
        user.nickName = nickName;
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey(key);
        return user;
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
