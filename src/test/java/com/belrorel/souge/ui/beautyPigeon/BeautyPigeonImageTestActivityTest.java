package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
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

import static org.robolectric.Shadows.shadowOf;

/** P-03: starting an art photo spends a ticket; without one the user is sent to buy a package. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonImageTestActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        SGTXTaskManager.getInstance().setKey("key-03");
    }

    private BeautyPigeonImageTestActivity open(int free, int total, int used) {
        BeautyPigeonPackageInfo info = new BeautyPigeonPackageInfo();
        info.freeTicket = free;
        info.totalTicket = total;
        info.usedTicket = used;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyPigeonImageTestActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("image", RuntimeEnvironment.getApplication().getFilesDir() + "/pigeon.jpg");
        return Robolectric.buildActivity(BeautyPigeonImageTestActivity.class, intent).setup().get();
    }

    @Test
    public void withoutTicketsThePackagesAreOfferedAndNothingIsUploaded() {
        BeautyPigeonImageTestActivity activity = open(0, 5, 5);
        assertEquals("您的P图券数量不足，是否开通套餐?", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        activity.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPigeonPackageListActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.request("/personal/getUploadToken.html"));
    }

    @Test
    public void withAFreeTicketTheUploadStarts() {
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-1\"}");
        BeautyPigeonImageTestActivity activity = open(1, 0, 0);
        assertEquals("继续", ((TextView) activity.findViewById(R.id.ok)).getText().toString());
        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUploadToken.html") != null));
        assertEquals("key-03", server.request("/personal/getUploadToken.html").fields.get("key"));
    }
}
