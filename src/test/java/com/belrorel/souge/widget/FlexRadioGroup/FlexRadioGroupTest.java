/*
 * Adds two plain RadioButtons to a FlexRadioGroup and checks that the group gives them distinct
 * ids, keeps at most one checked whether checked directly or by click, reports that id, and
 * reports NO_ID after clearCheck.
 */
package com.belrorel.souge.widget.FlexRadioGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlexRadioGroupTest {

    @Test
    public void atMostOneButtonIsCheckedAndItsIdIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        FlexRadioGroup group = new FlexRadioGroup(app);
        RadioButton a = new RadioButton(app);
        RadioButton b = new RadioButton(app);
        group.addView(a);
        group.addView(b);
        // buttons inflated without an id get one, so the dialog can find the checked one
        assertTrue(a.getId() != View.NO_ID && a.getId() != b.getId());

        // Checking the button itself, not through the group, still updates the group's checked id.
        a.setChecked(true);
        assertEquals(a.getId(), group.getCheckedRadioButtonId());

        // A click on b must uncheck a, so at most one stays checked.
        b.performClick();
        assertFalse(a.isChecked());
        assertEquals(b.getId(), group.getCheckedRadioButtonId());

        group.clearCheck();
        assertFalse(b.isChecked());
        assertEquals(View.NO_ID, group.getCheckedRadioButtonId());
    }
}
