/*
 * Checks that SwitchButton flips and reports its state on each click, reports nothing when set to
 * the state it already has, and ignores clicks while disabled though code can still set it.
 */
package com.belrorel.souge.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void aTapFlipsTheStateAndReportsIt() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        final List<Boolean> reported = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                reported.add(isChecked);
            }
        });

        // Each click flips the state and reports it once: true, then false.
        button.performClick();
        assertTrue(button.isChecked());
        button.performClick();
        assertFalse(button.isChecked());
        // setting the state it already has reports nothing
        button.setChecked(false);
        // Only the two clicks were reported; setChecked(false) on an unchecked switch added
        // nothing.
        assertEquals(2, reported.size());
        assertTrue(reported.get(0));
        assertFalse(reported.get(1));
    }

    @Test
    public void aDisabledSwitchIgnoresTapsButCanBeResetByCode() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        button.setChecked(true);
        button.setEnabled(false);
        // A click on the disabled switch leaves it checked, but setChecked still changes it.
        button.performClick();
        assertTrue(button.isChecked());
        button.setChecked(false);
        assertFalse(button.isChecked());
    }
}
