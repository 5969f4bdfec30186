/*
 * Robolectric test of the list used to pick a parent for a pedigree. The activity gets the child's
 * id under long and sex 1, the server answers two hens, and the test waits until the adapter holds
 * both. It then checks the request fields and that the search bar sits above the list. It also
 * checks the row layout, and that the second row's button finishes the screen with RESULT_OK and
 * that pigeon under data.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** S-38: picking a parent from my loft for the pedigree (the pick goes back as "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftPigeonParentSelectActivityTest {

    private static final String PATH = "/personal/personalPigeon/getPigeonList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-38", "鸽友", "key-38");
    }

    @Test
    public void returnsThePigeonPicked() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":["
                + "{\"id\":20,\"name\":\"雨点\",\"ringNum\":\"2023-01-0020\",\"sexEnum\":\"雌性\",\"eyedSandEnum\":\"砂眼\"},"
                + "{\"id\":21,\"name\":\"彩虹\",\"ringNum\":\"2023-01-0021\",\"sexEnum\":\"雌性\",\"eyedSandEnum\":\"黄眼\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftPigeonParentSelectActivity.class)
                .putExtra("long", 10L).putExtra("sex", 1);
        LoftPigeonParentSelectActivity activity = Robolectric.buildActivity(LoftPigeonParentSelectActivity.class, intent).setup().get();
        // Registers this activity as the task manager's current context before the list is
        // awaited.
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        // others is 1 here, while the search screen sends 0 to the same endpoint.
        assertEquals("1", server.request(PATH).fields.get("others"));
        assertEquals("1", server.request(PATH).fields.get("sexType")); // only hens for the mother's slot
        // the search bar stands at the top, above the list (搜索 was a word at the page's foot)
        int[] searchAt = new int[2], listAt = new int[2];
        activity.findViewById(R.id.search).getLocationInWindow(searchAt);
        list.getLocationInWindow(listAt);
        // In window coordinates, the search view's bottom edge must be at or above the list's top,
        // so the two do not overlap.
        assertTrue(searchAt[1] + activity.findViewById(R.id.search).getHeight() <= listAt[1]);
        // Measuring and laying out the list at 1080×1920 makes it create row views, so
        // getChildAt(1) returns the second row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View second = list.getChildAt(1);
        assertEquals("彩虹", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // picture, name and the 选择 button on one line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(second, R.id.img, R.id.name);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(second, R.id.img, R.id.btn);
        second.findViewById(R.id.btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is the second list entry, id 21, not the first.
        assertEquals(21, ((Pigeon) shadow.getResultIntent().getSerializableExtra("data")).id);
    }
}
