/*
 * Tests the reply screen, opened with a review id as a long under "data". Without "content" it
 * sends a new reply to responseRecordComment. With "content" it prefills the box and sends to
 * updateRecordComment instead. Input is trimmed before sending, and blank input is refused. On
 * success the screen sets RESULT_OK, finishes and shows the server's value as a toast.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.seller.SellerReplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-69: reply to a buyer's review (review id under "data"; "content" when editing a reply). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerReplyActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
    }

    @Test
    public void sendsTheReplyAndReturnsOk() {
        // The value 回复成功 becomes the toast asserted at the end.
        server.answer("/personal/sellerOrderManage/responseRecordComment.html", "{\"status\":\"success\",\"value\":\"回复成功\"}");
        // 17L is put as a long and comes back as recordCommentId "17".
        SellerReplyActivity activity = Robolectric.buildActivity(SellerReplyActivity.class,
                new Intent().putExtra("data", 17L)).setup().get();

        ((EditText) activity.findViewById(R.id.content)).setText("  谢谢支持  ");
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/responseRecordComment.html");
        // The spaces around the reply are trimmed before sending.
        assertEquals("谢谢支持", sent.fields.get("content"));
        assertEquals("17", sent.fields.get("recordCommentId"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        // The result code is read through the Robolectric shadow, because the test has no calling
        // activity to receive it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAReplySendsTheUpdate() {
        server.answer("/personal/sellerOrderManage/updateRecordComment.html", "{\"status\":\"success\",\"value\":\"修改成功\"}");
        SellerReplyActivity activity = Robolectric.buildActivity(SellerReplyActivity.class,
                new Intent().putExtra("data", 17L).putExtra("content", "旧回复")).setup().get();
        assertEquals("旧回复", OrderTestSupport.text(activity, R.id.content));

        ((EditText) activity.findViewById(R.id.content)).setText("新回复");
        activity.findViewById(R.id.btn).performClick();

        assertEquals("新回复", OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/updateRecordComment.html").fields.get("content"));
        // Editing never sends a new reply.
        assertNull(server.request("/personal/sellerOrderManage/responseRecordComment.html"));
    }

    @Test
    public void aBlankReplyIsNotSent() {
        SellerReplyActivity activity = Robolectric.buildActivity(SellerReplyActivity.class,
                new Intent().putExtra("data", 17L)).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("   ");

        // Only spaces trim to nothing, so 请输入 is shown and no request is recorded.
        activity.findViewById(R.id.btn).performClick();

        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/sellerOrderManage/responseRecordComment.html"));
    }
}
