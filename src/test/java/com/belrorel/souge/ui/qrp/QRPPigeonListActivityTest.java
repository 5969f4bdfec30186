/*
 * Opens the loft pigeon list for one sponsor in the entered mode and checks the request it sends.
 * It also checks the title, the framed mode control and the first row. The answer has one pigeon
 * with three image files, which the row shows as "+2" with a mark. The list is measured and laid
 * out by hand so its first child exists before the row is read.
 */
package com.belrorel.souge.ui.qrp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.qrp.QRPSponsor;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-85: my pigeons at a loft race, by sponsor and mode (entered / cleared / visited). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class QRPPigeonListActivityTest {

    /**
     * The list path is staged and looked up by the same constant, so the answer and the checks
     * cannot drift apart.
     */
    private static final String PATH = "/enterClearShed/query/pigeonList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The list request is sent for this logged-in user.
        ScreenTestSupport.login("u-85", "鸽友", "key-85");
    }

    @Test
    public void listsTheEnteredPigeonsWithTheirFileCount() {
        // Three IMAGE entries in the file list give the count checked below.
        server.answer(PATH, "{\"status\":\"success\",\"value\":["
                + "{\"id\":7,\"ringNum\":\"2024-22-1234567\",\"enterAndClearFileRelationList\":["
                + "{\"enterAndClearFileEnum\":\"IMAGE\",\"url\":\"http://localhost/a.jpg\"},"
                + "{\"enterAndClearFileEnum\":\"IMAGE\",\"url\":\"http://localhost/b.jpg\"},"
                + "{\"enterAndClearFileEnum\":\"IMAGE\",\"url\":\"http://localhost/c.jpg\"}]}]}");
        QRPSponsor sponsor = new QRPSponsor();
        // The sponsor's id 42 goes out as sponsorId and its name starts the title.
        sponsor.id = 42;
        sponsor.name = "春季公棚";
        // "ENTER" as the "string" extra picks the entered mode; it is sent as enterAndClearEnum
        // and named in the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRPPigeonListActivity.class)
                .putExtra("data", sponsor).putExtra("string", "ENTER");
        QRPPigeonListActivity activity = Robolectric.buildActivity(QRPPigeonListActivity.class, intent).setup().get();
        // The activity is registered as the task manager's current context after setup, so later
        // work in the test runs against it.
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // (the empty view counts as an item until the answer's rows are in)
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter() != null
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()
                && server.request(PATH) != null));
        assertEquals("42", server.request(PATH).fields.get("sponsorId"));
        assertEquals("ENTER", server.request(PATH).fields.get("enterAndClearEnum"));
        // The title joins the sponsor's name with the entered mode's word in full-width
        // parentheses.
        assertEquals("春季公棚（入棚）", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        // 选择类型 (it opens the mode sheet) is a framed control, not a plain word across the page
        assertTrue(activity.findViewById(R.id.btn).getBackground() != null);
        // A fixed 1080 by 1920 measure and layout makes the list create its child views, so
        // getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("2024-22-1234567", ((TextView) row.findViewById(R.id.ring_num)).getText().toString());
        // Three files show as "+2", one fewer than the number of files.
        assertEquals("+2", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // +2 carries the files mark on the picture; the ring number sits under the picture, captioned
        assertTrue(((TextView) row.findViewById(R.id.count)).getCompoundDrawables()[0] != null);
        TextView ring = row.findViewById(R.id.ring_num);
        android.view.ViewGroup ringRow = (android.view.ViewGroup) ring.getParent();
        // The ring number's caption is the view just before it in its parent row.
        assertEquals("足环号", ((TextView) ringRow.getChildAt(ringRow.indexOfChild(ring) - 1)).getText().toString());
        // The play mark stays GONE when every file in the answer is an image.
        assertEquals(View.GONE, row.findViewById(R.id.play).getVisibility());
    }
}
