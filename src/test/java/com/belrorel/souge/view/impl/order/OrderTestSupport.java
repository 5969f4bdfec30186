package com.belrorel.souge.view.impl.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.robolectric.Shadows;

/**
 * What the order, payment and medicine-shop screen tests share: a signed-in user (these screens
 * sit behind login), the cleared stand-in server, and reading what a screen shows or starts.
 */
public final class OrderTestSupport {

    public static final String KEY = "ord-user-key";

    private OrderTestSupport() {
    }

    /** Process state as the application sets it up, a signed-in user "u1", and the cleared server. */
    public static SougeServer start() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        ScreenTestSupport.login("u1", "买家甲", KEY);
        return server;
    }

    public static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        return ScreenTestSupport.waitUntil(condition);
    }

    /** Waits until the server has seen a request to path; returns its fields' view. */
    public static SougeServer.Recorded awaitRequest(SougeServer server, String path) {
        waitUntil(() -> server.request(path) != null);
        return server.request(path);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first list view under root whose adapter is of the given class (the shown tab's list). */
    public static android.widget.ListView list(View root, Class<?> adapterClass) {
        if (root instanceof android.widget.ListView) {
            android.widget.ListAdapter adapter = ((android.widget.ListView) root).getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapterClass.isInstance(adapter)) {
                return (android.widget.ListView) root;
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = list(group.getChildAt(i), adapterClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's own adapter (without the header wrapper that PullToRefresh adds). */
    public static android.widget.BaseAdapter adapter(android.widget.ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (android.widget.BaseAdapter) adapter;
    }

    /** Lays a RecyclerView out on a phone-sized area and returns the shown view of adapter position. */
    public static View shownRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds data row index of the list's adapter into a fresh row view, as the list does. */
    public static View row(android.widget.ListView list, int index) {
        return adapter(list).getView(index, null, list);
    }

    /** Clicks the first view under root that shows exactly text (e.g. a row of a bottom item dialog). */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next activity the screen started, or null. */
    public static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
