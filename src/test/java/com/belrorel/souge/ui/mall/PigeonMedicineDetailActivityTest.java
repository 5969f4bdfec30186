package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-68: a medicine's page shows what the server sent for the good the opener handed over. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-68", "我", "key-68");
    }

    @Test
    public void theGoodIsLoadedByItsIdAndShown() {
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":30,\"title\":\"保健砂\","
                + "\"pigeonPrice\":1500,\"content\":\"每日一勺\",\"nums\":10,\"commentNums\":0}}");
        GoodsRecord good = new GoodsRecord();
        good.id = 30;
        PigeonMedicineDetailActivity activity = Robolectric.buildActivity(PigeonMedicineDetailActivity.class,
                new Intent().putExtra("data", good)).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> ((TextView) activity.findViewById(R.id.title_text)).getText().toString().equals("保健砂")));
        assertEquals("30", server.request("/good/loadGood.html").fields.get("goodId"));
        assertEquals("15.00", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }
}
