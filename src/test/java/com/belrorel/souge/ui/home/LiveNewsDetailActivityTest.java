/*
 * Opens LiveNewsDetailActivity as a signed-in user, with the extras its launcher would give. It
 * waits for the race answer to fill the returned-bird count, then taps share and checks that a
 * sheet is added under the tag "share_fragment". That sheet's "string" argument must name a file
 * that is not empty. The race request must carry the competition id 900.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The race news detail (competitionId, competitionName, type, url as goActivity gives them; nothing in the app
 * opens it yet): on a phone's screen its header, title to distance, is what 分享 captures, and the share sheet opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h780dp")
public class LiveNewsDetailActivityTest {

    @Test
    public void shareCapturesTheHeader() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-7", "我", "key-7");
        // The live list is answered empty, so the header's figures come only from the race answer
        // below.
        server.answer("/competition/bonus/live.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
        server.answer("/competition/query/competition.html", "{\"status\":\"success\",\"value\":{\"id\":900,"
                + "\"title\":\"秋季决赛\",\"backNum\":45,\"data_num\":\"60\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNewsDetailActivity.class)
                .putExtra("competitionId", 900L).putExtra("competitionName", "秋季决赛").putExtra("type", 0).putExtra("url", "");
        LiveNewsDetailActivity activity = Robolectric.buildActivity(LiveNewsDetailActivity.class, intent).setup().get();
        TextView homed = activity.findViewById(R.id.tv_total_count);
        // The count is set only after the race answer reaches the main looper; 45 is its backNum.
        // Waiting for it makes the share below capture a filled header.
        assertTrue(ScreenTestSupport.waitUntil(() -> homed.getText().toString().equals("归巢羽数：45羽")));

        activity.findViewById(R.id.ic_share).performClick();
        // A one-element array lets the lambda hand the found fragment out, because a lambda can
        // capture only effectively final locals.
        DialogFragment[] sheet = new DialogFragment[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (sheet[0] = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("share_fragment")) != null));
        // The "string" argument is a file path, and a length above zero means the capture wrote
        // something to it.
        assertTrue(new File(sheet[0].getArguments().getString("string")).length() > 0);
        assertEquals("900", server.request("/competition/query/competition.html").fields.get("competitionId"));
    }
}
