/*
 * Checks the art-photo home fragment. setUp logs in and scripts the slide and package-info
 * answers. Each test then adds its own checkFreeTicket answer before showing the fragment, because
 * that answer decides whether a free-ticket dialog appears. The first test reads the ticket count,
 * the expiry and the key sent. The second test claims the offered ticket and checks which ticket
 * id goes back to the server.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonHomeFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** P-01 and P-02: the art-photo home shows my package, and a free ticket is offered and claimed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonHomeFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The third argument, key-01, is the key the slide request is later expected to carry.
        ScreenTestSupport.login("u-01", "老周", "key-01");
        server.answer("/app/loadHomeSlide.html", "{\"status\":\"success\",\"value\":[]}");
        // usedTicket 2 and totalTicket 10 are what the count text "已使用2/10张图券" is built from.
        server.answer("/personal/photoMember/getInfo.html", "{\"status\":\"success\",\"value\":{\"usedTicket\":2,\"totalTicket\":10,"
                + "\"endTime\":\"2025-12-31\",\"memberStatusEnum\":\"MEMBER_IN\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\","
                + "\"memberPhotoConfigList\":[]}}");
    }

    @Test
    public void myPackageIsShown() {
        // A success answer with no value is used here, so no ticket is offered and only the
        // package view is checked.
        server.answer("/personal/photoMember/checkFreeTicket.html", "{\"status\":\"success\"}");
        BeautyPigeonHomeFragment fragment = ScreenTestSupport.show(new BeautyPigeonHomeFragment());
        TextView count = fragment.getContentView().findViewById(R.id.count);
        // The count is filled in after the network answer, so it is polled rather than read once.
        assertTrue(ScreenTestSupport.waitUntil(() -> "已使用2/10张图券".equals(count.getText().toString())));
        assertEquals("2025-12-31", ((TextView) fragment.getContentView().findViewById(R.id.expire)).getText().toString());
        assertEquals("key-01", server.request("/app/loadHomeSlide.html").fields.get("key"));
    }

    @Test
    public void aFreeTicketIsOfferedAndClaimed() {
        // A value with id 9 and number 1 makes the fragment offer one free chance.
        server.answer("/personal/photoMember/checkFreeTicket.html",
                "{\"status\":\"success\",\"value\":{\"id\":9,\"title\":\"每日免费\",\"number\":1}}");
        server.answer("/personal/photoMember/getFreeTicket.html", "{\"status\":\"success\",\"value\":true}");
        ScreenTestSupport.show(new BeautyPigeonHomeFragment());
        // Waits until the latest dialog is the offer, told apart from other dialogs by its count
        // view.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.count) != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您有1次免费艺术照P图机会", ((TextView) offer.findViewById(R.id.content)).getText().toString());
        // the number of chances stands before its 次, and 领取 is a button on the dialog's card
        android.view.View count = offer.findViewById(R.id.count);
        // Takes the sibling that follows the count view in the same parent, requires its text to
        // be 次, and requires the claim button to have a background.
        assertTrue("次".contentEquals(((TextView) ((android.view.ViewGroup) count.getParent()).getChildAt(((android.view.ViewGroup) count.getParent()).indexOfChild(count) + 1)).getText())
                && offer.findViewById(R.id.btn).getBackground() != null);

        offer.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/photoMember/getFreeTicket.html") != null));
        // The offer's id 9 is sent back as photoTicketId.
        assertEquals("9", server.request("/personal/photoMember/getFreeTicket.html").fields.get("photoTicketId"));
    }
}
