/*
 * Robolectric tests that build QRPVideoImageActivity from a pigeon passed as the "data" extra and
 * check how its files become ViewPager pages. Each test fills the pigeon's file list with the file
 * helper, builds the activity through its full setup, then reads the title's "n/m" counter and the
 * pager. The first test lists an image, a video and another image, and expects the video on the
 * first page with its URL in the player. The second lists the same video twice and expects it to
 * make one page.
 */
package com.belrorel.souge.ui.qrp;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.qrp.QRPEnterAndClearFileRelation;
import com.belrorel.souge.bean.qrp.QRPPigeon;
import com.belrorel.souge.bean.qrp.enums.EnterAndClearFileEnum;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** S-86: paging through a loft-race pigeon's files, the video first (handed to the player), then the photos. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class QRPVideoImageActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    /**
     * Builds one file entry of the given kind and URL; every entry gets the same cover, since only
     * kind and URL vary between tests.
     */
    private static QRPEnterAndClearFileRelation file(EnterAndClearFileEnum kind, String url) {
        QRPEnterAndClearFileRelation f = new QRPEnterAndClearFileRelation();
        f.enterAndClearFileEnum = kind;
        f.url = url;
        f.cover = "http://localhost/cover.jpg";
        return f;
    }

    @Test
    public void showsTheVideoFirstAndCountsThePages() {
        QRPPigeon pigeon = new QRPPigeon();
        pigeon.enterAndClearFileRelationList = new ArrayList<>();
        // The video is second in the list, so finding it on the first page shows the activity
        // reorders the files rather than keeping list order.
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.IMAGE, "http://localhost/a.jpg"));
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.VIDEO, "http://localhost/v.mp4"));
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.IMAGE, "http://localhost/b.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRPVideoImageActivity.class).putExtra("data", pigeon);
        // setup() drives the activity through create, start and resume, so the title and pager
        // exist before the lookups below.
        QRPVideoImageActivity activity = Robolectric.buildActivity(QRPVideoImageActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals("1/3", title.getText().toString());
        // a bar at the top: 返回 at the left, the page count beside it
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.back, R.id.title);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Three entries make three pages: one video and two images, none dropped.
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's first child must be the player view, not an image page.
        assertTrue(pager.getChildAt(0) instanceof VideoPlayView);
        // The player inside that page must carry the video's URL, showing the URL reached the
        // player itself.
        PLVideoTextureView player = pager.getChildAt(0).findViewById(R.id.videoplay_playvideo);
        assertEquals("http://localhost/v.mp4", player.getVideoPath());
        // Moving to the last position must update the title through the pager's page change,
        // giving 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
    }

    @Test
    public void aVideoListedTwiceIsOnePage() {
        QRPPigeon pigeon = new QRPPigeon();
        pigeon.enterAndClearFileRelationList = new ArrayList<>();
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.VIDEO, "http://localhost/v.mp4"));
        // The same VIDEO URL appears twice, so the three entries yield two pages: 1/2 at first,
        // then 2/2 after moving to position 1.
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.VIDEO, "http://localhost/v.mp4"));
        pigeon.enterAndClearFileRelationList.add(file(EnterAndClearFileEnum.IMAGE, "http://localhost/a.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRPVideoImageActivity.class).putExtra("data", pigeon);
        QRPVideoImageActivity activity = Robolectric.buildActivity(QRPVideoImageActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals("1/2", title.getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
    }
}
