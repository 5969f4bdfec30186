package com.belrorel.souge.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.server.SougeServer;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.stream.Stream;

/**
 * Runs the app as Android would, under Robolectric (its host here), on a phone-sized screen: the Application from
 * the manifest, the launcher activity from its MAIN/LAUNCHER intent, the stand-in server with the answers folder
 * that the user names, the services that the app starts, a clock that runs, the handset (Phone), its storage and gallery
 * (Gallery). Then it does the user's part, reading commands from standard input, one a line (about a second of
 * app time passes with each): tap ID-OR-TEXT (or tap X,Y: a touch at that screen point), swipe left|right (the
 * pager shown), swipe up|down (a finger drag on the scrolling view shown; "short": half as far, slow, no fling), type [ID] TEXT (the soft keyboard comes
 * up), back (puts the keyboard down first), show, shot FILE, wait SECONDS, link URL (a link tapped in the web page
 * shown), permissions grant|deny (how the user answers the app's permission requests; grant at start), restart (the
 * app closes and opens again from the launcher, keeping its data), quit (also at end of input). As on a phone, the
 * screen draws a frame every 16 ms of app time and each answer of the server takes a network's time.
 * Started by main (see README): java ... com.belrorel.souge.host.AppHost [ANSWERS-FOLDER]
 */
