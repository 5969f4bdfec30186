package com.belrorel.souge.view.impl.weibo.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * V-90 (unused screens): fixed-price pigeons of my province; the server's place is kept for the next loads; the
 * recommended sellers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewWeiboSaleProvinceFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        server.answer("/weibo/getNewestPigeonSell.html", "{\"provinceId\":35,\"cityId\":-1,\"page\":{\"list\":["
                + "{\"id\":41,\"eUserId\":\"u2\",\"nickName\":\"老王\",\"content\":\"出售种鸽\","
                + "\"sellPigeonDetail\":{\"id\":9,\"pigeonPrice\":150000}},"
                + "{\"id\":42,\"ad\":true,\"content\":\"广告\"}]}}");
    }

    @Test
    public void listsTheProvincesPigeonsAndOpensOne() {
        NewWeiboSaleProvinceFragment fragment = ScreenTestSupport.show(new NewWeiboSaleProvinceFragment());
        RecyclerView list = fragment.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty()));
        for (Object pigeon : adapter.getData()) {
            assertEquals(41, ((WeiboSalePigeon) pigeon).id);
        }
        SougeServer.Recorded first = server.request("/weibo/getNewestPigeonSell.html");
        assertEquals("2", first.fields.get("pigeonSellType"));
        assertNull(first.fields.get("provinceId"));

        // a pull to refresh asks for the province the server placed me in
        fragment.onRefresh();
        assertTrue(ScreenTestSupport.waitUntil(() -> "35".equals(server.request("/weibo/getNewestPigeonSell.html").fields.get("provinceId"))));
        assertEquals("-1", server.request("/weibo/getNewestPigeonSell.html").fields.get("cityId"));

        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty() && list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SalePigeonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, ((GoodsRecord) next.getSerializableExtra("data")).id);

        // the recommended sellers
        server.answer("/weibo/getIntroducePigeonSeller.html", "{\"list\":[{\"uid\":\"u5\",\"nickName\":\"鸽具张\",\"credit\":98}]}");
        NewWeiboSaleRecommendFragment sellers = ScreenTestSupport.show(new NewWeiboSaleRecommendFragment());
        RecyclerView sellerList = sellers.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> sellerList.getAdapter().getItemCount() > 0 && sellerList.getChildCount() > 0));
        assertEquals("鸽具张", ((TextView) sellerList.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
