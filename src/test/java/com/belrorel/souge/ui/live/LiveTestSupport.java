package com.belrorel.souge.ui.live;

import android.os.Looper;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.utils.Utils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.robolectric.Robolectric;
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
        return com.belrorel.souge.ui.home.ScreenTestSupport.start();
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

    /**
     * On each tab of the screen's indicator in turn, the row that shows the given word (one word a tab) has
     * its picture (R.id.img) beside the word, not above it.
     */
    public static void assertEachTabsRowHasItsPictureBeside(android.app.Activity activity, String... words) {
        for (int tab = 0; tab < words.length; tab++) {
            String word = words[tab];
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            ((com.shizhefei.view.indicator.FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(tab).performClick();
            org.junit.Assert.assertTrue(waitUntil(() -> {
                found.clear();
                activity.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown() && found.get(0).getWidth() > 0;
            }));
            android.view.View text = found.get(0), row = text;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (android.view.View) row.getParent();
            }
            android.view.View img = row.findViewById(R.id.img);
            android.graphics.Rect at = new android.graphics.Rect(0, 0, 1, 1);
            ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(text, at);
            org.junit.Assert.assertTrue(img.getRight() <= at.left && at.top < img.getBottom());
        }
    }

    /** Each view stands left of the next on one line (rows and cards that stood stacked). */
    public static void assertOnOneLine(android.view.View root, int... ids) {
        for (int i = 1; i < ids.length; i++) {
            android.graphics.Rect before = where(root, ids[i - 1]), next = where(root, ids[i]);
            org.junit.Assert.assertTrue(before.right <= next.left && next.top < before.bottom && before.top < next.bottom);
        }
    }

    /** The view lowerId stands wholly under the view upperId (in their window). */
    public static void assertBelow(android.view.View root, int upperId, int lowerId) {
        org.junit.Assert.assertTrue(where(root, lowerId).top >= where(root, upperId).bottom);
    }

    private static android.graphics.Rect where(android.view.View root, int id) {
        android.view.View view = root.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
