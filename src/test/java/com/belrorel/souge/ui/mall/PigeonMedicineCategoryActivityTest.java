/*
 * Loads the two-level medicine category screen from stubbed parent and child lists. On load the
 * first parent is chosen and its children are requested with that parent's id. The child list
 * always begins with a header row carrying the chosen parent's name. The second test serves one
 * good child list and then only an unparseable body. Choosing another parent then leaves just the
 * header instead of the old children.
 */
package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** S-65: medicine categories: the first parent is chosen and its children shown. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineCategoryActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Unlike the other mall tests, no login happens here.
        server = ScreenTestSupport.start();
    }

    @Test
    public void theFirstParentIsChosenAndItsChildrenShown() {
        // Two parents, ids 11 and 12; the children are requested for whichever parent is chosen.
        server.answer("/pigeonMedicine/getPigeonMedicineCategoryParentList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":11,\"name\":\"驱虫药\"},{\"id\":12,\"name\":\"营养保健\"}]}");
        server.answer("/pigeonMedicine/getPigeonMedicineCategoryChildList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":21,\"name\":\"滴剂\"},{\"id\":22,\"name\":\"片剂\"},{\"id\":23,\"name\":\"粉剂\"}]}");
        PigeonMedicineCategoryActivity activity = Robolectric.buildActivity(PigeonMedicineCategoryActivity.class).setup().get();
        RecyclerView parents = activity.findViewById(R.id.parent_recycler);
        RecyclerView children = activity.findViewById(R.id.child_recycler);
        // the child list holds its header (the chosen parent's name) and the three children
        assertTrue(ScreenTestSupport.waitUntil(() -> children.getAdapter().getItemCount() == 4));
        assertEquals(2, parents.getAdapter().getItemCount());
        // The first parent's id, 11, is the one sent with the child request.
        assertEquals("11", server.request("/pigeonMedicine/getPigeonMedicineCategoryChildList.html").fields.get("categoryParentId"));
        View root = activity.getWindow().getDecorView();
        // The decor view is laid out at a tall 1080×4000, so the child list has a laid-out first
        // row whose title can be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        assertEquals("驱虫药", ((TextView) children.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** The children of a newly chosen parent fail to load: the grid no longer shows the old parent's children. */
    @Test
    public void aFailedChildListLeavesNoChildrenOfTheOldParent() {
        server.answer("/pigeonMedicine/getPigeonMedicineCategoryParentList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":11,\"name\":\"驱虫药\"},{\"id\":12,\"name\":\"营养保健\"}]}");
        // The first child request gets the two-child list and later ones get the unparseable body,
        // which is why the next wait expects 2 + 1 header = 3.
        server.answerNext("/pigeonMedicine/getPigeonMedicineCategoryChildList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":21,\"name\":\"滴剂\"},{\"id\":22,\"name\":\"片剂\"}]}");
        server.answer("/pigeonMedicine/getPigeonMedicineCategoryChildList.html", "not a list");
        PigeonMedicineCategoryActivity activity = Robolectric.buildActivity(PigeonMedicineCategoryActivity.class).setup().get();
        RecyclerView parents = activity.findViewById(R.id.parent_recycler);
        RecyclerView children = activity.findViewById(R.id.child_recycler);
        // Also waits until both parent rows exist as views, so getChildAt(1) below has a row to
        // click.
        assertTrue(ScreenTestSupport.waitUntil(() -> children.getAdapter().getItemCount() == 3 && parents.getChildCount() == 2));

        // Chooses the second parent, id 12, whose child request meets the bad body.
        parents.getChildAt(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("网络异常，请检查网络后重试")));
        // The failed request was still made for the newly chosen parent.
        assertEquals("12", server.request("/pigeonMedicine/getPigeonMedicineCategoryChildList.html").fields.get("categoryParentId"));
        // only the header, with the new parent's name
        assertEquals(1, children.getAdapter().getItemCount());
    }
}
