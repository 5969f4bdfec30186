/*
 * Hosts two dialog fragments in a bare AppCompatActivity and checks them. The first is the
 * authentication type picker, which hands the chosen type to a listener on OK. The second is the
 * business credit dialog, which fills its fields from a User passed in its arguments under "data".
 * Each test shows the fragment, waits for its dialog, and reads its views directly.
 */
package com.belrorel.souge.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.authentication.AuthenticationType;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.other.fragment.AuthenticationTypeSelectDialogFragment;
import com.belrorel.souge.ui.user.fragment.BusinessCreditDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** L-83 (choosing an authentication type for the caller) and L-69 (a seller's credit from the user passed in). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PickerDialogsTest {

    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs onCreate, so the dialogs inflate
        // with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
    }

    @Test
    public void theTypeTappedGoesBackToTheCallerOnOk() {
        AuthenticationTypeSelectDialogFragment picker = new AuthenticationTypeSelectDialogFragment();
        // A one-slot array lets the listener lambda store its argument.
        AuthenticationType[] chosen = new AuthenticationType[1];
        picker.setOnTypeSelectedListener(type -> chosen[0] = type);
        picker.show(host.getSupportFragmentManager(), "type");
        ScreenTestSupport.waitUntil(() -> picker.getDialog() != null);
        Dialog dialog = picker.getDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // The picker lists five types. The third row, index 2, is 公棚, whose id is expected to be
        // 2.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 5));
        assertEquals("公棚", ((TextView) list.getChildAt(2).findViewById(R.id.text)).getText().toString());

        // Tapping the row view itself, not an inner view, selects the type.
        list.getChildAt(2).performClick();
        // the tapped type is marked with a check beside its name, the others bear none
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildAt(2).findViewById(R.id.img).isShown()));
        ImageView mark = list.getChildAt(2).findViewById(R.id.img);
        assertNotNull(mark.getDrawable());
        // The mark must be set as the image's drawable, with no background behind it.
        assertNull(mark.getBackground());
        assertFalse(list.getChildAt(1).findViewById(R.id.img).isShown());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(2, chosen[0].getId());
        assertEquals("公棚", chosen[0].getName());
    }

    @Test
    public void okWithoutATapHandsBackNothing() {
        AuthenticationTypeSelectDialogFragment picker = new AuthenticationTypeSelectDialogFragment();
        // The slot starts non-null, so the null assert below proves the listener was called with
        // null rather than never called.
        AuthenticationType[] chosen = {new AuthenticationType()};
        picker.setOnTypeSelectedListener(type -> chosen[0] = type);
        picker.show(host.getSupportFragmentManager(), "type");
        ScreenTestSupport.waitUntil(() -> picker.getDialog() != null);
        picker.getDialog().findViewById(R.id.ok).performClick();
        assertNull(chosen[0]);
    }

    @Test
    public void creditShowsTheSellersScores() {
        User seller = new User();
        seller.nickName = "鸽王";
        seller.cityStr = "福建 泉州";
        // Only name, credit score, good rate and bad count are checked: 96 shows as "96", 98 as
        // "98%", and 1 bad comment as "1".
        seller.creditScore = 96;
        seller.goodCommentPercentage = 98;
        seller.goodCommentTimes = 120;
        seller.normalCommentTimes = 3;
        seller.badCommentTimes = 1;
        BusinessCreditDialogFragment credit = new BusinessCreditDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", seller);
        credit.setArguments(args);
        credit.show(host.getSupportFragmentManager(), "credit");
        ScreenTestSupport.waitUntil(() -> credit.getDialog() != null);
        Dialog dialog = credit.getDialog();
        assertEquals("鸽王", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("96", ((TextView) dialog.findViewById(R.id.credit)).getText().toString());
        assertEquals("98%", ((TextView) dialog.findViewById(R.id.good_rate)).getText().toString());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.bad)).getText().toString());
    }
}
