package com.belrorel.souge.ui.home;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests of the home/user/game areas share: the app-wide state that SougeApplication
 * sets up (task manager, Utils context) and the stand-in server; waiting for answers that come back
 * on Rx's io threads and are delivered on the main looper.
 */
public final class ScreenTestSupport {

    /** The plain host activities that host() made (the app's own screens are in its task manager). */
    private static final java.util.List<android.app.Activity> HOSTS = new java.util.ArrayList<>();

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
        // nowhere until a test gives the phone its place (Phone.addPlace), as it has no cameras until one adds them
        com.baidu.location.LocationClient.setPlace(0, 0, null);
        forgetEarlierTests();
        drainEarlierTests(app);
        SougeServer server = SougeServer.shared();
        server.reset();
        return server;
    }

    /**
     * What earlier tests leave in statics. The fast-click guards keep the last click's time in a
     * static; Robolectric starts each test's clock anew, so an earlier test's click would make this
     * test's clicks look too fast.
     */
    private static void forgetEarlierTests() throws Exception {
        // the SDKs' crash reporter (Bugly, started by an earlier test's initSDK) ends the process
        // on any uncaught error
        Thread.setDefaultUncaughtExceptionHandler(null);
        // a loading dialog that an earlier test left in the dialog stand-in belongs to a window
        // that no longer exists: forget it rather than dismiss it
        java.lang.reflect.Field loading = com.hss01248.dialog.StyledDialog.class.getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        loading.set(null, null);
        long longAgo = Long.MIN_VALUE / 2;
        Object[][] guards = {
                {Utils.class, 0L},
                {com.belrorel.souge.utils.PreventFastClickUtils.class, longAgo},
                {com.belrorel.souge.widget.cropimage.PViewSizeUtils.class, longAgo},
                {com.luck.picture.lib.utils.DoubleUtils.class, longAgo}};
        for (Object[] guard : guards) {
            java.lang.reflect.Field last = ((Class<?>) guard[0]).getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, (Long) guard[1]);
        }
    }

    /**
     * An earlier test's screens may still be waiting for the server: their answers would be
     * delivered on this test's main looper. Closes those screens, lets their calls end, runs what
     * they posted (their failures belong to the earlier test), and forgets the dialogs, toasts and
     * screens they showed.
     */
    private static void drainEarlierTests(Application app) throws Exception {
        // close the screens that earlier tests left open (their server calls and event
        // subscriptions end with them), and forget them
        java.util.List<android.app.Activity> open = SGTXTaskManager.getInstance().getRunningActivities();
        java.util.List<android.app.Activity> screens = new java.util.ArrayList<>(open);
        screens.addAll(HOSTS);
        HOSTS.clear();
        for (android.app.Activity activity : screens) {
            try {
                new android.app.Instrumentation().callActivityOnDestroy(activity);
                // as Android does with a destroyed screen: its window goes, so it lays out no more
                android.view.View decor = activity.getWindow().peekDecorView();
                if (decor != null && decor.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            } catch (RuntimeException earlierTests) {
                // its window or application is gone already
            }
        }
        open.clear();
        long end = System.currentTimeMillis() + 3_000;
        while (busy() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(20);
        org.robolectric.shadows.ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            try {
                main.idle();
            } catch (RuntimeException earlierTests) {
                // an earlier test's screen failing on this test's data
            }
        }
        org.robolectric.shadows.ShadowDialog.reset();
        org.robolectric.shadows.ShadowToast.reset();
        Shadows.shadowOf(app).clearNextStartedActivities();
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // forgotten
        }
    }

    /** Before Robolectric sets up a test (SettleEarlierTests): the earlier test's calls end, and what they posted is dropped. */
    public static void settleEarlierTests() throws Exception {
        long end = System.currentTimeMillis() + 3_000;
        while (busy() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(20);
        org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
    }

    /** Server calls in flight, or RxJava io work running or due (a call about to start, an answer being handed on). */
    private static boolean busy() throws Exception {
        return runningCalls() > 0 || ioBusy();
    }

    /** RxJava's io workers (IoScheduler's pool): a task running, or queued and due. */
    private static boolean ioBusy() throws Exception {
        Object scheduler = io.reactivex.schedulers.Schedulers.io();
        if (!(scheduler instanceof io.reactivex.internal.schedulers.IoScheduler)) {
            return false;
        }
        java.lang.reflect.Field poolField = scheduler.getClass().getDeclaredField("pool");
        poolField.setAccessible(true);
        Object pool = ((java.util.concurrent.atomic.AtomicReference<?>) poolField.get(scheduler)).get();
        java.lang.reflect.Field allWorkers = pool.getClass().getDeclaredField("allWorkers");
        allWorkers.setAccessible(true);
        java.lang.reflect.Field resources = io.reactivex.disposables.CompositeDisposable.class.getDeclaredField("resources");
        resources.setAccessible(true);
        io.reactivex.internal.util.OpenHashSet<?> workers = (io.reactivex.internal.util.OpenHashSet<?>) resources.get(allWorkers.get(pool));
        if (workers == null) {
            return false;
        }
        java.lang.reflect.Field executor = io.reactivex.internal.schedulers.NewThreadWorker.class.getDeclaredField("executor");
        executor.setAccessible(true);
        for (Object worker : workers.keys()) {
            if (worker instanceof io.reactivex.internal.schedulers.NewThreadWorker) {
                java.util.concurrent.ScheduledThreadPoolExecutor tasks = (java.util.concurrent.ScheduledThreadPoolExecutor) executor.get(worker);
                if (tasks.getActiveCount() > 0) {
                    return true;
                }
                for (Runnable task : tasks.getQueue().toArray(new Runnable[0])) {
                    if (((java.util.concurrent.Delayed) task).getDelay(java.util.concurrent.TimeUnit.MILLISECONDS) <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Server calls in flight on the app's HTTP clients (RetrofitProvider keeps one per host). */
    private static int runningCalls() throws IllegalAccessException {
        int running = 0;
        for (java.lang.reflect.Field field : com.belrorel.souge.provider.RetrofitProvider.class.getDeclaredFields()) {
            if (field.getType() == retrofit2.Retrofit.class && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
                if (retrofit != null && retrofit.callFactory() instanceof okhttp3.OkHttpClient) {
                    running += ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
                }
            }
        }
        return running;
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
        HOSTS.add(controller.get());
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

    /** The shown text view under view whose text is text (a list's footer, a retry), or null. */
    public static android.widget.TextView shownText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = shownText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 30 s of real time: a loaded machine runs fewer rounds). */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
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

    /** The dialog shown last, once the main thread has run what is posted to it (DialogUtil posts its shows). */
    public static Dialog latestDialog() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The word a user reads on a control once the screen is laid out: its own text, a shown text inside it,
     * else that of a shown text lying over its middle in its frame (a sibling, or one of its parent's); null if none.
     */
    public static String wordOn(android.view.View control) {
        if (!waitUntil(() -> control.getWidth() > 0)) {
            return null;
        }
        if (control instanceof android.widget.TextView) {
            return ((android.widget.TextView) control).getText().toString();
        }
        if (control instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) control;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.TextView && group.getChildAt(i).isShown()) {
                    return ((android.widget.TextView) group.getChildAt(i)).getText().toString();
                }
            }
        }
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int x = at[0] + control.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        for (android.view.ViewParent p = control.getParent(); p instanceof android.view.ViewGroup && p != control.getRootView(); p = p.getParent()) {
            android.view.ViewGroup frame = (android.view.ViewGroup) p;
            for (int i = 0; i < frame.getChildCount(); i++) {
                android.view.View v = frame.getChildAt(i);
                int[] w = new int[2];
                v.getLocationInWindow(w);
                if (v instanceof android.widget.TextView && v.isShown() && x > w[0] && x < w[0] + v.getWidth()
                        && y > w[1] && y < w[1] + v.getHeight()) {
                    return ((android.widget.TextView) v).getText().toString();
                }
            }
            if (frame.getParent() == null || frame.getChildCount() > 2) {
                break;
            }
        }
        return null;
    }
}
