/*
 * Checks the screen that starts an art-photo job from a package-info extra and an image path.
 * open() builds that intent from free, total and used ticket counts. With no ticket left, the
 * screen offers to buy a package and uploads nothing. With a free ticket, it fetches an upload
 * token from the local server and uploads through the QiniuUploadHost shadow. It then downloads
 * the returned cut-out and opens the fill-in screen with the file's path.
 */
package com.belrorel.souge.ui.beautyPigeon;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * P-03: starting an art photo spends a ticket; the photo is uploaded for the AI cut-out, which is downloaded for the
 * content screen. Without a ticket the user is sent to buy a package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class BeautyPigeonImageTestActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // This key is later expected on the upload-token request.
        SGTXTaskManager.getInstance().setKey("key-03");
    }

    /**
     * Packs the three counts into a BeautyPigeonPackageInfo sent as "data", with the image path at
     * pigeon.jpg in the app's files dir; setup() takes the activity through creation to resume.
     */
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
        // open(0, 5, 5): no free ticket and all 5 package tickets used, so the screen asks about
        // opening a package.
        BeautyPigeonImageTestActivity activity = open(0, 5, 5);
        assertEquals("您的P图券数量不足，是否开通套餐?", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // 取消 and the answer stand side by side as the screen's two buttons
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.cancel, R.id.ok);
        // Confirming goes to the package list; the null token request shows that no upload began.
        activity.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPigeonPackageListActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.request("/personal/getUploadToken.html"));
    }

    @Test
    public void withAFreeTicketTheUploadStarts() {
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        // The cut-out is written under the external files dir, so the stats registered for that
        // path must report room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000); // free storage
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-1\"}");
        // The answer's url points at ps/cut9.png on the local server, which is why the downloaded
        // file is named cut9.png.
        server.answer("/pigeonServerPs/api/uploadPigeon.html", "{\"status\":\"success\",\"value\":{\"url\":\"" + server.url() + "ps/cut9.png\"}}");
        // open(1, 0, 0): one free ticket and no package, so the button reads 继续.
        BeautyPigeonImageTestActivity activity = open(1, 0, 0);
        assertEquals("继续", ((TextView) activity.findViewById(R.id.ok)).getText().toString());
        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUploadToken.html") != null));
        assertEquals("key-03", server.request("/personal/getUploadToken.html").fields.get("key"));

        // the AI cut-out is downloaded into the temp folder, then the content is filled in
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent fillIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPigeonContentFillInActivity.class.getName(), fillIn.getComponent().getClassName());
        File cutOut = new File(activity.getExternalFilesDir("belrorel"), "temp/cut9.png");
        // The fill-in intent carries a BeautyPigeonContent whose pigeon field is the path of the
        // file downloaded under belrorel/temp.
        assertEquals(cutOut.getPath(), ((BeautyPigeonContent) fillIn.getSerializableExtra("data")).pigeon);
        assertTrue(cutOut.isFile());
    }
}
