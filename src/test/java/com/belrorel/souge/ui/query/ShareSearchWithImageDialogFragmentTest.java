/*
 * Robolectric tests for the share sheet that a SearchWebviewFragment opens over a race-result
 * page. setUp signs in, clears the recorded shares, mounts external storage and runs a ring-number
 * search, so that search holds a result page. shareSheet copies a bundled PNG to a temp file and
 * opens the sheet through showShareFragment, and sheet finds the dialog under the tag
 * "share_fragment". Tests tap the WEIXIN and download targets, compare where the picture, a target
 * and cancel sit, and check that a page from another host gets no sheet.
 */
package com.belrorel.souge.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.ui.query.fragment.SearchWebviewFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** S-77: the race-result page's picture is shared to WeChat or saved to the gallery; only the search site may ask. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareSearchWithImageDialogFragmentTest {

    /**
     * Set in setUp and read by page() and sheet(); each test starts from a freshly shown search
     * fragment.
     */
    private SearchFragment search;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-77", "我", "key-77");
        // ShareAction.SHARED collects share actions across tests, so it is emptied to let each
        // test count from zero.
        ShareAction.SHARED.clear();
        // a phone has its shared storage mounted (the sheet saves there and asks about it)
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The search runs here so every test starts with a result page already in R.id.fragment.
        search = ScreenTestSupport.show(new SearchFragment());
        ((TextView) search.findViewById(R.id.content)).setText("2013-01-000001");
        search.findViewById(R.id.search).performClick();
        ScreenTestSupport.waitUntil(() -> search.getChildFragmentManager().findFragmentById(R.id.fragment) != null);
    }

    private SearchWebviewFragment page() {
        return (SearchWebviewFragment) search.getChildFragmentManager().findFragmentById(R.id.fragment);
    }

    private Dialog sheet() {
        // Idles the main looper so the transaction that adds the sheet has run before the tag
        // lookup; a null result means no sheet was opened.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up in the activity's fragment manager, not in the search fragment's
        // child manager.
        DialogFragment sheet = (DialogFragment) search.requireActivity().getSupportFragmentManager().findFragmentByTag("share_fragment");
        return sheet == null ? null : sheet.getDialog();
    }

    /**
     * The page's share request (jsCallAndroidShare) snapshots the WebView into a picture and opens the sheet with
     * it; Robolectric's WebView draws nothing, so the sheet is opened as the page opens it, with a picture on disk.
     */
    private Dialog shareSheet() throws Exception {
        File picture = File.createTempFile("result", ".png");
        picture.deleteOnExit();
        // The resource path is relative to the working directory, so these tests expect to run
        // from the module root.
        try (InputStream in = new FileInputStream("src/main/res/mipmap/pic_share_live_bottom.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Link link = new Link();
        link.shareUrl = "http://www.search-site.example/search.html?searchInfo=2013-01-000001";
        // Passes the same share URL and picture path that the page's own share request would pass.
        page().showShareFragment(link, picture.getPath());
        return sheet();
    }

    @Test
    public void sharesTheResultPictureToWeChat() throws Exception {
        Dialog sheet = shareSheet();
        sheet.findViewById(R.id.weixin).performClick();
        // Exactly one share must be recorded, for the WEIXIN platform, and the sheet must then
        // close.
        assertEquals(1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        assertTrue(ScreenTestSupport.waitUntil(() -> !sheet.isShowing()));
    }

    @Test
    public void savesTheResultPictureToTheGallery() throws Exception {
        Dialog sheet = shareSheet();
        sheet.findViewById(R.id.download).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the media scan for the saved picture, and the file it
        // names must exist on disk.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
    }

    /** The sheet shows the picture above its share targets, 取消 at its foot. */
    @Test
    public void thePictureStandsAboveTheTargetsAndCancelAtTheFoot() throws Exception {
        Dialog sheet = shareSheet();
        // Waits until layout gives the picture a height, since positions read before layout are
        // all zero.
        assertTrue(ScreenTestSupport.waitUntil(() -> sheet.findViewById(R.id.img).getHeight() > 0));
        int[] img = new int[2], qq = new int[2], cancel = new int[2];
        sheet.findViewById(R.id.img).getLocationOnScreen(img);
        sheet.findViewById(R.id.qq).getLocationOnScreen(qq);
        sheet.findViewById(R.id.btn).getLocationOnScreen(cancel);
        // The top of each view plus its height must not pass the next view's top: the picture
        // above the QQ target, and that target above cancel.
        assertTrue(img[1] + sheet.findViewById(R.id.img).getHeight() <= qq[1]);
        assertTrue(qq[1] + sheet.findViewById(R.id.qq).getHeight() <= cancel[1]);
    }

    @Test
    public void aPageOfAnotherSiteCannotAskToShare() {
        WebView web = page().findViewById(R.id.web_view);
        // A page start on another host changes the origin the page records; the share call made
        // through the "android" interface must then open no sheet.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/ringSearch.html", null);
        ((SearchWebviewFragment) shadowOf(web).getJavascriptInterface("android")).jsCallAndroidShare("2013-01-000001");
        assertNull(sheet());
    }
}
