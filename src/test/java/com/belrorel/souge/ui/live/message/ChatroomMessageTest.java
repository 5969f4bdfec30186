package com.belrorel.souge.ui.live.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat-room messages of a live travel as JSON (and as parcels inside the app): what a sender puts in
 * (like count, level extra, user) is what the receiving room reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ChatroomMessageTest {

    @Test
    public void aLikeKeepsItsCountExtraAndSenderOnTheWire() {
        ChatroomLike like = new ChatroomLike();
        like.setCounts(7);
        like.setExtra("{\"level\":3,\"levelSkin\":true}");
        like.setUserInfo(new UserInfo("u-1", "鸽友", Uri.parse("http://img.example/1.png")));

        ChatroomLike received = new ChatroomLike(like.encode());

        assertEquals(7, received.getCounts());
        assertEquals("{\"level\":3,\"levelSkin\":true}", received.getExtra());
        assertEquals("u-1", received.getUserInfo().getUserId());
        assertEquals("鸽友", received.getUserInfo().getName());
    }

    @Test
    public void aWelcomeWithoutExtraOrUserStaysEmpty() {
        ChatroomWelcome received = new ChatroomWelcome(new ChatroomWelcome().encode());
        assertNull(received.getExtra());
        assertNull(received.getUserInfo());
    }
}
