/*
 * Checks that the share dialog, given a plain image path and a logo image path, sends the logo
 * image to the platform whose button is tapped. Setup starts the screen harness and empties the
 * static list that ShareAction records shares into. The test opens the dialog on a host activity,
 * waits for it to exist, clicks the WEIXIN button and inspects the one recorded share.
 */
package com.belrorel.souge.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** L-14: sharing a race-result image: the image with the logo goes to the platform tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLiveShareFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // The recorded list is static, so shares from earlier tests would stay in it and break the
        // size-of-one check below.
        ShareAction.SHARED.clear();
        // The device's shared storage, which the storage-permission check looks at.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Test
    public void theImageWithTheLogoGoesToWeChat() throws Exception {
        // Two distinct temp files let the final assertion tell which of the two path arguments was
        // shared.
        File plain = File.createTempFile("result", ".png");
        File withLogo = File.createTempFile("result_logo", ".png");
        GameLiveShareFragment share = new GameLiveShareFragment();
        Bundle args = new Bundle();
        args.putString("string", plain.getPath());
        args.putString("imgWithLogo", withLogo.getPath());
        share.setArguments(args);
        AppCompatActivity host = ScreenTestSupport.host();
        share.show(host.getSupportFragmentManager(), "share");
        // show() commits the fragment asynchronously, so its dialog is null until the fragment has
        // been created.
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));

        share.getDialog().findViewById(R.id.weixin).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        // Comparing with withLogo rather than plain is what shows that the "imgWithLogo" argument
        // is the one used, not the "string" one.
        assertEquals(withLogo, ((UMImage) ShareAction.SHARED.get(0).getMedia()).asFileImage());
    }
}
