/*
 * Shows the sold tab fragment for live id 15 against a stub answer. The test checks the request's
 * liveId and lobby status, the texts on the first pigeon row, that the picture sits left of the
 * title, and that the picture slot has a background. Rows are found through the price-count view,
 * which is how the row helper skips past the list's header.
 */
package com.belrorel.souge.ui.loftauction.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-18: the hall's "sold" tab lists the pigeons already knocked down, with their final price. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionHallFinishFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-18", "我", "key-18");
    }

    @Test
    public void soldPigeons() {
        // The item's own status text is 已结束, while the row is expected to read 已结拍. So the end
        // label is set by the screen rather than copied from this field.
        server.answer("/live/gongpeng/auctionEndOrAboutOf.html", "{\"status\":\"success\",\"value\":{\"aboutOfAuctionPigeonList\":["
                + "{\"id\":1801,\"auctionTitle\":\"2026-01-181818 灰公\",\"currentPrice\":250000,\"bidTimes\":6,\"status\":\"已结束\"}]}}");
        // as LoftAuctionHallActivity's first tab: the live id
        AuctionHallFinishFragment fragment = ScreenTestSupport.show(AuctionHallFinishFragment.getInstance("15"));
        RecyclerView recycler = fragment.getContentView().findViewById(R.id.recy_auction_hall_finish);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(recycler) != null));
        SougeServer.Recorded request = server.request("/live/gongpeng/auctionEndOrAboutOf.html");
        assertEquals("15", request.fields.get("liveId"));
        // The sold tab asks the server with the lobby status AUCTION_END.
        assertEquals("AUCTION_END", request.fields.get("gongPengLobbyStatusEnum"));

        View row = row(recycler);
        assertEquals("2026-01-181818 灰公", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // A currentPrice of 250000 shows as ¥2500.00, the amount divided by 100 and given two
        // decimals.
        assertEquals("成交价：¥2500.00", ((TextView) row.findViewById(R.id.tv_current_price)).getText().toString());
        // A bidTimes of 6 shows as /6次出价.
        assertEquals("/6次出价", ((TextView) row.findViewById(R.id.tv_price_count)).getText().toString());
        assertEquals("已结拍", ((TextView) row.findViewById(R.id.tv_end_time)).getText().toString());
        // the pigeon's picture stands beside its title, not alone above it
        View img = row.findViewById(R.id.img), title = row.findViewById(R.id.title);
        // A 1x1 rect at the origin, offset into the row, gives the title's top-left corner in row
        // coordinates. img is compared using its own getRight and getBottom, which are relative to
        // its parent, so this check holds only while img is a direct child of the row.
        android.graphics.Rect at = new android.graphics.Rect(0, 0, 1, 1);
        ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(title, at);
        assertTrue(img.getWidth() > 0 && img.getRight() <= at.left && at.top < img.getBottom());
        // with no picture the place shows a grey square, as on 即将开拍 (it was blank)
        assertTrue(img.getBackground() != null);
    }

    /** The first pigeon row (below the list's header). */
    private static View row(RecyclerView recycler) {
        // Scans the attached children in order and returns the first one that has a price-count
        // view. It returns null while none is bound, so waitUntil keeps polling.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.tv_price_count) != null) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }
}
