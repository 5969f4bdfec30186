/*
 * A Robolectric test of the host's blacklist dialog. getInstance builds the dialog for a host
 * activity and the host's id, and the dialog loads the blocked viewers from getLiveBlackUserList.
 * Tapping 移除 on a row opens a confirmation, and only after ok is delBlackUser posted with that
 * viewer's uid. The test checks the row's text, its one-line layout and the uid that is sent.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.fragment.BlackListDialogFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-49: the host's live blacklist, shown over the live room; removing a viewer from it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BlackListDialogFragmentTest {

    /**
     * Fake server answering both the list request and the removal request.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        // Logged in as the host, whose id is also passed to getInstance.
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    public void listsTheBlockedViewersAndRemovesOneAfterConfirming() {
        server.answer("/live/host/getLiveBlackUserList.html", "{\"status\":\"success\",\"value\":["
                + "{\"uid\":\"u-7\",\"nickName\":\"捣乱者\",\"locationStr\":\"河北 保定\"}]}");
        server.answer("/live/host/delBlackUser.html", "{\"status\":\"success\"}");
        // The host screen is an RxAppCompatActivity, the type getInstance takes.
        RxAppCompatActivity activity = LiveTestSupport.hostScreen();
        BlackListDialogFragment fragment = BlackListDialogFragment.getInstance(activity, "u-host");
        fragment.show(activity.getSupportFragmentManager(), "BlackListDialogFragment");
        // Executing the pending transaction makes the dialog exist before it is read.
        activity.getSupportFragmentManager().executePendingTransactions();

        Dialog dialog = fragment.getDialog();
        RecyclerView recycler = dialog.findViewById(R.id.recycler);
        // 关闭 shows its word (it was a bare grey square)
        assertEquals("关闭", ScreenTestSupport.wordOn(dialog.findViewById(R.id.img_close)));
        // Waits until both the adapter's count and its backing data hold the single blocked
        // viewer.
        assertTrue(LiveTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 1
                && ((com.chad.library.adapter.base.BaseQuickAdapter) recycler.getAdapter()).getData().size() == 1));
        // Exact specs of 1080 by 1920 give the row real bounds for the position checks below.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        assertEquals("捣乱者", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // picture, name and 移除 on one line (they stood stacked at the left)
        View img = row.findViewById(R.id.img), name = row.findViewById(R.id.tv_name), remove = row.findViewById(R.id.tv_delete);
        int[] at = new int[2], nameAt = new int[2];
        img.getLocationInWindow(at);
        name.getLocationInWindow(nameAt);
        // The image must end at or before the name's left edge with the name's top inside the
        // image's height, and the remove control must start right of the image and begin above its
        // bottom.
        assertTrue(at[0] + img.getWidth() <= nameAt[0] && nameAt[1] < at[1] + img.getHeight()
                && img.getRight() <= remove.getLeft() && remove.getTop() < img.getBottom());

        row.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertEquals("确定将该用户移除黑名单?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // Removal is sent only after ok on the confirmation.
        confirm.findViewById(R.id.ok).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request("/live/host/delBlackUser.html") != null));
        // The uid sent is the listed viewer's u-7, not the host's own id.
        assertEquals("u-7", server.request("/live/host/delBlackUser.html").fields.get("uid"));
    }
}
