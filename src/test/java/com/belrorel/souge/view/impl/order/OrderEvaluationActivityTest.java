/*
 * Robolectric tests of the review screen, which takes either an OrderRecord (a new review) or a
 * RecordComment (an edit) under "data". Each test checks what the screen shows, taps the submit
 * button, and reads the recorded request's form fields or the latest toast. New reviews post to
 * commentOrder.html keyed by the record id. Edits post to updateRecordComment.html keyed by the
 * comment id. A blank review posts nothing.
 */
package com.belrorel.souge.view.impl.order;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.buyer.OrderEvaluationActivity;
import com.belrorel.souge.widget.FJEditTextCount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * V-64: review a purchase (the review tab opens it with the OrderRecord under "data") or edit a
 * review (the reviewed tab passes the RecordComment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OrderEvaluationActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // Registered for every test; the editing test waits for the token right after setup, with
        // no tap, so the screen asks for it on opening.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"qiniu-token\"}");
    }

    /**
     * Goods fixture whose title is the only field the tests read back.
     */
    private static GoodsRecord good() {
        GoodsRecord good = new GoodsRecord();
        good.title = "赛鸽保健药";
        return good;
    }

    @Test
    public void sendsANewReviewWithTheChosenStars() {
        server.answer("/personal/orderManage/commentOrder.html", "{\"status\":\"success\",\"value\":{\"id\":3}}");
        OrderRecord record = new OrderRecord();
        record.id = 61;
        record.goodType = GoodType.medical;
        record.goodRecord = good();
        OrderEvaluationActivity activity = Robolectric.buildActivity(OrderEvaluationActivity.class,
                new Intent().putExtra("data", record)).setup().get();
        assertEquals("赛鸽保健药", OrderTestSupport.text(activity, R.id.title_text));
        // the goods read as one row: the picture beside its title
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.img, R.id.title_text);

        // the stars start at the score the code sends untouched (degree 5); they showed empty
        assertEquals(5f, ((RatingBar) activity.findViewById(R.id.commentStar)).getRating(), 0f);
        ((RatingBar) activity.findViewById(R.id.commentStar)).setRating(4);
        assertEquals("一般", OrderTestSupport.text(activity, R.id.tips));
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText(" 鸽子吃了精神很好 ");
        activity.findViewById(R.id.btn).performClick();

        // Submission runs off the click thread, so the test waits for the post to be recorded
        // before reading its fields.
        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/commentOrder.html");
        assertEquals("61", sent.fields.get("orderId"));
        assertEquals("4", sent.fields.get("degree"));
        assertEquals("鸽子吃了精神很好", sent.fields.get("commentDetail"));
        // After a successful post the screen finishes and shows the success toast.
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("评价提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingKeepsTheAlreadyUploadedPhotos() {
        server.answer("/personal/orderManage/updateRecordComment.html", "{\"status\":\"success\",\"value\":{\"id\":9}}");
        RecordComment comment = new RecordComment();
        comment.id = 9;
        comment.goodType = GoodType.medical;
        comment.goodRecord = good();
        // The test taps submit without touching the stars or the text, so degree 3 and this
        // content must come back unchanged in the request.
        comment.degree = 3;
        comment.content = "还行";
        // Two image URLs joined by a comma; the edit must send this same string as imgs instead of
        // dropping photos already uploaded.
        comment.img = "https://img.example/a.jpg,https://img.example/b.jpg";
        OrderEvaluationActivity activity = Robolectric.buildActivity(OrderEvaluationActivity.class,
                new Intent().putExtra("data", comment)).setup().get();
        // the token arrives before the tap
        assertTrue(OrderTestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "uploadToken") != null));

        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/updateRecordComment.html");
        // Edits are keyed by commentId 9, not by an order id.
        assertEquals("9", sent.fields.get("commentId"));
        assertEquals("3", sent.fields.get("degree"));
        assertEquals("还行", sent.fields.get("commentDetail"));
        assertEquals("https://img.example/a.jpg,https://img.example/b.jpg", sent.fields.get("imgs"));
    }

    @Test
    public void anEmptyReviewIsNotSent() {
        OrderRecord record = new OrderRecord();
        record.id = 61;
        record.goodType = GoodType.medical;
        record.goodRecord = good();
        OrderEvaluationActivity activity = Robolectric.buildActivity(OrderEvaluationActivity.class,
                new Intent().putExtra("data", record)).setup().get();

        activity.findViewById(R.id.btn).performClick();

        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // server.request gives null when no request to that path was recorded, so the blank review
        // never left the screen.
        assertNull(server.request("/personal/orderManage/commentOrder.html"));
    }
}
