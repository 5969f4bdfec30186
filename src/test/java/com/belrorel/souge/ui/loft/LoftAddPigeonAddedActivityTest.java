/*
 * Robolectric tests drive the screen shown after a pigeon is added, against a local SougeServer
 * that is started and logged into before each test. The open helper builds the screen from a
 * Pigeon with id 5 whose hall membership is MEMBER_IN, and each test chooses whether the hall is
 * forbidden. The unforbidden test follows the pedigree and hall buttons to their screens. The
 * forbidden test follows the hall button to a dialog with the hall's forbid message, and its
 * confirm opens a chat with the service account the server answers.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;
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

/** S-33: the next steps after a pigeon was added: its pedigree, or the exhibition hall. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAddPigeonAddedActivityTest {

    /**
     * Endpoint that returns the customer-service chat account. Only the forbidden-hall test
     * answers it, and that test then waits for the screen to request it.
     */
    private static final String SERVICE = "/personal/getSystemRongYunAccount.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-33", "鸽友", "key-33");
    }

    /**
     * forbidMsg is set even when forbidden is false, but its text is only asserted in the
     * forbidden case. setup() runs the activity through create, start and resume before it is
     * returned.
     */
    private LoftAddPigeonAddedActivity open(boolean forbidden) {
        Pigeon pigeon = new Pigeon();
        pigeon.id = 5;
        pigeon.showHallDTO = new ExhibitionBaseInfo();
        pigeon.showHallDTO.memberStatusEnum = MemberStatusEnum.MEMBER_IN;
        pigeon.showHallDTO.forbidStatus = forbidden;
        pigeon.showHallDTO.forbidMsg = "展厅已冻结";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAddPigeonAddedActivity.class)
                .putExtra("data", pigeon);
        return Robolectric.buildActivity(LoftAddPigeonAddedActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePedigreeAndTheHallWithThePigeon() {
        LoftAddPigeonAddedActivity activity = open(false);
        activity.findViewById(R.id.add_lineage).performClick();
        // getNextStartedActivity removes the intent it returns, so the later hall check sees only
        // the intent started by the second click.
        Intent lineage = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftLineageActivity.class.getName(), lineage.getComponent().getClassName());
        assertTrue(lineage.getBooleanExtra("boolean", false));
        assertEquals(5, ((Pigeon) lineage.getSerializableExtra("data")).id);
        activity.findViewById(R.id.add_exhibition).performClick();
        Intent hall = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAdd2ExhibitionHallActivity.class.getName(), hall.getComponent().getClassName());
    }

    @Test
    public void aForbiddenHallOffersCustomerServiceInstead() {
        // The answer is registered before open because the screen asks for the account while it
        // starts.
        server.answer(SERVICE, "{\"status\":\"success\",\"value\":{\"eUserId\":\"kf-1\",\"nickName\":\"客服\",\"headImg\":\"http://localhost/h.png\"}}");
        LoftAddPigeonAddedActivity activity = open(true);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(SERVICE) != null));
        // a press before the service account has come only fetches it again: the user tries again
        Intent[] chat = new Intent[1];
        // Each round clicks, checks the dialog text, confirms, and stops once an activity has
        // started. chat is a one-element array so the lambda can hand the started intent out.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            activity.findViewById(R.id.add_exhibition).performClick();
            Dialog dialog = ScreenTestSupport.latestDialog();
            assertEquals("展厅已冻结", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
            dialog.findViewById(R.id.ok).performClick();
            return (chat[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null;
        }));
        assertEquals("kf-1", chat[0].getStringExtra("targetId"));
    }
}
