/*
 * Drives the conversation screen as it is opened from a fixed-price pigeon and follows one quick
 * reply from the list to the sent message. setUp starts the local SougeServer, puts a signed-in
 * user and key into the SGTXTaskManager singleton and empties RongIMClient.SENT. The test answers
 * the quick-reply endpoint, starts ConversationActivity with the pigeon extras, waits for the list
 * request, opens the list through the input field and clicks its first row. The outgoing message
 * is then read from the tail of SENT. The private find helper reaches the input field and the list
 * inside containers that have no ids for them.
 */
package com.belrorel.souge.view.impl.rongim.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * V-11: chatting with a seller about a fixed-price pigeon: tapping the empty input shows the quick replies,
 * the pigeon's own reply (title cut to 12 characters) first; tapping one sends it to the seller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CustomConversationFragmentTest {

    /**
     * Started anew for each test; answer registers a canned body for a path, and request reads
     * back the fields the screen sent to that path.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        User user = new User();
        user.uid = "u-1";
        user.nickName = "我";
        user.headImg = "h.png";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-11");
        // SENT is shared static state, so clearing it keeps a message from an earlier test from
        // being read below as this test's last one.
        RongIMClient.SENT.clear();
    }

    @Test
    public void aQuickReplyAboutThePigeonIsOfferedAndSent() {
        // Registered before the activity is built, so the request the screen makes while opening
        // finds an answer; its one entry plus the pigeon's own reply gives the two rows awaited
        // below.
        server.answer("/personal/getQuickReplyRecordList.html", "{\"status\":\"success\",\"value\":[{\"content\":\"还在吗？\"}]}");
        // as ChatRoomKit.startConversation opens the chat from a fixed-price pigeon
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra("targetId", "u-11");
        intent.putExtra("title", "卖家");
        intent.putExtra("type", 1);
        // The id 909 comes back as the pigeonId at the end of the link in the sent text.
        intent.putExtra("id", 909L);
        // The title is 14 characters long, so the sent text keeps its first 12, 雨点雄一九年春季幼鸽血统, and
        // appends "...".
        intent.putExtra("data", "雨点雄一九年春季幼鸽血统纯正");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getQuickReplyRecordList.html") != null));
        // The list is asked for with the chat target, u-11, as uid.
        assertEquals("u-11", server.request("/personal/getQuickReplyRecordList.html").fields.get("uid"));

        View quick = chat.findViewById(R.id.quick_container);
        RecyclerView list = find(quick, RecyclerView.class);
        // Two rows are one server reply plus the pigeon's reply; waiting on the count ensures both
        // have arrived before any click.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        // The input is still empty, so clicking it is what shows the quick container.
        find(chat.findViewById(R.id.conversation_container), EditText.class).performClick();
        assertEquals(View.VISIBLE, quick.getVisibility());
        // A fixed 1080 by 1920 measure and layout make the RecyclerView create its row views;
        // without them getChildAt(0) would have no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the pigeon's reply, so the message sent is the pigeon text, not 还在吗？.
        list.getChildAt(0).performClick();

        // Sending a reply hides the quick container again, so waiting for GONE also waits for the
        // send to have happened.
        assertTrue(ScreenTestSupport.waitUntil(() -> quick.getVisibility() == View.GONE));
        Message sent = RongIMClient.SENT.get(RongIMClient.SENT.size() - 1);
        assertEquals("u-11", sent.getTargetId());
        assertEquals("我正在浏览这羽定价鸽，标题是：雨点雄一九年春季幼鸽血统...(详细链接："
                        + "http://m.pigeon-market.example/wap/sellPigeon/pigeonDetail.html?pigeonId=909 )",
                ((TextMessage) sent.getContent()).getContent());
    }

    /**
     * Searches depth first, checking the view itself before its children in index order, and
     * returns the first view of the type, or null when the tree holds none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