@RunWith(AppHost.NewProcess.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h780dp", shadows = QiniuUploadHost.class)
public class AppHost {

    private static final Duration FRAME = Duration.ofMillis(16);
    private static final int NETWORK_MILLIS = 300;
    private static final int KEYBOARD_DP = 280;
    /** Set by a restart: the folder that holds the app's data until the app opens again. */
    private static final String RESTART = "souge.host.restart";
    /** Set by a restart: the phone's time when the app closed, where its clock goes on. */
    private static final String CLOCK = "souge.host.clock";
    /** Where the `place` command moved the phone (it stays there over a restart). */
    private static final String PLACE = "souge.host.place";
    /** How many answers the server (started by main, outside Robolectric's class loader) has on their way. */
    public static IntSupplier network = () -> 0;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<WebView, String> pages = new java.util.WeakHashMap<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private ShadowActivity.PermissionsRequest dialog;
    private final Set<String> granted = new java.util.HashSet<>();
    private Thread.UncaughtExceptionHandler crashLog;
    private boolean grant = true;
    private int startId;
    private CharSequence lastToast;
    private View keyboard;
    private Bitmap frameBuffer;
    private long drawnAt = -1;

    public static void main(String[] args) throws Exception {
        SougeServer server = new SougeServer(args.length > 0 ? new File(args[0]) : null);
        if (Boolean.getBoolean("souge.log")) {
            java.lang.reflect.Field log = SougeServer.class.getDeclaredField("log");
            log.setAccessible(true);
            log.set(server, true);
        }
        // on the port that souge.server names, if set, so that answers can give whole URLs of the server
        okhttp3.HttpUrl given = okhttp3.HttpUrl.parse(System.getProperty(SougeServer.PROPERTY, ""));
        server.start(given != null ? given.port() : 0);
        server.latency(NETWORK_MILLIS);
        network = server::pending;
        System.setProperty(SougeServer.PROPERTY, server.url());
        // the window manager places each window by its gravity, offsets and measured size, as a phone's does
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Result result;
        do {
            result = JUnitCore.runClasses(AppHost.class);
        } while (result.wasSuccessful() && System.getProperty(RESTART) != null);
        result.getFailures().forEach(f -> System.out.println("host stopped: " + f.getTrace()));
        server.shutdown();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric's runner with a sandbox of its own: each start of the app (a restart too) is a new process. The
     * app's own classes are instrumented, so that their reads of the time (System.currentTimeMillis, nanoTime) give
     * the phone's clock, the one that its timers and SystemClock follow (Robolectric turns those reads to its clock
     * in the classes that it instruments); the host's side (this package, the stand-in server, the upload shadow)
     * stays as it is.
     */
    public static class NewProcess extends RobolectricTestRunner {
        public NewProcess(Class<?> type) throws InitializationError {
            super(type, defaultInjector().build());
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage("com.belrorel.souge.")
                    .doNotInstrumentPackage(AppHost.class.getPackage().getName() + ".")
                    .doNotInstrumentPackage(SougeServer.class.getPackage().getName() + ".")
                    .doNotInstrumentClass(QiniuUploadHost.class.getName())
                    .build();
        }
    }

    @Test
    public void run() throws Exception {
        String closed = System.clearProperty(CLOCK);
        Phone.setClock(closed == null ? 0 : Long.parseLong(closed));
        // RxJava's timed work (timer, interval, delay, on its computation scheduler) waits on the phone's clock too
        Scheduler onTheClock = new PhoneClockScheduler(Schedulers.computation());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> onTheClock);
        String saved = System.clearProperty(RESTART);
        if (saved != null) copy(Path.of(saved), RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belrorel.souge-dataDir"));
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        network = (IntSupplier) ClassLoader.getSystemClassLoader().loadClass(AppHost.class.getName()).getDeclaredField("network").get(null);
        Gallery.setUp();
        Phone.setUp();
        if (System.getProperty(PLACE) != null) Phone.setPlace(System.getProperty(PLACE));
        allFilesAccess(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, -1);
        settle();
        // the first screen is drawn before the user looks at it
        second();
        String line;
        while ((line = readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String cmd = line.split("\\s+", 2)[0];
            String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
            int seconds = 1;
            try {
                if (cmd.equals("quit")) break;
                else if (cmd.equals("restart")) {
                    restart();
                    break;
                }
                else if (cmd.equals("tap")) tap(arg);
                else if (cmd.equals("swipe")) swipe(arg);
                else if (cmd.equals("type")) type(arg);
                else if (cmd.equals("back")) back();
                else if (cmd.equals("show")) show();
                else if (cmd.equals("shot")) shot(arg);
                else if (cmd.equals("link")) link(arg);
                else if (cmd.equals("wait")) seconds = Integer.parseInt(arg);
                else if (cmd.equals("permissions")) permissions(!"deny".equals(arg));
                else if (cmd.equals("place")) {
                    Phone.setPlace(arg);
                    System.setProperty(PLACE, arg);
                }
                else System.out.println("? commands: tap ID-OR-TEXT | tap X,Y | swipe left|right|up|down | swipe up|down short | type [ID] TEXT"
                            + " | back | show | shot FILE | wait SECONDS | link URL | permissions grant|deny"
                            + " | place LAT,LNG PROVINCE CITY DISTRICT STREET ADDRESS | restart | quit");
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            for (int i = 0; i < seconds; i++) second();
        }
    }

    /**
     * A scheduler of RxJava whose waits pass on the phone's clock: a delayed task is handed, when it is due in app
     * time, to the worker of the scheduler given (its threads run it), and now() is the phone's time.
     */
    private static final class PhoneClockScheduler extends Scheduler {
        private final Scheduler threads;
        private final Handler clock = new Handler(Looper.getMainLooper());

        PhoneClockScheduler(Scheduler threads) {
            this.threads = threads;
        }

        @Override
        public long now(TimeUnit unit) {
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public Worker createWorker() {
            Worker runs = threads.createWorker();
            Object token = new Object();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    if (delay <= 0) return runs.schedule(run);
                    SequentialDisposable task = new SequentialDisposable();
                    Runnable due = () -> task.replace(runs.schedule(run));
                    task.replace(Disposables.fromRunnable(() -> clock.removeCallbacks(due, token)));
                    clock.postAtTime(due, token, SystemClock.uptimeMillis() + unit.toMillis(delay));
                    return task;
                }

                @Override
                public long now(TimeUnit unit) {
                    return PhoneClockScheduler.this.now(unit);
                }

                @Override
                public void dispose() {
                    clock.removeCallbacksAndMessages(token);
                    runs.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return runs.isDisposed();
                }
            };
        }
    }

    /** A second of app time passes, a frame at a time, and what it brings on settles. */
    private void second() throws Exception {
        for (int f = 0; f < 1000 / FRAME.toMillis(); f++) frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 % FRAME.toMillis()));
        settle();
    }

    /** A line of standard input, read without reading ahead (the app opened again reads on); null at its end. */
    private static String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = System.in.read()) >= 0 && b != '\n') line.write(b);
        return b < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** A frame's time passes: what is due runs and the screen lays itself out and draws, as a phone's does. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    /** The app closes (its screens and services end) and its data is kept for the process that main starts next. */
    private void restart() throws Exception {
        for (boolean shown = true; !stack.isEmpty(); shown = false) {
            ActivityController<? extends Activity> screen = stack.remove(stack.size() - 1);
            if (shown) screen.pause().stop();
            screen.destroy();
        }
        requestCodes.clear();
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        services.clear();
        frame();
        Path saved = Files.createTempDirectory("souge-data");
        copy(Path.of(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir), saved);
        System.setProperty(RESTART, saved.toString());
        System.setProperty(CLOCK, String.valueOf(SystemClock.uptimeMillis()));
        System.out.println("restart: the app closed; it opens again from the launcher");
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(requestCode);
    }

    /**
     * Lets the main looper and the app's background work run, then starts and finishes activities and runs
     * services as asked, and answers permission requests.
     */
    private void settle() throws Exception {
        logCrashes();
        long patience = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        for (int round = 0; ; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // what is due runs; the clock moves on only while an answer is on its way (a command's own second is apart)
            if (network.getAsInt() > 0) frame();
            else shadowOf(Looper.getMainLooper()).idle();
            busy |= runServices();
            busy |= loadPages();
            Activity top = top();
            if (top != null) {
                // Robolectric logs each start in two lists (with its request code, and plain): take both, start it once.
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent next = forResult != null ? forResult.intent : plain;
                int requestCode = forResult != null ? forResult.requestCode : -1;
                // the permission dialog that Robolectric logs as a start shows the request that the system holds: answered below
                if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    dialog = new ShadowActivity.PermissionsRequest(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES), requestCode);
                    next = null;
                } else if (next != null && next.getComponent() == null) next = resolve(next, requestCode);
                if (next != null) {
                    start(next, requestCode);
                    busy = true;
                } else if (answerPermissions()) {
                    busy = true;
                } else if (top.isFinishing()) {
                    finishTop();
                    busy = true;
                }
            }
            busy |= finishBelow();
            // the keyboard goes down when the app hides it, or with its window (closed, or another screen over it)
            if (keyboard != null && (!windows().contains(keyboard)
                    || !shadowOf(keyboard.getContext().getSystemService(InputMethodManager.class)).isSoftInputVisible())) keyboardDown();
            // an answer on its way: the phone's clock runs on meanwhile, a frame at a time; a request still on the
            // app's side (being sent, or its answer read) takes the computer's time, not the network's: the clock waits
            boolean waiting = network.getAsInt() > 0;
            boolean sending = !waiting && calls() > 0;
            if (waiting || sending) Thread.sleep(FRAME.toMillis());
            else if (!busy) Thread.sleep(50);
            if (!busy && !waiting && !sending && round > 4 && shadowOf(Looper.getMainLooper()).isIdle()) break;
            if (round >= 59 && !(sending && System.nanoTime() < patience)) break;
        }
    }

    /** The app's server calls in flight on its HTTP clients (RetrofitProvider keeps one for each host). */
    private static int calls() throws IllegalAccessException {
        int running = 0;
        for (java.lang.reflect.Field field : RetrofitProvider.class.getDeclaredFields()) {
            if (field.getType() != retrofit2.Retrofit.class || !java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
            if (retrofit != null && retrofit.callFactory() instanceof okhttp3.OkHttpClient) {
                running += ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
            }
        }
        return running;
    }

    /** Tells of a crash of any of the app's threads, as a phone's log does, before the app's crash handler takes it. */
    private void logCrashes() {
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        if (app == null || app == crashLog) return;
        crashLog = (thread, e) -> {
            System.out.println("app crashed (" + thread.getName() + "):");
            e.printStackTrace(System.out);
            app.uncaughtException(thread, e);
        };
        Thread.setDefaultUncaughtExceptionHandler(crashLog);
    }

    /** An intent that names no screen: the app's own screen that answers it, else no app on this phone does. */
    private Intent resolve(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            return new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())
                || Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
            // the phone's settings screen (the app's own, or the list where the user finds it), where the user
            // switches the app's all-files access
            System.out.println("settings: all files access " + (grant ? "allowed" : "not allowed"));
            if (grant) allFilesAccess(true);
        } else {
            System.out.println("(no app on this phone for " + intent.getAction() + " " + intent.getData() + ")");
        }
        if (requestCode >= 0) shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        return null;
    }

    /** Runs the services that the app started (one instance of each while it runs) and stops those it stopped. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = intent.getComponent() == null ? null
                    : services.remove(intent.getComponent().getClassName());
            if (running != null) running.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ran = true;
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                service = null;
            }
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                // an IntentService hands the intent to its own worker thread, as on a phone
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (Exception e) {
                System.out.println("! service " + name + ": " + e);
            }
        }
        return ran;
    }

    /** Answers each new permission request of the app's screens (and their fragments) as the user would. */
    private boolean answerPermissions() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || !answered.add(request)) continue;
            // the system holds one request at a time, the one its dialog shows; one asked while it shows was turned down at once
            if (dialog != null) request = dialog;
            dialog = null;
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) grant(request.requestedPermissions);
            System.out.println("permission asked, " + (grant ? "granted: " : "denied: ")
                    + String.join(", ", request.requestedPermissions));
            // the answer comes back as the system's permission dialog hands it back, which ends the request
            Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, answer);
            return true;
        }
        return false;
    }

    /** The app's all-files access (an app-op, switched in the settings screen): off until the user allows it. */
    private static void allFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        granted.addAll(java.util.Arrays.asList(permissions));
    }

    /** How the user answers the app's permission requests from now on; a deny also takes back what was granted. */
    private void permissions(boolean grant) {
        this.grant = grant;
        if (!grant) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(granted.toArray(new String[0]));
            granted.clear();
            allFilesAccess(false);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (requestCode >= 0) handBack(done.get(), back.get());
            back.restart().start().resume();
        }
    }

    /**
     * A finished screen's result goes to the screen that started it for one, as a copy (on a phone it crosses
     * processes in a parcel), so what the finished screen changes later in its objects doesn't reach it.
     */
    private static void handBack(Activity done, Activity to) {
        ShadowActivity finished = shadowOf(done);
        Intent result = finished.getResultIntent();
        if (result != null) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            result.setExtrasClassLoader(to.getClassLoader());
        }
        shadowOf(to).receiveResult(done.getIntent(), finished.getResultCode(), result);
    }

    /** Destroys a screen that finished under the top one, as a phone does; its result goes to the screen under it. */
    private boolean finishBelow() {
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) continue;
            ActivityController<? extends Activity> done = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            done.destroy();
            if (requestCode >= 0 && i > 0) handBack(done.get(), stack.get(i - 1).get());
            return true;
        }
        return false;
    }

    /** The windows of the top screen that show (its own, its dialogs, its popups), topmost first. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        Activity top = top();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (top != null && root.isShown() && (root == top.getWindow().getDecorView() || activityOf(root.getContext()) == top)) {
                shown.add(0, root);
            }
        }
        // a screen's own window lies under its dialogs and popups, whenever they were added
        for (int i = 0; i < shown.size(); i++) {
            if (((WindowManager.LayoutParams) shown.get(i).getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                shown.add(shown.remove(i));
                break;
            }
        }
        return shown;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Whether a window takes every touch (a dialog, a focusable popup), so that none reaches the ones under it. */
    private static boolean modal(View window) {
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
    }

    /** The windows that the user can reach: the topmost ones down to the first modal one. */
    private List<View> reachable() {
        List<View> reach = new ArrayList<>();
        for (View window : windows()) {
            reach.add(window);
            if (modal(window)) break;
        }
        return reach;
    }

    private static boolean isPopup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /** The shown view with that id name (the app's ids before Android's), else the one that says that text. */
    private View find(String what) {
        // one that a finger reaches comes first
        View found = find(what, true);
        return found != null ? found : find(what, false);
    }

    private View find(String what, boolean touchable) {
        java.util.function.Predicate<View> reached = v -> !touchable || !shown(v).isEmpty();
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(what, "id", pkg);
            if (id == 0) continue;
            for (View window : reachable()) {
                View found = find(window, v -> v.getId() == id && reached.test(v));
                if (found != null) return found;
            }
        }
        for (View window : reachable()) {
            View found = find(window, v -> v instanceof TextView && what.contentEquals(((TextView) v).getText()) && reached.test(v));
            if (found != null) return found;
        }
        return null;
    }

    /** The screen as the windows see it (less the soft keyboard while it is up). */
    private static android.graphics.Rect screenArea() {
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        return new android.graphics.Rect(0, 0, display.getWidth(), display.getHeight());
    }

    /**
     * The part of v that shows on the screen, where a finger can touch it: within its parents (a list or scroll
     * view shows only its part of what it holds), its window and the screen's edges; empty if none (or 0 high).
     */
    private static android.graphics.Rect shown(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(shown)) return new android.graphics.Rect();
        int[] window = screen(v.getRootView());
        shown.offset(window[0], window[1]);
        if (!shown.intersect(screenArea())) shown.setEmpty();
        return shown;
    }

    /** Why a finger can't touch v, which shows nowhere on the screen. */
    private String unreached(View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return "it has no size (" + v.getWidth() + "x" + v.getHeight() + ")";
        // where it lies from the part of the screen that its nearest parent with something on the screen shows
        android.graphics.Rect area = screenArea();
        for (View c = v; c.getParent() instanceof View; ) {
            c = (View) c.getParent();
            android.graphics.Rect part = shown(c);
            if (!part.isEmpty()) {
                area = part;
                break;
            }
        }
        int top = screen(v)[1];
        if (keyboard != null && top >= screenArea().bottom) return "it lies under the soft keyboard (back puts it down)";
        if (top >= area.bottom) return "it lies below the fold (swipe up first)";
        if (top + v.getHeight() <= area.top) return "it lies above what shows (swipe down first)";
        return "it is hidden where it lies";
    }

    /** Whether a view lies beside the screen (a pager's neighbouring pages), where no finger reaches it. */
    private static boolean beside(View v) {
        int x = screen(v)[0];
        return x >= v.getResources().getDisplayMetrics().widthPixels || x + Math.max(1, v.getWidth()) <= 0;
    }

    private static View find(View v, java.util.function.Predicate<View> match) {
        if (v == null || !v.isShown() || beside(v)) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int[] screen(View v) {
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        return p;
    }

    private void tap(String what) {
        drawn();
        if (what.matches("\\d+,\\d+")) {
            touch(Integer.parseInt(what.split(",")[0]), Integer.parseInt(what.split(",")[1]));
            return;
        }
        View v = find(what);
        if (v == null) {
            System.out.println("! nothing shown is named or says: " + what);
            return;
        }
        // a finger reaches only what shows on the screen
        android.graphics.Rect at = shown(v);
        if (at.isEmpty()) {
            System.out.println("! no finger reaches " + what + " on the screen: " + unreached(v));
            return;
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c instanceof RatingBar) {
                // a touch on the last star
                int[] p = screen(c);
                touch(p[0] + c.getWidth() - c.getPaddingRight() - 2, p[1] + c.getHeight() / 2);
                return;
            }
            // a parent that takes clicks hands a finger's touch to the topmost of its children under it that takes it,
            // which may not hold the word (a cover under its 播放)
            if (c.isClickable() && c != v) c = takerAt(c, at.centerX(), at.centerY());
            if (c.isClickable()) {
                // a finger gets nothing from a view that is not enabled
                if (c.isEnabled()) c.performClick();
                else System.out.println("! not enabled: " + what);
                return;
            }
            if (c.getParent() instanceof AbsSpinner) {
                ((View) c.getParent()).performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // nothing there acts on a click: the finger touches it, in the middle of what shows of it
        touch(at.centerX(), at.centerY());
    }

    /** The view under screen point x,y that takes a touch given to v, as its children are asked: topmost first. */
    private static View takerAt(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] p = screen(child);
                if (child.getVisibility() != View.VISIBLE || x < p[0] || y < p[1] || x >= p[0] + child.getWidth() || y >= p[1] + child.getHeight()) continue;
                View taker = takerAt(child, x, y);
                if (taker != null) return taker;
            }
        }
        return v.isClickable() ? v : null;
    }

    /** The window that a touch at screen point x,y reaches: the topmost that holds it, or a modal one over it. */
    private View windowAt(int x, int y) {
        for (View window : windows()) {
            int[] p = screen(window);
            boolean inside = x >= p[0] && y >= p[1] && x < p[0] + window.getWidth() && y < p[1] + window.getHeight();
            if (inside || modal(window)) return window;
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                long now = SystemClock.uptimeMillis();
                MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, x - p[0], y - p[1], 0);
                window.dispatchTouchEvent(outside);
                outside.recycle();
            }
        }
        return null;
    }

    /** A finger's touch at screen point x,y: down, then up a tenth of a second later. */
    private void touch(int x, int y) {
        drag(x, y, x, y, 1);
    }

    /** A finger put down at x0,y0, moved to x1,y1 in steps a frame apart, held still, and lifted. */
    private void drag(int x0, int y0, int x1, int y1, int steps) {
        drag(x0, y0, x1, y1, steps, 100);
    }

    /** The same, held still for holdMillis before it is lifted (over 100 ms, reporting its place each frame, so the view
     *  sees no speed when it lifts: no fling). */
    private void drag(int x0, int y0, int x1, int y1, int steps, int holdMillis) {
        drawn();
        View window = windowAt(x0, y0);
        if (window == null) {
            System.out.println("! no window at " + x0 + "," + y0);
            return;
        }
        int[] p = screen(window);
        long down = SystemClock.uptimeMillis();
        send(window, down, MotionEvent.ACTION_DOWN, x0 - p[0], y0 - p[1]);
        for (int i = 1; i <= steps && (x0 != x1 || y0 != y1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            drawn();
            send(window, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps - p[0], y0 + (y1 - y0) * i / steps - p[1]);
        }
        if (holdMillis > 100) {
            // a finger held still reports where it stands each frame, so the last moves a view tracks have no speed
            for (int held = 0; held < holdMillis; held += FRAME.toMillis()) {
                shadowOf(Looper.getMainLooper()).idleFor(FRAME);
                drawn();
                send(window, down, MotionEvent.ACTION_MOVE, x1 - p[0], y1 - p[1]);
            }
        }
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        drawn();
        send(window, down, MotionEvent.ACTION_UP, x1 - p[0], y1 - p[1]);
    }

    private static void send(View window, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(String direction) {
        drawn();
        // "up short" / "down short": half the drag, slow, and held still before the finger lifts, so the page stops
        // where the finger leaves it (no fling): a strip between two screens can be brought up
        boolean slow = direction.endsWith(" short");
        if (slow) direction = direction.substring(0, direction.length() - " short".length()).trim();
        if (slow && !"up".equals(direction) && !"down".equals(direction)) {
            System.out.println("! swipe up short | swipe down short");
            return;
        }
        if ("up".equals(direction) || "down".equals(direction)) {
            View scroller = null;
            for (View window : reachable()) {
                scroller = largest(window, null);
                if (scroller != null) break;
            }
            if (scroller == null) {
                System.out.println("! nothing shown scrolls");
                return;
            }
            // the finger moves over the part of it that shows on the screen
            android.graphics.Rect shown = onScreen(scroller);
            int x = shown.centerX(), from = shown.top + shown.height() * 4 / 5, to = shown.top + shown.height() / 5;
            if (slow) {
                // half the distance (3/10 of what shows), in 40 frames, then held still for 300 ms (longer than a
                // velocity tracker's 200 ms horizon)
                from = shown.top + shown.height() * 13 / 20;
                to = shown.top + shown.height() * 7 / 20;
                if ("up".equals(direction)) drag(x, from, x, to, 40, 300);
                else drag(x, to, x, from, 40, 300);
                return;
            }
            if ("up".equals(direction)) drag(x, from, x, to, 12);
            else drag(x, to, x, from, 12);
            return;
        }
        androidx.viewpager.widget.ViewPager pager = null;
        for (View window : reachable()) {
            pager = (androidx.viewpager.widget.ViewPager) find(window, v -> v instanceof androidx.viewpager.widget.ViewPager);
            if (pager != null) break;
        }
        if (pager == null) {
            System.out.println("! no pager shown");
            return;
        }
        pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(direction) ? 1 : -1), false);
    }

    /** The part of v on the screen, within its window (a list may run on below the window's edge). */
    private static android.graphics.Rect onScreen(View v) {
        int[] at = screen(v);
        android.graphics.Rect shown = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        View window = v.getRootView();
        int[] p = screen(window);
        if (!shown.intersect(p[0], p[1], p[0] + window.getWidth(), p[1] + window.getHeight())) shown.setEmpty();
        return shown;
    }

    private static int area(android.graphics.Rect r) {
        return r.width() * r.height();
    }

    /** The largest scrolling view shown (lists, scroll views, web pages), one with a part on the screen. */
    private static View largest(View v, View best) {
        if (v == null || !v.isShown()) return best;
        if ((v instanceof ScrollView || v instanceof NestedScrollView || v instanceof AbsListView
                || v instanceof RecyclerView || v instanceof WebView)
                && area(onScreen(v)) > (best == null ? 0 : area(onScreen(best)))) {
            best = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) best = largest(((ViewGroup) v).getChildAt(i), best);
        }
        return best;
    }

    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        View named = parts.length == 2 ? find(parts[0]) : null;
        EditText field = named instanceof EditText ? (EditText) named : null;
        String text = field != null ? parts[1] : arg;
        List<View> reach = reachable();
        if (field == null && !reach.isEmpty() && reach.get(0).findFocus() instanceof EditText) field = (EditText) reach.get(0).findFocus();
        for (int i = 0; field == null && i < reach.size(); i++) field = (EditText) find(reach.get(i), v -> v instanceof EditText);
        if (field == null) {
            System.out.println("! no field to type into");
            return;
        }
        field.requestFocus();
        field.setText(text);
        keyboardUp(field);
    }

    /** The soft keyboard comes up over the field's window: the window's visible frame shrinks by its height. */
    private void keyboardUp(EditText field) {
        field.getContext().getSystemService(InputMethodManager.class).showSoftInput(field, 0);
        if (keyboard == field.getRootView()) return;
        if (keyboard != null) keyboardDown();
        keyboard = field.getRootView();
        visibleHeight((int) -(KEYBOARD_DP * keyboard.getResources().getDisplayMetrics().density));
    }

    /** The soft keyboard goes down: the window shows whole again. */
    private void keyboardDown() {
        InputMethodManager input = keyboard.getContext().getSystemService(InputMethodManager.class);
        if (shadowOf(input).isSoftInputVisible()) input.hideSoftInputFromWindow(keyboard.getWindowToken(), 0);
        visibleHeight((int) (KEYBOARD_DP * keyboard.getResources().getDisplayMetrics().density));
        keyboard = null;
    }

    /** The screen height that windows see changes (their visible frame, in Robolectric the display's). */
    private void visibleHeight(int change) {
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setHeight(display.getHeight() + change);
        keyboard.requestLayout();
    }

    private void back() {
        if (keyboard != null) {
            // the back key puts the keyboard down first
            keyboardDown();
            return;
        }
        List<View> windows = windows();
        if (windows.isEmpty()) return;
        View window = windows.get(0);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == window) {
                d.onBackPressed();
                return;
            }
        }
        if (window == top().getWindow().getDecorView()) {
            top().onBackPressed();
            return;
        }
        long now = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    private void show() {
        Activity a = top();
        System.out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
        List<String> texts = new ArrayList<>();
        boolean over = false;
        for (View window : windows()) {
            boolean own = window == a.getWindow().getDecorView();
            if (own && over) System.out.println("screen under it:");
            else if (!own) System.out.println(isPopup(window) ? "popup:" : "dialog:");
            over |= !own;
            collect(window, texts);
            for (String t : texts) System.out.println("  " + t);
            texts.clear();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private void collect(View v, List<String> out) {
        if (v == null || !v.isShown() || beside(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : (v instanceof EditText ? t.getHint() : null);
            // a password field shows dots
            if (s == t.getText() && t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                s = t.getTransformationMethod().getTransformation(s, t);
            }
            if (s != null && s.length() > 0) {
                String id = "";
                try {
                    id = v.getId() == View.NO_ID ? "" : " [" + v.getResources().getResourceEntryName(v.getId()) + "]";
                } catch (Exception ignored) {
                    // an id with no name
                }
                out.add(s.toString().replace('\n', ' ') + id);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The web pages that the screen's WebViews were asked to load: they load, drawing nothing, and say so. */
    private boolean loadPages() {
        boolean loaded = false;
        for (View window : windows()) {
            List<View> webs = new ArrayList<>();
            all(window, v -> v instanceof WebView, webs);
            for (View v : webs) {
                WebView web = (WebView) v;
                String url = shadowOf(web).getLastLoadedUrl();
                if (url == null || url.equals(pages.put(web, url))) continue;
                loaded = true;
                WebViewClient client = shadowOf(web).getWebViewClient();
                WebChromeClient chrome = shadowOf(web).getWebChromeClient();
                if (client != null) client.onPageStarted(web, url, null);
                if (chrome != null) chrome.onProgressChanged(web, 100);
                if (client != null) client.onPageFinished(web, url);
            }
        }
        return loaded;
    }

    private static void all(View v, java.util.function.Predicate<View> match, List<View> out) {
        if (match.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), match, out);
        }
    }

    /** A link tapped in the web page shown: its WebViewClient may take it, else the page loads it. */
    private void link(String url) {
        WebView web = null;
        for (View window : reachable()) {
            web = (WebView) find(window, v -> v instanceof WebView);
            if (web != null) break;
        }
        if (web == null) {
            System.out.println("! no web page shown");
            return;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (client == null || !client.shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
    }

    /** A PNG of the screen: the screen's window with its dialogs and popups drawn over it where they show. */
    private void shot(String file) throws Exception {
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            // a drawable's state change (a check box's tick, a ripple) is animated on a phone's render thread and
            // over within the command's second; the host has no render thread, so such a change is shown at its end
            window.jumpDrawablesToCurrentState();
            draw(window, canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** A window drawn where it lies on the screen. */
    private static void draw(View window, Canvas canvas) {
        int[] p = screen(window);
        canvas.save();
        canvas.translate(p[0], p[1]);
        window.draw(canvas);
        canvas.restore();
    }

    /**
     * The screen as a phone has drawn it by now, before a finger touches it: the windows are drawn (into a canvas
     * that no one sees), so what moves on while drawn (a fling's scroll) stands where it shows and what a view works
     * out while drawing (its touch area) is there. Once for each moment of app time.
     */
    private void drawn() {
        long now = SystemClock.uptimeMillis();
        if (now == drawnAt) return;
        drawnAt = now;
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        if (frameBuffer == null || frameBuffer.getWidth() != screen.widthPixels || frameBuffer.getHeight() != screen.heightPixels) {
            frameBuffer = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frameBuffer);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) draw(windows.get(i), canvas);
    }
}
