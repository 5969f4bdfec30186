/*
 * Checks the province/city/district picker against a local server answering getChildren. The first
 * test limits the picker to provinces, captures the listener's callbacks in arrays and expects the
 * tapped province, a null city and a close call. The second test feeds 31 provinces on a
 * phone-sized screen. It checks that close and the dimmed side stay on screen, that a pick moves
 * on to the city level, and that the province tab brings the list back with a check mark on the
 * chosen row. row() finds a shown list row by its text.
 */
package com.belrorel.souge.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.common.fragment.AddressSelectFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-82: the province/city/district picker: a caller that asks only for a province gets the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AddressSelectFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // Top-level answer with two provinces, ids 35 and 44.
        server.answer("/register/getChildren.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":35,\"name\":\"福建省\"},{\"id\":44,\"name\":\"广东省\"}]}");
    }

    @Test
    public void theProvinceTappedGoesBackToTheCaller() {
        // One-element arrays let the anonymous listener store results that the test reads
        // afterwards.
        City[] picked = new City[3];
        boolean[] closed = new boolean[1];
        AddressSelectFragment picker = new AddressSelectFragment();
        // With PROVINCE set, a province tap ends the pick instead of opening the city level.
        picker.setSelectArea(AddressSelectFragment.PROVINCE);
        picker.setOnAddressSelectedListener(new AddressSelectFragment.IOnAddressSelectedListener() {
            @Override
            public void addressSelected(City province, City city, City district) {
                picked[0] = province;
                picked[1] = city;
                picked[2] = district;
            }

            @Override
            public void outSideClicked() {
                closed[0] = true;
            }
        });
        ScreenTestSupport.show(picker);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(picker.getView(), "广东省") != null));
        // The top level is requested with parentCityId 0.
        assertEquals("0", server.request("/register/getChildren.html").fields.get("parentCityId"));

        row(picker.getView(), "广东省").performClick();
        assertEquals("广东省", picked[0].getName());
        // Only a province was asked for, so city stays null; closed is true because outSideClicked
        // was also called after the pick.
        assertNull(picked[1]);
        assertTrue(closed[0]);
        assertEquals("广东省", ((RadioButton) picker.findViewById(R.id.province)).getText().toString());
    }

    /** On a phone's screen a long province list leaves 关闭 and the dimmed side in reach, and the province level opens again after a pick. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aLongListLeavesCloseInReachAndTheProvinceLevelOpensAgain() {
        StringBuilder provinces = new StringBuilder();
        // Builds 31 entries, ids 1 to 31 named 省1 to 省31, with a comma before each entry except
        // the first.
        for (int i = 1; i <= 31; i++) {
            provinces.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"省").append(i).append("\"}");
        }
        server.answer("/register/getChildren.html", "{\"status\":\"success\",\"value\":[" + provinces + "]}");
        // No select area is set here, so picking 省1 moves on to the city level.
        AddressSelectFragment picker = ScreenTestSupport.show(new AddressSelectFragment());
        assertTrue(ScreenTestSupport.waitUntil(() -> row(picker.getView(), "省1") != null));
        // getGlobalVisibleRect returns true only when part of the view is on screen, here at 360
        // by 780 dp.
        assertTrue(picker.findViewById(R.id.close).getGlobalVisibleRect(new Rect()));
        assertTrue(picker.findViewById(R.id.out_side).getGlobalVisibleRect(new Rect()));

        row(picker.getView(), "省1").performClick();
        // After the pick the city tab is shown and checked.
        assertTrue(ScreenTestSupport.waitUntil(() -> picker.findViewById(R.id.city).isShown()
                && ((RadioButton) picker.findViewById(R.id.city)).isChecked()));
        picker.findViewById(R.id.province).performClick();
        // Clicking the province tab shows the first child fragment again.
        assertTrue(ScreenTestSupport.waitUntil(() -> picker.getChildFragmentManager().getFragments().get(0).getView().isShown()));

        // the chosen province's row bears a check mark beside its name (no grey box under it)
        assertTrue(ScreenTestSupport.waitUntil(() -> row(picker.getView(), "省1").findViewById(R.id.img).isShown()));
        View chosen = row(picker.getView(), "省1");
        ImageView mark = chosen.findViewById(R.id.img);
        View name = chosen.findViewById(R.id.text);
        assertNotNull(mark.getDrawable());
        assertNull(mark.getBackground());
        // The mark lies right of the name and overlaps it vertically.
        assertTrue(name.getRight() <= mark.getLeft() && mark.getTop() < name.getBottom());
        // Rows that were not chosen keep their mark hidden.
        assertFalse(row(picker.getView(), "省2").findViewById(R.id.img).isShown());
    }

    /**
     * Depth-first search for a row whose text view reads the given name. Inside a RecyclerView it
     * checks only the children currently laid out, and only while that list is shown, so the list
     * of a hidden level is skipped; it does not search deeper inside a row. Returns null when
     * nothing matches.
     */
    private static View row(View root, String name) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text);
                if (text != null && name.contentEquals(text.getText()) && list.isShown()) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
