/*
 * Robolectric tests of the template list fragment. showTab builds the fragment with an "index"
 * argument and shows it through the test support, after which it asks
 * /ps/query/psTemplateList.html for templates. The tests expect index 1 to request vertical
 * templates and index 2 horizontal ones. Setup clears the edit-guide flag, so the first tap on 使用
 * opens the guide; the second test checks that step and that the flag becomes true.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.pPigeon.fragment.PTemplateAllFragment;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** P-14/P-15: the vertical templates tab; the first "use" opens the design guide with the template. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PTemplateAllFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // Reset to false on each run, because the second test expects the flag to go from false to
        // true on the first use.
        new SPUtils("sougetianxia").put("p_pigeon_guide_edit", false);
    }

    /**
     * The index argument selects the tab: the tests pass 1 and 2 and check the vertical field of
     * the request against each.
     */
    private PTemplateAllFragment showTab(int index) {
        PTemplateAllFragment fragment = new PTemplateAllFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        // show attaches the fragment to a host activity, so getContentView and getActivity can be
        // used afterwards.
        return ScreenTestSupport.show(fragment);
    }

    @Test
    public void verticalTemplatesAreListedWithTheirUseCount() {
        server.answer("/ps/query/psTemplateList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":21,\"name\":\"竖版一\",\"width\":700,\"high\":900,\"count\":5,\"multiple\":2,\"vertical\":true}]}");
        PTemplateAllFragment fragment = showTab(1);
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recycler);

        // Waits for both the row and its count view, since the list fills only after the server
        // answer arrives.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.count) != null));
        assertEquals("true", server.request("/ps/query/psTemplateList.html").fields.get("vertical"));
        // The expected 10次 is the product of count 5 and multiple 2 in the answer; showing the raw
        // count would give 5次.
        assertEquals("10次", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.count)).getText().toString());
        // 使用 is a button (it was a plain word)
        assertTrue(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).getBackground() != null);
    }

    @Test
    public void theFirstUseOpensTheGuideWithTheTemplate() {
        // This answer has no vertical field; the request must still carry vertical=false, which
        // comes from the tab index.
        server.answer("/ps/query/psTemplateList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":22,\"name\":\"横版一\",\"width\":900,\"high\":700,\"count\":1,\"multiple\":1}]}");
        PTemplateAllFragment fragment = showTab(2);
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn) != null));
        assertEquals("false", server.request("/ps/query/psTemplateList.html").fields.get("vertical"));

        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();

        // The host activity's shadow records the intent the fragment started.
        Intent guide = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PPigeonGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The template travels as a Serializable "data" extra and keeps the id 22 from the answer.
        assertEquals(22L, ((BeautyPigeonPsTemplate) guide.getSerializableExtra("data")).id);
        // The first use stores the flag as true.
        assertTrue(new SPUtils("sougetianxia").getBoolean("p_pigeon_guide_edit", false));
    }
}
