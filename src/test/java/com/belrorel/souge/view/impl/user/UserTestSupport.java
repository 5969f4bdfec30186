package com.belrorel.souge.view.impl.user;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * What the account screen tests share: the process state as the application sets it up, the cleared
 * stand-in server, (for the screens behind login) a signed-in user, and waiting for answers that come
 * back on Rx's io threads and are delivered on the main looper.
 */
final class UserTestSupport {

    static final String KEY = "user-key-1";

    private UserTestSupport() {
    }

    private static SougeServer server() throws Exception {
        return com.belrorel.souge.ui.home.ScreenTestSupport.start();
    }

    /** Not signed in (log-in, registration, forgotten password). */
    static SougeServer start() throws Exception {
        SougeServer server = server();
        SGTXTaskManager.getInstance().logout();
        return server;
    }

    /** Signed in as u1 with KEY. */
    static SougeServer startSignedIn() throws Exception {
        SougeServer server = server();
        User user = new User();
        user.uid = "u1";
        user.nickName = "鸽友甲";
        user.account = "13800000001";
        user.telephone = "13800000001";
        user.headImg = "http://img.example/u1.png";
        SGTXTaskManager.getInstance().setUser(user);
        ((SGTXTaskManager) SGTXTaskManager.getInstance()).setUserKey(KEY);
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static boolean waitUntil(BooleanSupplier condition) {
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

    /** Waits until the latest toast says text. */
    static boolean waitForToast(String text) {
        return waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Row index of a pull-to-refresh list, as its adapter binds it (header views left out). */
    static View row(PullToRefreshListView list, int index) {
        ListView listView = list.getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(index, null, listView);
    }

    /** The number of rows of a pull-to-refresh list's own adapter. */
    static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    /** Taps the view showing text in the latest dialog. */
    static void tapInDialog(String text) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
