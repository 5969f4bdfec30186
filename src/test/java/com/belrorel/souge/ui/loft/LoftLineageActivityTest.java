/*
 * Robolectric tests of the pedigree screen, opened with a Pigeon of id 10 and the boolean extra
 * true, against a local SougeServer whose lineage answer is built from ROOT. The first test picks
 * a mother from the loft through the parent-select screen, then checks the link request and the
 * refreshed mother slot. The second starts a father pick and cancels it; it then checks that
 * tapping the already filled mother slot opens the edit screen, and that the edit's result updates
 * the shown ring number. The last test grants all-files access and serves a PNG from a second
 * SougeServer. It then checks that the downloaded background lands byte for byte in the pictures
 * folder.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** S-37: a pedigree: a mother picked from my loft is linked, and the pedigree is saved as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftLineageActivityTest {

    private static final String LINEAGE = "/personal/personalPigeon/getLineageInfo.html";
    private static final String ADD = "/personal/personalPigeon/addLineageInfo.html";
    /**
     * ROOT leaves the value object open so tests can append parent fields. Each answer built from
     * it must close both the value object and the outer object, with two braces.
     */
    private static final String ROOT = "{\"id\":10,\"name\":\"闪电\",\"ringNum\":\"2024-01-0010\",\"sexEnum\":\"雄性\",\"eyedSandEnum\":\"黄眼\"";
    private SougeServer server;
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-37", "鸽友", "key-37");
        server.answer(LINEAGE, "{\"status\":\"success\",\"value\":" + ROOT + "}}");
    }

    private LoftLineageActivity open() {
        Pigeon pigeon = new Pigeon();
        pigeon.id = 10;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftLineageActivity.class)
                .putExtra("data", pigeon).putExtra("boolean", true);
        // setup() starts the lineage request. The helper waits both for that request and for its
        // loading dialog to close before a test touches the tree.
        LoftLineageActivity activity = Robolectric.buildActivity(LoftLineageActivity.class, intent).setup().get();
        // the tree has come when its loading dialog is gone
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(LINEAGE) != null && !ScreenTestSupport.latestDialog().isShowing()));
        return activity;
    }

    @Test
    public void linksAMotherPickedFromMyLoft() {
        LoftLineageActivity activity = open();
        activity.findViewById(R.id.mother_container).performClick();
        // btn_1 of the choice dialog is the pick-from-loft option, which starts the parent-select
        // screen checked below.
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_1).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftPigeonParentSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The pick carries the child's id 10 under long, and sex 1 for the mother's slot.
        assertEquals(10L, pick.getLongExtra("long", 0));
        assertEquals(1, pick.getIntExtra("sex", 0));

        // The lineage answer is replaced before the result arrives, so the reload after linking
        // already contains the mother with id 20.
        server.answer(LINEAGE, "{\"status\":\"success\",\"value\":" + ROOT
                + ",\"motherPigeon\":{\"id\":20,\"ringNum\":\"2023-01-0020\"}}}");
        Pigeon mother = new Pigeon();
        mother.id = 20;
        // receiveResult delivers the pick as if the parent-select screen had returned it. The
        // screen then calls the add endpoint and shows the reloaded mother's ring number.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", mother));
        TextView ring = activity.findViewById(R.id.ring_num_mother);
        assertTrue(ScreenTestSupport.waitUntil(() -> "2023-01-0020".equals(ring.getText().toString())));
        SougeServer.Recorded sent = server.request(ADD);
        // The link names the mother 20 as the added pigeon and 10 as the child, with sexType 1.
        // pigeonIds also carries the child's id 10.
        assertEquals("20", sent.fields.get("addPigeonId"));
        assertEquals("10", sent.fields.get("childPigeonId"));
        assertEquals("1", sent.fields.get("sexType"));
        assertEquals("10", sent.fields.get("pigeonIds"));
    }

    @Test
    public void anEditAfterABackedOutPickIsNoNewLink() {
        server.answer(LINEAGE, "{\"status\":\"success\",\"value\":" + ROOT
                + ",\"motherPigeon\":{\"id\":20,\"ringNum\":\"2023-01-0020\"}}}");
        LoftLineageActivity activity = open();
        activity.findViewById(R.id.father_container).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.btn_1).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        // The cancelled father pick returns no data. The next tap, on the mother slot, must not be
        // taken as that pick.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.mother_container).performClick();
        // The mother slot is already filled from the lineage answer, so tapping it opens the edit
        // screen rather than the choice dialog.
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftEditPigeonActivity.class.getName(), edit.getComponent().getClassName());
        Pigeon mother = new Pigeon();
        mother.id = 20;
        mother.ringNum = "2023-01-0021";
        Shadows.shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", mother));
        // The shown ring number 2023-01-0021 comes straight from the Pigeon returned by the edit
        // screen.
        assertEquals("2023-01-0021", ((TextView) activity.findViewById(R.id.ring_num_mother)).getText().toString());
    }

    @Test
    public void savesThePedigreeOnTheDownloadedBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // all-files access granted (Android 11+ asks the app-ops of the app's uid)
        ShadowEnvironment.addExternalDir("sdcard");
        // setMode is keyed by the op, the uid and the package, so it must match Process.myUid()
        // and the app's own package name.
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Aria.init(app); // as the application's SDK start does
        // The three counts are the total, free and available blocks of the external files dir.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000); // free storage
        // the background is a PNG on a file host (a server with an answers folder), downloaded as it is
        File png = new File(answers.getRoot(), "img/lineage_bg.png");
        png.getParentFile().mkdirs();
        // A blank 200×300 RGB image is enough, because only bytes are compared, not pixels.
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        SougeServer host = new SougeServer(answers.getRoot());
        // start(0) binds a free port, and host.url() then gives the base URL used in the
        // lineage-URL answer. The finally block shuts the host down even when an assert fails.
        host.start(0);
        try {
            server.answer("/personal/personalPigeon/getPigeonLineageUrl.html",
                    "{\"status\":\"success\",\"value\":\"" + host.url() + "img/lineage_bg.png\"}");
            LoftLineageActivity activity = open();
            activity.findViewById(R.id.ok).performClick();
            assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("图片已保存至/Pictures文件夹")));
            // The saved file takes its name from the served URL's last segment. The byte
            // comparison checks that the file was stored without being re-encoded.
            File bg = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lineage_bg.png");
            assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(bg.toPath()));
        } finally {
            host.shutdown();
        }
    }
}
