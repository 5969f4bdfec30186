/*
 * Runs the preview screen under Robolectric for a member and for a non-member. Each test copies a
 * resource image to a rendered file in temp. It then builds the activity with that file's path, a
 * content with id 15 and a package info holding the member status. Each test waits on the test
 * server for the saveMemberPhotoRecord request. The controller kept in preview lets tearDown take
 * the activity through pause, stop and destroy after each test. The non-member test then opens the
 * share sheet, answers with a WeChat success response through WXEntryActivity, and checks the tip,
 * the disabled button and a second record.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * P-06: a member's finished art photo is saved to the gallery without a watermark, uploaded, and recorded;
 * P-07: a non-member shares it to WeChat (BeautyPigeonShareDialogFragment) to have the watermark taken off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class BeautyPigeonEditPreviewActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p6", "我", "key-p6");
    }

    /**
     * Files.copy is called without REPLACE_EXISTING, so it throws FileAlreadyExistsException if a
     * file is already at that path.
     */
    private static File rendered() throws Exception {
        File rendered = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("belrorel"), "temp/1700000000000.jpg");
        rendered.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/mipmap/add_img.png"), rendered.toPath());
        return rendered;
    }

    /**
     * Assigned only by open. tearDown calls it without a null check, so every test must call open.
     */
    private ActivityController<BeautyPigeonEditPreviewActivity> preview;

    @After
    public void tearDown() {
        preview.pause().stop().destroy(); // its share-result subscription ends with it
    }

    /**
     * The rendered path goes under "image". The status decides which flow the screen takes: the
     * member's straight save, or the non-member's share step.
     */
    private BeautyPigeonEditPreviewActivity open(File rendered, MemberStatusEnum status) {
        BeautyPigeonContent content = new BeautyPigeonContent();
        content.id = 15;
        content.title = "金鹏鸽舍";
        content.ringNumber = "2023-01-0123456";
        content.firstUrl = "http://media.example/beautyPigeon/first.png";
        BeautyPigeonPackageInfo info = new BeautyPigeonPackageInfo();
        info.memberStatusEnum = status;
        Intent intent = new Intent().putExtra("image", rendered.getPath()).putExtra("data", content).putExtra("info", info);
        // The controller is kept rather than only its activity, so that tearDown can drive the
        // rest of the lifecycle.
        preview = Robolectric.buildActivity(BeautyPigeonEditPreviewActivity.class, intent).setup();
        return preview.get();
    }

    @Test
    public void aMembersPhotoIsSavedUploadedAndRecorded() throws Exception {
        // The token reply lets the upload run. The record request is awaited because it follows
        // the upload asynchronously.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        File rendered = rendered();
        BeautyPigeonEditPreviewActivity activity = open(rendered, MemberStatusEnum.MEMBER_IN);

        // For a member the button row is gone; in the non-member test the same row is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_container).getVisibility());
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/photoMember/saveMemberPhotoRecord.html") != null));
        assertTrue(ShadowToast.showedToast("图片已保存至/DCIM/Camera文件夹"));
        SougeServer.Recorded record = server.request("/personal/photoMember/saveMemberPhotoRecord.html");
        // The content's id 15 is sent back as memberPhotoRecordId.
        assertEquals("15", record.fields.get("memberPhotoRecordId"));
        assertEquals("false", record.fields.get("drafted"));
        // Only the folder of the uploaded picture's URL is fixed, so only the prefix is checked.
        assertTrue(record.fields.get("secondUrl").startsWith("http://media.example/beautyPigeon/"));
        assertEquals("金鹏鸽舍", record.fields.get("title"));
        // the rendered picture's folder is cleared once the photo is in the gallery
        assertFalse(rendered.exists());
    }

    @Test
    public void aNonMemberSharesToWeChatToTakeTheWatermarkOff() throws Exception {
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        BeautyPigeonEditPreviewActivity activity = open(rendered(), MemberStatusEnum.MEMBER_NOT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_container).getVisibility());
        // the watermarked picture is saved and uploaded first
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/photoMember/saveMemberPhotoRecord.html") != null));
        // Clears the recorded requests, so the final wait matches only the record made after the
        // share, not the first one.
        server.reset();

        // SHARED is a static list of share actions. It is cleared so that index 0 is this test's
        // share.
        ShareAction.SHARED.clear();
        activity.findViewById(R.id.switch_btn).performClick();
        // Runs the pending transaction, so the share dialog fragment exists when it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BeautyPigeonShareDialogFragment")).getDialog();
        sheet.findViewById(R.id.weichat_friend).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        assertEquals("http://m.pigeonapp.example", ((UMWeb) ShareAction.SHARED.get(0).getMedia()).toUrl());

        // WeChat answers that the share went out
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // An errCode of 0 is WeChat's success code. onResp is called directly, as the WeChat SDK
        // would call it after a share.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(ScreenTestSupport.waitUntil(() -> "分享成功！且艺术照已保存到相册".contentEquals(((TextView) activity.findViewById(R.id.tips)).getText())));
        // After the share succeeds, the switch button is disabled.
        assertFalse(activity.findViewById(R.id.switch_btn).isEnabled());
        // the clean picture is uploaded and recorded again
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/photoMember/saveMemberPhotoRecord.html") != null));
    }
}
