package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-31: my loft opens on the list of all my pigeons. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftActivityTest {

    private static final String PATH = "/personal/personalPigeon/getPigeonList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-31", "鸽友", "key-31");
    }

    /** The list of the first tab (all pigeons); the data tab has a list of the same id. */
    private static RecyclerView allPigeons(LoftActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.belrorel.souge.ui.loft.fragment.LoftAllFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    @Test
    public void listsThePigeonsTheServerSends() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":["
                + "{\"id\":1,\"name\":\"闪电\",\"ringNum\":\"2024-01-0001\",\"sexEnum\":\"雄性\",\"eyedSandEnum\":\"黄眼\"},"
                + "{\"id\":2,\"name\":\"雨点\",\"ringNum\":\"2024-01-0002\",\"sexEnum\":\"雌性\",\"eyedSandEnum\":\"砂眼\"}]}");
        LoftActivity activity = Robolectric.buildActivity(LoftActivity.class).setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            RecyclerView list = allPigeons(activity);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        RecyclerView list = allPigeons(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("闪电", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("2024-01-0001", ((TextView) first.findViewById(R.id.ring_num)).getText().toString());
        assertEquals("雄性", ((TextView) first.findViewById(R.id.sex)).getText().toString());
        assertEquals("key-31", server.request(PATH).fields.get("key"));
    }
}
