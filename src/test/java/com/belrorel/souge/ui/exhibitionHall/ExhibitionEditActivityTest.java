/*
 * Exercises the exhibit editor on a pigeon that already has one photo URL, a folder with id 3 and
 * a show status, passed in together with the hall's base info. open waits until the activity's
 * private uploadToken field, read by reflection, is filled after the token reply, so every tap
 * comes after the token request. The save test checks that the edit request sends the id, the new
 * name, the folder id and the existing photo URL unchanged. The delete test confirms through the
 * latest dialog and checks the pigeon id that was sent.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** P-50: edit an exhibit (its photos already uploaded are kept), or delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionEditActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // This token reply is what fills uploadToken; without it the wait in open would fail.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
    }

    private ExhibitionEditActivity open() {
        ExhibitionDir dir = new ExhibitionDir();
        dir.id = 3L;
        dir.name = "种鸽";
        Pigeon pigeon = new Pigeon();
        pigeon.id = 8L;
        pigeon.name = "红雨点";
        pigeon.ringNum = "2024-01-123456";
        // This single existing photo URL must come back unchanged as imgs in the save request,
        // since the test adds no new photo.
        pigeon.imgs = "http://media.example/a.jpg";
        pigeon.showHallStatusEnum = PigeonShowHallStatusEnum.仅展示;
        pigeon.showHallDirectory = dir;
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "me-1";
        info.memberPhotoLevelEnum = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionEditActivity.class);
        intent.putExtra("data", pigeon);
        intent.putExtra("info", info);
        ExhibitionEditActivity activity = Robolectric.buildActivity(ExhibitionEditActivity.class, intent).setup().get();
        // The field is found by name through reflection, so renaming uploadToken in the activity
        // makes this wait fail at run time rather than at compile time.
        assertTrue(ScreenTestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "uploadToken") != null));
        return activity;
    }

    @Test
    public void savesTheEditedExhibitKeepingItsPhoto() {
        server.answer("/personal/personalPigeon/editPigeonInfo.html", SougeServer.SUCCESS);
        ExhibitionEditActivity activity = open();
        // The title field starts prefilled from the pigeon's name before the test overwrites it.
        assertEquals("红雨点", ((EditText) activity.findViewById(R.id.title)).getText().toString());
        ((EditText) activity.findViewById(R.id.title)).setText("红雨点雄");
        activity.findViewById(R.id.ok).performClick();

        // Finishing marks that the edit request completed, so the recorded request is read only
        // after this wait.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded sent = server.request("/personal/personalPigeon/editPigeonInfo.html");
        // Fields are compared as strings: the id 8L is sent as 8 and the folder id 3L as 3.
        assertEquals("8", sent.fields.get("id"));
        assertEquals("红雨点雄", sent.fields.get("name"));
        assertEquals("3", sent.fields.get("showHallDirectoryId"));
        assertEquals("http://media.example/a.jpg", sent.fields.get("imgs"));
    }

    @Test
    public void deletesTheExhibitAfterConfirming() {
        server.answer("/personal/personalPigeon/deleteShowHallPigeon.html", SougeServer.SUCCESS);
        ExhibitionEditActivity activity = open();
        // Delete first opens a confirmation dialog, and the request goes out only after its ok
        // button is tapped, keyed by pigeonId rather than id.
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals("8", server.request("/personal/personalPigeon/deleteShowHallPigeon.html").fields.get("pigeonId"));
    }
}
