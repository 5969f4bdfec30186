package com.belrorel.souge.view.impl.auction;

import android.app.Activity;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

/**
 * What the auction and fixed-price screen tests share: the process state the application sets up,
 * a signed-in user with a key (the screens sit behind login), the cleared stand-in server, waiting
 * for answers (they come back on Rx's io threads and are delivered on the main looper), and
 * reaching list rows, dialogs and popup menus as a user does.
 */
public final class AuctionTestSupport {

    public static final String KEY = "auc-user-key";

    private AuctionTestSupport() {
    }

    /** Process state as the application sets it up, a signed-in user "u1", and the cleared server. */
    public static SougeServer start() throws Exception {
        SougeServer server = com.belrorel.souge.ui.home.ScreenTestSupport.start();
        User user = new User();
        user.uid = "u1";
        user.nickName = "测试用户";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey(KEY);
        return server;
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

    /** Answers the seller block of the pigeon detail screens (credit card and the latest reviews). */
    public static void answerSeller(SougeServer server) {
        server.answer("/auction/getSellerCreditViewInfo.html", "{\"status\":\"success\",\"value\":{\"uid\":\"s9\","
                + "\"nickName\":\"李家鸽舍\",\"creditScore\":88,\"sellerCautionMoney\":100000,\"beConcernedNums\":12}}");
        server.answer("/auction/getSellerCommentRecent.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    /** Binds data row index of the list's adapter into a fresh row view, as the RecyclerView does. */
    @SuppressWarnings("unchecked")
    public static View bindRow(RecyclerView list, int index) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int position = index;
        if (adapter instanceof BaseQuickAdapter) {
            position += ((BaseQuickAdapter) adapter).getHeaderLayoutCount();
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Lays the list out on a phone-sized area and returns the shown view of data row index. */
    public static View shownRow(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int position = index;
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            position += ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps data row index of the list. */
    public static void clickRow(RecyclerView list, int index) {
        shownRow(list, index).performClick();
    }

    /** The list's header views (the layout BaseQuickAdapter keeps them in). */
    public static View header(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter.createViewHolder(list, BaseQuickAdapter.HEADER_VIEW).itemView;
    }

    /** Number of data rows (headers, footers and load-more left out). */
    public static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            return ((BaseQuickAdapter) adapter).getData().size();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The first view under root (depth first) that is a TextView showing exactly this text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of a shown dialog that reads this text (e.g. "确定" of a StyledDialog alert). */
    public static void clickDialogText(Dialog dialog, String text) {
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Picks item position of the popup menu the activity shows (its list lives in a window of its own). */
    public static void clickPopupItem(Activity activity, int position) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            ListView list = findList(view);
            if (list != null) {
                list.performItemClick(null, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no popup list shown");
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's data rows. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Object> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
