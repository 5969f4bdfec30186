/*
 * Drives the fixed-price listing form through its package gate, its form checks and one full save.
 * setUp starts the local server through AuctionTestSupport and answers the fee-rate and
 * upload-token endpoints the form asks for; each test then answers the package check with a
 * non-member (code 0, MEMBER_OUT) or a member (code 1, MEMBER_IN) and builds
 * AddSalePigeonActivity. For a non-member a gate dialog appears whose confirm button starts
 * SellerSetMealActivity and whose cancel button finishes the form. For a member the promotion tips
 * hide and the form validates; with a photo picked and every field set it posts the listing after
 * a confirm dialog.
 */
package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * V-48: listing a pigeon at a fixed price. The seller package gate comes first; the photos then go
 * to the upload host, so these tests stop at the form's checks, save one that answers the upload too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AddSalePigeonActivityTest {

    /**
     * Started anew in setUp; each test adds its own package-check answer before building the
     * activity.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // This mark is shown word for word in the tips view, which the member test waits for.
        server.answer("/personal/sellPigeonInfo/queryRate.html", "{\"status\":\"success\",\"value\":{\"mark\":\"成交后收取3%手续费\"}}");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"token-1\"}");
    }

    @Test
    public void aSellerWithoutPackageIsOfferedOneAndCannotList() {
        // The message carries <em> markup, while the dialog text is compared without it, so the
        // screen shows the words with the tags removed.
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":0,\"message\":\"开通商家套餐后可发布<em>一口价</em>信鸽\",\"memberStatusEnum\":\"MEMBER_OUT\"}}");
        AddSalePigeonActivity activity = Robolectric.buildActivity(AddSalePigeonActivity.class).setup().get();

        // Polls until the gate dialog is showing and its content view holds the message text.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                    && "开通商家套餐后可发布一口价信鸽".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        // The package check is sent with goodType 0.
        assertEquals("0", server.request("/personal/sellerMember/checkPublishPigeonNum.html").fields.get("goodType"));
        // the control that opens the packages shows its word (it was an empty line)
        assertEquals("开通套餐", ScreenTestSupport.wordOn(activity.findViewById(R.id.open)));
        // a typed and a chosen value stand after their captions; 开通套餐 and 确定 are buttons (a shape behind
        // the word), 开通套餐 inside the page's margin
        ViewGroup titleRow = (ViewGroup) activity.findViewById(R.id.title_text).getParent(), yuseRow = (ViewGroup) activity.findViewById(R.id.yuse).getParent();
        int[] openAt = new int[2];
        activity.findViewById(R.id.open).getLocationInWindow(openAt);
        // The first child of each row is its caption; openAt[0] above 0 places the package button
        // right of the window's left edge, and both buttons need a background drawable.
        assertTrue("标题".equals(((TextView) titleRow.getChildAt(0)).getText().toString()) && "羽色".equals(((TextView) yuseRow.getChildAt(0)).getText().toString())
                && openAt[0] > 0 && activity.findViewById(R.id.open).getBackground() != null && activity.findViewById(R.id.ok).getBackground() != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        // The confirm button of the gate reads 开通商家套餐 and leads to the package screen.
        TextView ok = gate.findViewById(R.id.ok);
        assertEquals("开通商家套餐", ok.getText().toString());
        ok.performClick();
        // getNextStartedActivity takes the intent off the queue, so it is the one started by the
        // click just made.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerSetMealActivity.class.getName(), next.getComponent().getClassName());

        // Turning the offer down leaves the form.
        gate.findViewById(R.id.cancel).performClick();
        // The cancel click is on the same gate dialog, after the package screen has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSellerWithPackageSeesTheFeeAndMustGiveATitle() {
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":1,\"message\":\"本月剩余推广点<em>2</em>点\",\"memberStatusEnum\":\"MEMBER_IN\"}}");
        AddSalePigeonActivity activity = Robolectric.buildActivity(AddSalePigeonActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.tips);
        // The fee text comes straight from the queryRate answer set up in setUp.
        assertTrue(AuctionTestSupport.waitUntil(() -> "成交后收取3%手续费".equals(tips.getText().toString())));
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/sellerMember/checkPublishPigeonNum.html") != null));
        // a member: the promotion tips hide with their rule and 开通套餐
        assertTrue(AuctionTestSupport.waitUntil(() -> !activity.findViewById(R.id.tips_rule).isShown() && !activity.findViewById(R.id.open).isShown()));

        // Nothing has been typed, so the title check is the one that answers with a toast.
        activity.findViewById(R.id.ok).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTypedRankIsSentWithTheListing() throws Exception {
        server.answer("/personal/sellerMember/checkPublishPigeonNum.html", "{\"status\":\"success\",\"value\":"
                + "{\"code\":1,\"message\":\"本月剩余推广点<em>2</em>点\",\"memberStatusEnum\":\"MEMBER_IN\"}}");
        // The ok button of the confirm dialog carries this message, 发布, which the wait below looks
        // for before clicking it.
        server.answer("/personal/remindPostPigeonInfo.html", "{\"status\":\"success\",\"value\":{\"code\":1,\"message\":\"发布\"}}");
        // Answering the image upload lets the save go on past the photo step to the post.
        server.answer("/images/uploadImg.html", "{\"status\":\"success\",\"value\":\"ok\"}");
        server.answer("/personal/postPigeonInfo.html", "{\"status\":\"success\",\"value\":\"发布成功\"}");
        AddSalePigeonActivity activity = Robolectric.buildActivity(AddSalePigeonActivity.class).setup().get();
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/sellerMember/checkPublishPigeonNum.html") != null));
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // A real three-byte file gives the picker result a path that exists when the photo is
        // uploaded.
        File photo = new File(Files.createTempDirectory("sale").toFile(), "pigeon.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Real path, path and MIME type are set so the form can treat the entry as a JPEG image.
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The result is delivered to the request the first recycler row started, carrying the
        // one-photo list built above.
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        ((EditText) activity.findViewById(R.id.title_text)).setText("2024年雨点雄");
        ((EditText) activity.findViewById(R.id.ed_content)).setText("父亲是省赛冠军");
        ((EditText) activity.findViewById(R.id.ed_price)).setText("100");
        ((EditText) activity.findViewById(R.id.ed_yunfei)).setText("20");
        ((EditText) activity.findViewById(R.id.ed_propity)).setText("3");
        // Clicking 羽色 opens a choice dialog; clickText picks 雨点 in it and reports whether it found
        // that word.
        activity.findViewById(R.id.yuse).performClick();
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "雨点"));
        // The same for 眼砂, picking 沙眼.
        activity.findViewById(R.id.yansha).performClick();
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "沙眼"));
        // With title, content, price, freight, rank, photo and both choices set, the form passes
        // its checks and asks the remind endpoint before showing the confirm dialog.
        activity.findViewById(R.id.ok).performClick();
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ok) != null
                    && "发布".equals(((TextView) d.findViewById(R.id.ok)).getText().toString());
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/postPigeonInfo.html") != null));
        // The rank is the 3 typed into ed_propity.
        assertEquals("3", server.request("/personal/postPigeonInfo.html").fields.get("rank"));
    }
}
