/*
 * Robolectric tests that build SearchTabIndicatorAdapter directly from a ring-number result parsed
 * with Jackson and show one of its tab pages. The page helper parses RESULT, creates the adapter
 * on a host activity with the three tab titles, and shows the fragment for the chosen title. The
 * row helper waits for that page's RecyclerView to fill and picks the row that holds a given view
 * id. Tests then tap rows and read the activity the page starts or the dialog it shows.
 */
package com.belrorel.souge.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.RingNumResultPO;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.query.adapter.SearchTabIndicatorAdapter;
import com.belrorel.souge.ui.query.fragment.CloudSearchFragment;
import com.belrorel.souge.ui.query.fragment.OfficialGameRecordFragment;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.shizhefei.fragment.LazyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * S-78: the result tabs (official records, super search, cloud search) that SearchTabIndicatorAdapter builds
 * for a ring number's result; nothing in the app installs that adapter, so the tabs are taken from it here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SearchTabIndicatorAdapterTest {

    /**
     * Holds one official record and one cloud hit; %s fills showOpenMember, which page() sets to
     * the opposite of member, so a member gets false.
     */
    private static final String RESULT = "{\"ringNum\":\"2013-01-000001\",\"resultNums\":3,\"normalList\":[{\"ringNum\":\"2013-01-000001\","
            + "\"owner\":\"张三\",\"rankStr\":\"第8名\",\"competitionName\":\"春季500公里\",\"competition_id\":77,\"type\":1}],"
            + "\"hits\":{\"showOpenMember\":%s,\"hits\":[],\"yunHits\":[{\"_id\":9,\"checkCode\":\"a+b\",\"_source\":{\"title\":\"秋季决赛\"},"
            + "\"highlight\":{\"pageContent\":[\"<em>2013-01-000001</em> 第3名\"]}}]}}";

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-78", "我", "key-78");
    }

    private static LazyFragment page(String tab, boolean member) throws Exception {
        // For example, page("云搜索", false) formats showOpenMember as true, the case in which the
        // cloud hit is locked.
        RingNumResultPO result = new ObjectMapper().readValue(String.format(RESULT, !member), RingNumResultPO.class);
        AppCompatActivity host = ScreenTestSupport.host();
        SearchTabIndicatorAdapter tabs = new SearchTabIndicatorAdapter(host.getSupportFragmentManager(), host, Arrays.asList("官方比赛记录", "超级搜索", "云搜索"), result, "2013-01-000001", false);
        // The tab is found by its title's index in the same list the adapter got, 0 to 2; an
        // unknown title gives -1.
        int position = Arrays.asList("官方比赛记录", "超级搜索", "云搜索").indexOf(tab);
        return ScreenTestSupport.show((LazyFragment) tabs.getFragmentForPage(position));
    }

    /**
     * Waits for rows to be bound, then returns the first row holding a view with the id; the
     * assert fails the test if no rows ever appear.
     */
    private static View row(LazyFragment page, int id) {
        RecyclerView list = page.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row");
    }

    @Test
    public void theOfficialRecordOpensItsRacePage() throws Exception {
        OfficialGameRecordFragment page = (OfficialGameRecordFragment) page("官方比赛记录", true);
        // The official record's row is the one that holds R.id.btn.
        View record = row(page, R.id.btn);
        assertEquals("第8名", ((TextView) record.findViewById(R.id.rank)).getText().toString());
        // a lone record starts opened
        assertEquals(View.VISIBLE, record.findViewById(R.id.container).getVisibility());
        // the place stands beside the race, and 查看比赛详情 is a button in the opened record (all stood
        // stacked, the button without a word)
        assertTrue(ScreenTestSupport.waitUntil(() -> record.getWidth() > 0));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(record, R.id.rank, R.id.game);
        assertEquals("查看比赛详情", ((TextView) record.findViewById(R.id.btn)).getText().toString());
        record.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        // The race page URL is built from the record's competition_id 77, the ring number and its
        // type 1.
        assertEquals("http://www.query-host.example/app/competition/77.html?ringNum=2013-01-000001&type=1", next.getStringExtra("url"));
    }

    @Test
    public void aCloudHitOpensForAMemberAndOffersMembershipToOthers() throws Exception {
        // With member true, showOpenMember is false and the hit is open.
        CloudSearchFragment page = (CloudSearchFragment) page("云搜索", true);
        View hit = row(page, R.id.title);
        assertEquals("秋季决赛", ((TextView) hit.findViewById(R.id.title)).getText().toString());
        hit.performClick();
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        // The hit's _id 9 forms the path, and checkCode "a+b" arrives as "a_b", so the plus is
        // replaced before it goes into the URL.
        assertEquals("http://www.query-host.example/app/esCompetition/9.html?ringNum=2013-01-000001&checkCode=a_b", next.getStringExtra("url"));

        // The same hit for a non-member: the title gains the membership note, tapping starts no
        // activity and a dialog is shown instead.
        CloudSearchFragment locked = (CloudSearchFragment) page("云搜索", false);
        View lockedHit = row(locked, R.id.title);
        assertEquals("秋季决赛（查看需开通会员）", ((TextView) lockedHit.findViewById(R.id.title)).getText().toString());
        lockedHit.performClick();
        assertNull(shadowOf(locked.requireActivity()).getNextStartedActivity());
        assertTrue(ScreenTestSupport.latestDialog().isShowing());
    }
}
