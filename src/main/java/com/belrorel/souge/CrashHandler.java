/*
 * Records uncaught exceptions. `init` installs the single shared instance as the process-wide
 * default handler and remembers the handler that was there before. On each crash, the stack trace
 * is rendered once, logged, and written to a timestamped file under the app's files directory in
 * `crash/`. The crash is then passed to the remembered handler, if there was one.
 */
package com.belrorel.souge;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写到应用私有目录 crash/ 下，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Eagerly built singleton, so `getInstance` always returns the same object and the `installed`
     * flag below is shared by every caller.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean installed;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept when available, so a passed-in activity is not held by
        // this process-lived singleton.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Once per process: a handler set up later (Bugly's) hands on to this one, so taking it as
        // the default here again would loop.
        if (!installed) {
            installed = true;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The record is written before the previous handler runs, so the file exists even if that
        // handler ends the process.
        saveCrashInfo(ex);
        // With no earlier default handler, the crash is only recorded and this method returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        // Before `init`, `mContext` is null and nothing is logged or saved; a null throwable is
        // ignored the same way.
        if (mContext == null || ex == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
        File dir = new File(mContext.getFilesDir(), "crash");
        // If `crash/` is missing and cannot be created, the trace has still reached logcat but no
        // file is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has second precision, so a second crash within the same second writes to the
        // same name, and `FileWriter` truncates the earlier file.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date()) + ".log";
        // Try-with-resources closes the writer. A write failure is only logged, so control still
        // returns to `uncaughtException` and the previous handler.
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(sw.toString());
        } catch (Exception e) {
            Log.e(TAG, "save crash info failed", e);
        }
    }
}
