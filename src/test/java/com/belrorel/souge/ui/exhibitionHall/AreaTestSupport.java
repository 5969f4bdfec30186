package com.belrorel.souge.ui.exhibitionHall;

import android.os.Looper;

import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.utils.Utils;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * What the screen tests of the exhibition-hall, forum and article areas share: the process state
 * that the application sets up (task manager, Utils context), the cleared stand-in server, and
 * waiting for answers that come back on Rx's io threads and are delivered on the main looper.
 */
public final class AreaTestSupport {

    private AreaTestSupport() {
    }

    public static SougeServer start() throws Exception {
        return com.belrorel.souge.ui.home.ScreenTestSupport.start();
    }

    /** Signed in as the login screen leaves it: only the user key is needed by these requests. */
    public static void signIn(String key) {
        SGTXTaskManager.getInstance().setKey(key);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets everything already posted to the main looper run. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
