/*
 * Checks the side-drawer filter for fixed-price pigeons. setUp passes a FilterOption with filterId
 * 2 and minPrice 100 as the data argument, sets a listener that stores its seven strings in
 * received, then shows the dialog and flushes the transaction so getDialog has views. The tests
 * tap the radio groups, ok and cancel, and read what the listener received. received stays null
 * until the listener runs, so a null array means ok never reported.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.weibo.sale.FilterSalePigeonDialogFragment;
import com.belrorel.souge.widget.FlexRadioGroup.FlexRadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-19: filtering fixed-price pigeons in the side drawer; the chosen ids and price range go to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FilterSalePigeonDialogFragmentTest {

    private FilterSalePigeonDialogFragment fragment;
    /**
     * Ordered as filterId, gentleId, yuseId, yanshaId, typeId, min, max.
     */
    private String[] received;

    @Before
    public void setUp() throws Exception {
        PostTestSupport.start();
        FragmentActivity activity = ScreenTestSupport.host();
        FilterRule.FilterOption option = new FilterRule.FilterOption();
        option.filterId = "2";
        option.minPrice = "100";
        fragment = new FilterSalePigeonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", option);
        fragment.setArguments(bundle);
        fragment.setFilterSalePigeonListener((filterId, gentleId, yuseId, yanshaId, typeId, min, max) ->
                received = new String[]{filterId, gentleId, yuseId, yanshaId, typeId, min, max});
        fragment.show(activity.getSupportFragmentManager(), "filter");
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void okHandsOverThePreviousChoiceAndTheTypedRange() {
        FlexRadioGroup price = fragment.getDialog().findViewById(R.id.radio);
        // The price group holds six choices; with filterId 2 the test expects the child at index 2
        // to start checked.
        assertEquals(6, price.getChildCount());
        assertTrue(((RadioButton) price.getChildAt(2)).isChecked());
        // the group wraps onto lines, each choice with room for its word (six slivers on one line before)
        assertTrue(ScreenTestSupport.waitUntil(() -> price.getChildAt(0).getWidth() > 0));
        // Once laid out, the sixth choice must start lower than the first, so the group wraps onto
        // more than one line.
        assertTrue(price.getChildAt(5).getTop() > price.getChildAt(0).getTop());
        ((EditText) fragment.getDialog().findViewById(R.id.max)).setText(" 800 ");

        fragment.getDialog().findViewById(R.id.ok).performClick();
        // filterId keeps the preselected 2, gentle stays null, and min comes from the option's
        // 100.
        assertEquals("2", received[0]);
        assertNull(received[1]);
        assertEquals("100", received[5]);
        assertEquals("800", received[6]);
    }

    @Test
    public void aSecondTapClearsACheckedChoiceAfterAnotherWasCleared() {
        FlexRadioGroup gentle = fragment.getDialog().findViewById(R.id.radio_gentle);
        // Two taps on the same gentle choice leave no id checked (-1).
        gentle.getChildAt(0).performClick();
        gentle.getChildAt(0).performClick();
        assertEquals(-1, gentle.getCheckedRadioButtonId());
        // the price choice was kept checked, as the cleared group left the flag set
        ((FlexRadioGroup) fragment.getDialog().findViewById(R.id.radio)).getChildAt(2).performClick();

        fragment.getDialog().findViewById(R.id.ok).performClick();
        assertNull(received[0]);
    }

    /** The choice preselected from the last filter clears on its first tap (that tap was ignored). */
    @Test
    public void aPreselectedChoiceClearsOnItsFirstTap() {
        ((FlexRadioGroup) fragment.getDialog().findViewById(R.id.radio)).getChildAt(2).performClick();

        fragment.getDialog().findViewById(R.id.ok).performClick();
        assertNull(received[0]);
    }

    @Test
    public void cancelClearsTheChoicesWithoutFiltering() {
        // Cancel does not call the listener and empties the minimum field.
        fragment.getDialog().findViewById(R.id.cancel).performClick();
        assertNull(received);
        assertEquals("", ((EditText) fragment.getDialog().findViewById(R.id.min)).getText().toString());
        // ok after cancel reports neither the earlier filterId nor the earlier minimum.
        fragment.getDialog().findViewById(R.id.ok).performClick();
        assertNull(received[0]);
        assertNull(received[5]);
    }
}
