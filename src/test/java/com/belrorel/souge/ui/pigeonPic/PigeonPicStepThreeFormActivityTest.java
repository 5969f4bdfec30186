/*
 * Covers the form step, opened with an order log whose task holds any preset fields. The first
 * test checks that a preset ring number fills the form and that each field has its caption. Its
 * typed values must go to step four and into the draft kept under "beauty_pigeon". The second test
 * marks the task as a modification and checks that the draft stays empty while the typed value is
 * still handed on.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** P-27 step three: the pigeon's information, kept in the draft and handed to step four. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicStepThreeFormActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    /**
     * Wraps the given task in a new order log and builds the activity through setup(), so the form
     * fills from the task.
     */
    private PigeonPicStepThreeFormActivity open(BeautyPigeonPsTask task) {
        BeautyPigeonUserPsLog psLog = new BeautyPigeonUserPsLog();
        psLog.psTask = task;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PigeonPicStepThreeFormActivity.class);
        intent.putExtra("data", psLog);
        return Robolectric.buildActivity(PigeonPicStepThreeFormActivity.class, intent).setup().get();
    }

    @Test
    public void typedInformationIsSavedAsDraftAndGoesToStepFour() {
        BeautyPigeonPsTask task = new BeautyPigeonPsTask();
        // A preset ring number checks that the form fills from the task it receives.
        task.ringNum = "2024-01-123456";
        PigeonPicStepThreeFormActivity activity = open(task);
        EditText ringNum = activity.findViewById(R.id.ring_num);
        assertEquals("2024-01-123456", ringNum.getText().toString());
        // each field stands after its caption (they were bare hints in a column; pigeon_ry is the loft, 鸽舍)
        StringBuilder captions = new StringBuilder();
        // Each field's caption is taken as the sibling just before it in its parent row.
        for (int id : new int[]{R.id.ring_num, R.id.pigeon_user, R.id.pigeon_ry, R.id.lineage, R.id.result}) {
            android.view.ViewGroup row = (android.view.ViewGroup) activity.findViewById(id).getParent();
            // indexOfChild minus one is the preceding view; a field that was the first child would
            // give index -1 and fail the lookup.
            android.view.View before = row.getChildAt(row.indexOfChild(activity.findViewById(id)) - 1);
            captions.append(((android.widget.TextView) before).getText()).append(' ');
        }
        assertEquals("足环号 鸽主 鸽舍 血统 赛绩 ", captions.toString());

        ((EditText) activity.findViewById(R.id.pigeon_user)).setText("张三");
        ((EditText) activity.findViewById(R.id.result)).setText("省赛冠军");
        // Pressing the button both saves the draft and starts step four; the assertions below
        // check both.
        activity.findViewById(R.id.btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PigeonPicStepFourTemplateActivity.class.getName(), next.getComponent().getClassName());
        // The typed values must come in the handed order log's task, not only in the draft.
        BeautyPigeonUserPsLog handed = (BeautyPigeonUserPsLog) next.getSerializableExtra("data");
        assertEquals("张三", handed.psTask.pigeonUser);
        assertEquals("省赛冠军", handed.psTask.results);
        // The draft is stored as JSON in the "sougetianxia" prefs file, so it is parsed back into
        // a task to compare fields.
        BeautyPigeonPsTask draft = JSON.parseObject(new SPUtils("sougetianxia").getString("beauty_pigeon"), BeautyPigeonPsTask.class);
        assertEquals("2024-01-123456", draft.ringNum);
        assertEquals("张三", draft.pigeonUser);
        // The form finishes itself after handing on, so going back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aModifiedOrderIsNotSavedAsDraft() {
        // Set to "" first so that a leftover draft from an earlier test cannot pass or fail this
        // check.
        new SPUtils("sougetianxia").put("beauty_pigeon", "");
        BeautyPigeonPsTask task = new BeautyPigeonPsTask();
        // isModify marks an existing order being changed, which the form must not store as a new
        // draft.
        task.isModify = true;
        PigeonPicStepThreeFormActivity activity = open(task);
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-09-000001");
        activity.findViewById(R.id.btn).performClick();

        // Still "" after the submit shows that nothing was written to the draft key.
        assertEquals("", new SPUtils("sougetianxia").getString("beauty_pigeon"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The typed ring number must still reach step four even without a draft.
        assertEquals("2024-09-000001", ((BeautyPigeonUserPsLog) next.getSerializableExtra("data")).psTask.ringNum);
    }
}
