/*
 * Covers changing the nickname from the profile settings for a signed-in user. setUp signs in as
 * u1 with nickname 鸽友甲, which the screen shows in its field. Saving sends the key and new name to
 * updateNickName, updates the user held by TaskManager and finishes the screen. A blank name is
 * refused with a toast and no request.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import com.belrorel.souge.model.TaskManager;

/** V-78: changing my nickname from the profile settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WeiboNameSettingActivityTest {

    private SougeServer server;
    private WeiboNameSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // startSignedIn supplies the nickname the field must show and the KEY the request must
        // carry.
        server = UserTestSupport.startSignedIn();
        activity = Robolectric.buildActivity(WeiboNameSettingActivity.class).setup().get();
    }

    @Test
    public void showsTheNameAndStoresTheNewOne() {
        EditText name = activity.findViewById(R.id.name);
        assertEquals("鸽友甲", name.getText().toString());
        name.setText("新名字");
        activity.findViewById(R.id.btn).performClick();
        // The update is asynchronous; the request and the stored nickname are checked only once
        // the screen finishes.
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/personal/updateNickName.html");
        assertEquals(UserTestSupport.KEY, request.fields.get("key"));
        assertEquals("新名字", request.fields.get("nickName"));
        assertEquals("新名字", TaskManager.getInstance().getUser().nickName);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsRefused() {
        ((EditText) activity.findViewById(R.id.name)).setText("  ");
        // The field holds two spaces and is refused, so the name is trimmed before the empty
        // check.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/updateNickName.html"));
    }
}
