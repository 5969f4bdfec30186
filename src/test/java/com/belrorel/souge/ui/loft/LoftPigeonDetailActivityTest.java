/*
 * Robolectric test that opens the loft pigeon detail screen with a Pigeon carrying only id 9. It
 * checks that the screen requests the detail by pigeonId and shows what the local SougeServer
 * answers. The text helper reads a TextView's current text. Waiting for the name means the answer
 * has been bound before the other fields are read.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-34: a pigeon of my loft, as the loft list opens it (the Pigeon under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftPigeonDetailActivityTest {

    private static final String PATH = "/personal/personalPigeon/getPigeonDetail.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-34", "鸽友", "key-34");
    }

    /**
     * The cast is unchecked, so id must name a TextView in the activity's layout.
     */
    private static String text(LoftPigeonDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailTheServerSends() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"id\":9,\"name\":\"闪电\",\"ringNum\":\"2024-01-0009\","
                + "\"sexEnum\":\"雌性\",\"featherColor\":\"灰\",\"showHallStatusEnum\":\"未同步到展厅\"}}");
        Pigeon pigeon = new Pigeon();
        pigeon.id = 9;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftPigeonDetailActivity.class)
                .putExtra("data", pigeon);
        LoftPigeonDetailActivity activity = Robolectric.buildActivity(LoftPigeonDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.name).equals("闪电")));
        assertEquals("9", server.request(PATH).fields.get("pigeonId"));
        assertEquals("2024-01-0009", text(activity, R.id.ring_num));
        assertEquals("雌性", text(activity, R.id.sex));
        // The answer has no description field, so the screen falls back to 暂无详情描述.
        assertEquals("暂无详情描述", text(activity, R.id.description));
        // The showHallStatusEnum 未同步到展厅 is shown as 未添加 in the exhibition row.
        assertEquals("未添加", text(activity, R.id.exhibition));
        // 删除 编辑 分享 one bottom bar (they stood one under another among the values)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.delete, R.id.edit, R.id.share_btn);
    }
}
