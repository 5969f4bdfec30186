/*
 * Moves GuideActivity's ViewPager to its last page and checks what a tap there does, which depends
 * on the "first_boot" value in the "sougetianxia" preferences. With nothing stored, the tap shows
 * the consent dialog, and its cancel button closes it and leaves the guide open. With 1 stored,
 * the tap finishes the guide and starts HomeActivity. lastPage finds the page that takes a tap,
 * and another test checks that the pages around an earlier item take none.
 */
package com.belrorel.souge.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-02: onboarding: the last page asks for consent to the agreement and privacy policy unless given for this version. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    /**
     * Jumps without animation to the last item, runs the looper until the pager reports it, then
     * returns the first laid-out child that has a click listener; it throws an AssertionError if
     * no child has one.
     */
    private static View lastPage(GuideActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ScreenTestSupport.waitUntil(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                return page;
            }
        }
        throw new AssertionError("no page takes a tap");
    }

    @Test
    public void theLastPageAsksForConsentAndDecliningStaysHere() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        lastPage(activity).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        assertEquals("请认真阅读《用户协议》与《搜鸽天下隐私政策》", text);

        // Declining must close the dialog without finishing the guide or starting any screen.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOnAnEarlierPageATapDoesNothing() {
        // Consent is stored here, so a tap that did reach the last page's handler would finish the
        // guide and start home, which the checks below would catch.
        new SPUtils("sougetianxia").put("first_boot", 1);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The last page is visited first and the pager then returns to item 1, so the check covers
        // the pages left around an earlier item after the last one has been shown.
        lastPage(activity);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        // Waits until the pager settles on item 1 with three pages laid out, so the loop below
        // clicks each of them.
        assertTrue(ScreenTestSupport.waitUntil(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 3));
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void consentGivenForThisVersionGoesStraightHome() {
        new SPUtils("sougetianxia").put("first_boot", 1);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        lastPage(activity).performClick();
        // With consent stored, the tap finishes the guide at once and HomeActivity is the next
        // screen started.
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
