/*
 * Covers the first-login nickname screen, which gets the login answer as a UserBaseBean under
 * "data" instead of a signed-in user. setUp logs out, builds that bean with status, key and a
 * value map, and starts the activity with it. Saving sends the key and nickname to updateNickName,
 * after which TaskManager holds the user, the key and the new nickname. A blank nickname is
 * refused before any request.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.model.TaskManager;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** V-76: setting the nickname at the first login (opened with the log-in answer under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UploadHeadImageNicknameActivityTest {

    private SougeServer server;
    private UploadHeadImageNicknameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Logging out first means the isLogin assertion can pass only through this screen signing
        // the user in.
        server = UserTestSupport.start();
        // value is given as a map, as a parsed JSON object would be, with the uid and the phone
        // number as the starting nickname.
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("uid", "u76");
        value.put("nickName", "13800000076");
        UserBaseBean login = new UserBaseBean();
        login.status = "success";
        login.key = "k-76";
        login.value = value;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadHeadImageNicknameActivity.class);
        // Passed as an extra, so UserBaseBean must be Serializable or Parcelable for putExtra to
        // accept it.
        intent.putExtra("data", login);
        activity = Robolectric.buildActivity(UploadHeadImageNicknameActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheNicknameAndSignsIn() {
        ((EditText) activity.findViewById(R.id.name)).setText("飞燕鸽舍");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/personal/updateNickName.html");
        // The request key comes from the bean, since no user is signed in yet.
        assertEquals("k-76", request.fields.get("key"));
        assertEquals("飞燕鸽舍", request.fields.get("nickName"));
        // Sign-in happens on this screen after the nickname is saved, using the uid and key from
        // the bean.
        assertTrue(TaskManager.getInstance().isLogin());
        assertEquals("u76", TaskManager.getInstance().getUser().uid);
        assertEquals("k-76", TaskManager.getInstance().getUserKey());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignedInUserGetsTheNewNickname() {
        ((EditText) activity.findViewById(R.id.name)).setText("飞燕鸽舍");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        // The stored user's nickName is the typed one, not the 13800000076 the bean carried.
        assertEquals("飞燕鸽舍", TaskManager.getInstance().getUser().nickName);
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        ((EditText) activity.findViewById(R.id.name)).setText(" ");
        // The name holds a single space and is refused, so the input is trimmed before the empty
        // check.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/updateNickName.html"));
    }
}
