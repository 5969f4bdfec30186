/*
 * Checks the art-photo package screen. setUp logs in and scripts a package-info answer in which
 * all tickets are used, there is one plan, and there are two privileges. The first test reads the
 * package view, the retitled privilege, the row layout and the renewal sheet. The second test
 * passes a cashier PayResult with renew set and expects a greeting dialog as soon as the activity
 * is set up.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackagePrivilege;
import com.belrorel.souge.bean.pay.PayResult;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** P-10: my art-photo package; a used-up package offers renewal, and the cashier's result is greeted. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonMemberActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-10", "老钱", "key-10");
        // usedTicket 10 of totalTicket 10 makes the package used up; the single plan and the two
        // privileges feed the renewal sheet and the list.
        server.answer("/personal/photoMember/getInfo.html", "{\"status\":\"success\",\"value\":{\"nickName\":\"老钱\","
                + "\"title\":\"高级套餐\",\"endTime\":\"2026-01-31\",\"usedTicket\":10,\"totalTicket\":10,\"freeTicket\":0,"
                + "\"memberStatusEnum\":\"MEMBER_IN\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"memberPhotoConfigList\":[{\"id\":11,\"title\":\"月卡\",\"number\":30,\"discountMemberPrice\":6800}],"
                + "\"privilegeList\":[{\"title\":\"图券\",\"content\":\"每张图券可P图一次\"},{\"title\":\"无水印\",\"content\":\"保存无水印\"}]}}");
    }

    @Test
    public void aUsedUpPackageShowsItsTicketsAndOffersRenewal() {
        BeautyPigeonMemberActivity activity = Robolectric.buildActivity(BeautyPigeonMemberActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.count);
        // The count is filled in after the network answer, so it is polled; 10 used of 10 gives
        // "已使用10/10券".
        assertTrue(ScreenTestSupport.waitUntil(() -> "已使用10/10券".equals(count.getText().toString())));
        assertEquals("高级套餐", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-01-31", ((TextView) activity.findViewById(R.id.expire)).getText().toString());
        // the expiry stands after its caption
        View caption = ((android.view.ViewGroup) activity.findViewById(R.id.expire).getParent()).getChildAt(0);
        assertTrue(caption instanceof TextView && "到期时间：".contentEquals(((TextView) caption).getText()));
        // A visible btn is the renewal offer made for a used-up package.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter() != null));
        // The first privilege is retitled with the package's ticket count.
        BeautyPigeonPackagePrivilege first = (BeautyPigeonPackagePrivilege)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().get(0);
        assertEquals("10张图券", first.title);
        // The list still holds 2 items, so retitling changes the first item and does not add one.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().size());
        // a privilege's mark stands beside its name (it was stacked over it); 续费套餐's plan sheet has its own white
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(com.belrorel.souge.view.impl.auction.AuctionTestSupport.shownRow(recycler, 0), R.id.img, R.id.title);
        activity.findViewById(R.id.btn).performClick();
        Dialog sheet = ScreenTestSupport.latestDialog();
        // The plan sheet's list sits in a parent that has its own background.
        assertTrue(((View) sheet.findViewById(R.id.package_recycler).getParent()).getBackground() != null);
    }

    @Test
    public void aRenewalPaidAtTheCashierIsGreeted() {
        // A PayResult with renew true, passed as "data", is what makes the activity show the
        // renewal greeting on creation.
        PayResult<Object> result = new PayResult<>();
        result.renew = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyPigeonMemberActivity.class);
        intent.putExtra("data", result);
        Robolectric.buildActivity(BeautyPigeonMemberActivity.class, intent).setup();
        // The greeting is read straight after setup, with no wait, so it is shown without waiting
        // on the network.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您再次开通成功", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }
}
