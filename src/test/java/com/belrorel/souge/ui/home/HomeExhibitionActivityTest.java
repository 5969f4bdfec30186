/*
 * Checks that HomeExhibitionActivity.goHomeExhibitionActivity starts the exhibition screen from a
 * host activity, and that the started screen puts an ExhibitionHallFragment in its container.
 * setUp answers the hall's slide and page calls with empty lists, so the fragment can load with no
 * data.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-05: the famous-pigeon exhibition hall, opened from the home shortcut, holds the hall's page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HomeExhibitionActivityTest {

    @Before
    public void setUp() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        // The hall's own page: no slides, no halls.
        server.answer("/personal/sellerCenter/getSellerCenterSlideList.html", "{\"status\":\"success\",\"value\":[]}");
        server.answer("/personal/showHall/loadShowHallPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
    }

    @Test
    public void opensWithTheExhibitionHallInside() {
        AppCompatActivity home = ScreenTestSupport.host();
        // The launcher is called on a host activity, and the intent read back from that host's
        // shadow is the one that builds the screen, so any extras the launcher sets reach it.
        HomeExhibitionActivity.goHomeExhibitionActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeExhibitionActivity.class.getName(), intent.getComponent().getClassName());

        HomeExhibitionActivity activity = Robolectric.buildActivity(HomeExhibitionActivity.class, intent).setup().get();
        // Only the fragment's type is checked; what it shows comes from the empty answers given in
        // setUp.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExhibitionHallFragment);
    }
}
