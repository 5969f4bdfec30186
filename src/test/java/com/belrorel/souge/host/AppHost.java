package com.belrorel.souge.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.server.SougeServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would, under Robolectric (its host here): the Application from the manifest, the
 * launcher activity from its MAIN/LAUNCHER intent, the stand-in server with the answers folder that the user
 * names. Then it does the host's part, reading commands from standard input, one a line:
 * tap ID-OR-TEXT (or tap X,Y: the screen point), swipe left|right (the pager shown), type [ID] TEXT, back, show,
 * shot FILE, quit (also at end of input).
 * Started by main (see README): java ... com.belrorel.souge.host.AppHost [ANSWERS-FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private CharSequence lastToast;
    private Object lastPermissionRequest;

    public static void main(String[] args) throws Exception {
        SougeServer server = new SougeServer(args.length > 0 ? new File(args[0]) : null);
        if (Boolean.getBoolean("souge.log")) {
            java.lang.reflect.Field log = SougeServer.class.getDeclaredField("log");
            log.setAccessible(true);
            log.set(server, true);
        }
        server.start(0);
        System.setProperty(SougeServer.PROPERTY, server.url());
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println("host stopped: " + f.getTrace()));
        server.shutdown();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String cmd = line.split("\\s+", 2)[0];
            String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
            try {
                if (cmd.equals("quit")) break;
                else if (cmd.equals("tap")) tap(arg);
                else if (cmd.equals("swipe")) swipe(arg);
                else if (cmd.equals("type")) type(arg);
                else if (cmd.equals("back")) back();
                else if (cmd.equals("show")) show();
                else if (cmd.equals("shot")) shot(arg);
                else System.out.println("? commands: tap ID-OR-TEXT | tap X,Y | swipe left|right | type [ID] TEXT | back | show | shot FILE | quit");
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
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

    /** Lets the main looper and the app's background work run, then starts and finishes activities as asked. */
    private void settle() throws Exception {
        for (int round = 0; round < 60; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            if (top != null) {
                // Robolectric logs each start in two lists (with its request code, and plain): take both, start it once.
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent next = forResult != null ? forResult.intent : plain;
                if (next != null && next.getComponent() != null) {
                    start(next, forResult != null ? forResult.requestCode : -1);
                    busy = true;
                } else if (shadowOf(top).getLastRequestedPermission() != null
                        && shadowOf(top).getLastRequestedPermission() != lastPermissionRequest) {
                    answerPermissions(top);
                    busy = true;
                } else if (top.isFinishing()) {
                    finishTop();
                    busy = true;
                }
            }
            if (!busy) Thread.sleep(50);
            if (!busy && round > 4 && shadowOf(Looper.getMainLooper()).isIdle()) break;
        }
    }

    /** The host grants no runtime permission: each request is answered as the user's "deny". */
    private void answerPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        lastPermissionRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        System.out.println("permission asked, denied: " + String.join(", ", request.requestedPermissions));
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        ShadowActivity finished = shadowOf(done.get());
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(back.get()).receiveResult(done.get().getIntent(), finished.getResultCode(), finished.getResultIntent());
            }
            back.restart().start().resume();
        }
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    private View find(View v, String what) {
        if (v == null || !v.isShown()) return null;
        if (v.getId() != View.NO_ID) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(what)) return v;
            } catch (Exception ignored) {
                // an id with no name
            }
        }
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View at(View v, int x, int y) {
        if (v == null || !v.isShown()) return null;
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        if (x < p[0] || y < p[1] || x >= p[0] + v.getWidth() || y >= p[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = at(((ViewGroup) v).getChildAt(i), x, y);
                if (found != null && found.isClickable()) return found;
            }
        }
        return v.isClickable() ? v : null;
    }

    private void swipe(String direction) {
        androidx.viewpager.widget.ViewPager pager = pager(root());
        if (pager == null) {
            System.out.println("! no pager shown");
            return;
        }
        pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(direction) ? 1 : -1), false);
    }

    private androidx.viewpager.widget.ViewPager pager(View v) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof androidx.viewpager.widget.ViewPager) return (androidx.viewpager.widget.ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(String what) {
        View v = what.matches("\\d+,\\d+")
                ? at(root(), Integer.parseInt(what.split(",")[0]), Integer.parseInt(what.split(",")[1]))
                : find(root(), what);
        if (v == null) {
            System.out.println("! nothing shown is named or says: " + what);
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        View named = parts.length == 2 ? find(root(), parts[0]) : null;
        EditText field = named instanceof EditText ? (EditText) named : null;
        String text = field != null ? parts[1] : arg;
        if (field == null && root() != null && root().findFocus() instanceof EditText) field = (EditText) root().findFocus();
        if (field == null) field = firstEdit(root());
        if (field == null) {
            System.out.println("! no field to type into");
            return;
        }
        field.requestFocus();
        field.setText(text);
    }

    private EditText firstEdit(View v) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (top() != null) top().onBackPressed();
    }

    private void show() {
        Activity a = top();
        System.out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
        List<String> texts = new ArrayList<>();
        if (dialog() != null) {
            System.out.println("dialog:");
            collect(root(), texts);
            for (String t : texts) System.out.println("  " + t);
            texts.clear();
            System.out.println("screen under it:");
        }
        if (a != null) collect(a.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  " + t);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private void collect(View v, List<String> out) {
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : (v instanceof EditText ? t.getHint() : null);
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

    private void shot(String file) throws Exception {
        View v = root();
        int w = Math.max(1, v.getWidth()), h = Math.max(1, v.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file + " (" + w + "x" + h + ")");
    }
}
