/*
 * Checks the list of design orders in two tabs against a test server. Each test stages the
 * server's answer for the order list before showing the fragment, then waits for the first row to
 * be bound. The first test follows the rejected tab: it checks the request fields, the row's texts
 * and layout, and that tapping the row opens the rejection screen with that order. The second test
 * follows the upload tab: it opens the row's menu, picks the detail entry and inflates the detail
 * screen from the intent it produced.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.pigeonPic.fragment.PigeonPicListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** P-28: the rejected design orders tab; a row opens the rejection screen. An order's 更多 → 详情 opens 赛鸽资料. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicListFragmentTest {

    /**
     * Test server returned by ScreenTestSupport.start(); both tests answer paths on it and read
     * back what the fragment sent.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test so every test begins with fresh answers and an empty request
        // log.
        server = ScreenTestSupport.start();
        // The list request is expected to carry this key; only the key is set, with no login.
        SGTXTaskManager.getInstance().setKey("key-28");
    }

    @Test
    public void rejectedOrdersShowTheReasonAndOpenTheirScreen() {
        // The answer is staged before the fragment is shown, because the fragment asks for the
        // list as soon as it is shown. The empty ringNum exercises the placeholder checked below,
        // and the remark becomes the row's tip.
        server.answer("/ps/user/psLog.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":31,\"ringNum\":\"\",\"psStatus\":\"IMG_UN_PASS\",\"remark\":\"照片模糊\",\"width\":100,\"high\":100}],"
                + "\"hasNextPage\":false}}");
        PigeonPicListFragment fragment = new PigeonPicListFragment();
        Bundle args = new Bundle();
        // Tab index 3 is the rejected tab; the assertion below expects it to send psQueryEnum
        // UNQUALIFIED.
        args.putInt("index", 3);
        fragment.setArguments(args);
        ScreenTestSupport.show(fragment);
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recycler);

        // Loading runs off the calling thread, so the test polls until position 0 has a bound
        // holder with a status view rather than reading the list at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status) != null));
        SougeServer.Recorded request = null;
        // The first matching request is kept and the loop breaks, so the first page is checked
        // even if later pages were asked for.
        for (SougeServer.Recorded recorded : server.requests()) {
            if (recorded.path.equals("/ps/user/psLog.html")) {
                request = recorded;
                break;
            }
        }
        // The request is null if the fragment never asked, and this line then fails with an
        // exception instead of an assertion.
        assertEquals("UNQUALIFIED", request.fields.get("psQueryEnum"));
        assertEquals("0", request.fields.get("pageNo"));
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        // An empty ring number is shown as this placeholder instead of a blank.
        assertEquals("未知", ((TextView) row.findViewById(R.id.ring_num)).getText().toString());
        assertEquals("不合格…", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("照片模糊", ((TextView) row.findViewById(R.id.tips)).getText().toString());
        // The rejection tip block is shown only for rejected orders, so it must be VISIBLE here.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unqualified_tips).getVisibility());
        // the ring number, its state and 更多 on one line under the picture (all stood stacked)
        assertTrue(ScreenTestSupport.waitUntil(() -> row.getWidth() > 0));
        // Runs only after the wait above, because the one-line check compares laid-out positions,
        // which are meaningless while the row still has zero width.
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.ring_num, R.id.status, R.id.more);

        // getNextStartedActivity takes the intent off the shadow's queue, so it must be read once,
        // right after the click.
        row.performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PigeonPicUnqualifiedActivity.class.getName(), next.getComponent().getClassName());
        // The id 31 from the answer must come through the serialized task unchanged, boxed as a
        // Long.
        assertEquals(Long.valueOf(31), ((BeautyPigeonPsTask) next.getSerializableExtra("data")).id);
    }

    @Test
    public void moreThenDetailOpensThePigeonsData() {
        server.answer("/ps/user/psLog.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":32,\"ringNum\":\"2024-01-123456\",\"psStatus\":\"USER_UPLOAD\",\"width\":100,\"high\":100}],"
                + "\"hasNextPage\":false}}");
        PigeonPicListFragment fragment = new PigeonPicListFragment();
        Bundle args = new Bundle();
        // Tab index 1 holds uploaded orders; the answer's USER_UPLOAD status places the order
        // there.
        args.putInt("index", 1);
        fragment.setArguments(args);
        ScreenTestSupport.show(fragment);
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more) != null));

        // The menu opens as a dialog, so the test polls for ShadowDialog's latest dialog before it
        // looks up the detail entry.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        // The detail entry is looked up in the dialog, not in the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.detail).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PigeonPicDetailActivity.class.getName(), next.getComponent().getClassName());
        // the screen inflates (its scroll view holds one column) and shows the ring number
        PigeonPicDetailActivity detail = Robolectric.buildActivity(PigeonPicDetailActivity.class, next).setup().get();
        // Building the detail activity from the captured intent shows that the order in the extras
        // is enough to fill the ring number.
        assertEquals("2024-01-123456", ((TextView) detail.findViewById(R.id.ring_num)).getText().toString());
        // each value stands on its line after its caption (they were five bare lines)
        StringBuilder captions = new StringBuilder();
        // For each field, the first child of its parent is taken as its caption, so the five
        // captions are read in screen order.
        for (int id : new int[]{R.id.ring_num, R.id.pigeon_user, R.id.pigeon_ry, R.id.lineage, R.id.result}) {
            // A non-text first child appends "-", so a missing caption shows up in the joined
            // string instead of throwing.
            View first = ((android.view.ViewGroup) detail.findViewById(id).getParent()).getChildAt(0);
            captions.append(first instanceof TextView ? ((TextView) first).getText() : "-").append(' ');
        }
        // The expected string ends with a space because the loop appends one after every caption.
        assertEquals("足环号 鸽主 鸽舍 血统 赛绩 ", captions.toString());
    }
}
