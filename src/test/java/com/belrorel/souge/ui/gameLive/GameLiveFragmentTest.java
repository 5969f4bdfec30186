/*
 * Checks the race and training live list fragment: the server's paged list, the emulator check on
 * opening an entry, the province filter, retries after a failed page, and the search history.
 * open() shows a new fragment whose data argument is 1, which the first request sends as TRAIN.
 * The fake server's queued answers are used in order before its default answer, which is how the
 * retry test makes one page fail twice and then come back empty.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.gameLive.fragment.GameLiveFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.sougeAutoCompleteTextView.SougeAutoCompleteTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** L-11: race and training lives: the list the server pages out, the emulator gate on opening one, the 地区 filter. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h1600dp")
public class GameLiveFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-6", "我", "key-6");
    }

    private static String at(long millis) {
        // Formats a time the way the server's data_time is written, so race dates can be set
        // relative to now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    @Test
    public void listsTrainingLivesAndRefusesToOpenOneOnAnEmulator() {
        long now = System.currentTimeMillis();
        // One race an hour ago and one four days ago, to get one running and one over.
        server.answer("/competition/query/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":1,\"title\":\"春季训放\",\"organazittion\":\"某某公棚\",\"rowNums\":120,\"appointTotalMoney\":\"5000\",\"data_time\":\"" + at(now - 3600_000L) + "\"},"
                + "{\"id\":2,\"title\":\"冬季训放\",\"organazittion\":\"某某公棚\",\"rowNums\":80,\"appointTotalMoney\":\"0\",\"data_time\":\"" + at(now - 4 * 86400_000L) + "\"}]}}");
        GameLiveFragment fragment = open();
        RecyclerView recycler = fragment.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // Waits for both the adapter's data and the laid-out rows, since rows are read by position
        // next.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() >= 2));

        // firstRequest is the launch request, before any province reload changes the fields.
        SougeServer.Recorded request = server.firstRequest("/competition/query/page.html");
        assertEquals("TRAIN", request.fields.get("competitionLiveType"));
        assertEquals("0", request.fields.get("pageNo"));
        View recent = recycler.getChildAt(0);
        assertEquals("春季训放", ((TextView) recent.findViewById(R.id.title)).getText().toString());
        assertEquals("比赛中", ((TextView) recent.findViewById(R.id.status)).getText().toString());
        // the date, the birds home and the prizes' total on one line, 归巢 the caption before its count (the row stood as six bare lines)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recent, R.id.time, R.id.count, R.id.bonus);
        View caption = ((android.view.ViewGroup) recent.findViewById(R.id.count).getParent()).getChildAt(1);
        // The caption is the second child of the count's parent and keeps a trailing space before
        // the count.
        assertTrue(caption instanceof TextView && "归巢 ".equals(((TextView) caption).getText().toString()));
        // More than three days after its date a race counts as over.
        assertEquals("已结束", ((TextView) recycler.getChildAt(1).findViewById(R.id.status)).getText().toString());

        // Under Robolectric the device has no light sensor: the emulator check refuses.
        recent.performClick();
        assertEquals("您当前使用模拟器，该操作不被允许！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 地区: the provinces of the app's list; choosing one reloads the list with its id
        assertEquals("福建", pickProvince(fragment, 13));
        // Row 13 is 福建, and the reload sends its id 35.
        assertTrue(ScreenTestSupport.waitUntil(() -> "35".equals(server.request("/competition/query/page.html").fields.get("provinceId"))));
        assertEquals("福建", ((TextView) fragment.findViewById(R.id.city_text)).getText().toString());
        // Row 0 is 全国, and the reload drops provinceId entirely.
        assertEquals("全国", pickProvince(fragment, 0)); // all regions again: no id is sent
        assertTrue(ScreenTestSupport.waitUntil(() -> !server.request("/competition/query/page.html").fields.containsKey("provinceId")));
    }

    /** A later page fails (a broken answer, then an error status); each retry from the footer asks for that same page. */
    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        String page = "/competition/query/page.html";
        // Queued answers are used in order: a first page with one race, a body that is not JSON,
        // then a fail status; after them the default empty list answers.
        server.answerNext(page, "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":1,\"title\":\"春季训放\",\"organazittion\":\"某某公棚\",\"rowNums\":120,\"appointTotalMoney\":\"5000\",\"data_time\":\"" + at(System.currentTimeMillis()) + "\"}]}}");
        server.answerNext(page, "not a page");
        server.answerNext(page, "{\"status\":\"fail\",\"errorTip\":\"服务器繁忙\"}");
        server.answer(page, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        GameLiveFragment fragment = open();
        View root = fragment.getActivity().getWindow().getDecorView();

        for (int failure = 0; failure < 2; failure++) {
            // Requests expected so far: the first page plus each attempt at page 1, so 2 after the
            // first failure and 3 after the second.
            long asked = 2 + failure;
            TextView[] retry = new TextView[1];
            // No request may still be waiting, and the footer must show its retry text, before it
            // is tapped.
            assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == asked
                    && server.pending() == 0 && (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
            // Each failed attempt asked for page 1, not page 2.
            assertEquals("1", server.request(page).fields.get("pageNo"));
            retry[0].performClick();
        }
        // The fourth request gets the empty list, so the footer reports no more pages.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
        assertEquals("1", server.request(page).fields.get("pageNo"));
    }

    /** Once the history's only search is deleted, the field suggests nothing (a blank row showed, with clear-all). */
    @Test
    public void deletingTheOnlySearchLeavesNoBlankSuggestion() {
        GameLiveFragment first = open();
        ((SougeAutoCompleteTextView) first.findViewById(R.id.content)).setText("春季训放");
        // Searching for the typed words saves them to the history.
        first.findViewById(R.id.btn).performClick();
        // the search screen opened again lists it; the user deletes it with its row's icon
        ListAdapter history = ((SougeAutoCompleteTextView) open().findViewById(R.id.content)).getAdapter();
        assertEquals("春季训放", history.getItem(0));
        // getView with no recycled view or parent builds the first row; its icon deletes that
        // entry.
        history.getView(0, null, null).findViewById(R.id.iv_simple_item).performClick();

        // With the only entry deleted, a third fragment's field has no suggestions at all.
        assertEquals(0, ((SougeAutoCompleteTextView) open().findViewById(R.id.content)).getAdapter().getCount());
    }

    private static GameLiveFragment open() {
        GameLiveFragment fragment = new GameLiveFragment();
        Bundle args = new Bundle();
        args.putInt("data", 1);
        fragment.setArguments(args);
        // Returns the fragment once it is shown, so its views can be looked up right away.
        return ScreenTestSupport.show(fragment);
    }

    /**
     * Opens the 地区 picker, clicks the given row, and returns that row's text.
     */
    private static String pickProvince(GameLiveFragment fragment, int row) {
        fragment.findViewById(R.id.city).performClick();
        // Runs queued main-thread work so the picker's dialog is shown before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("fragment_province_select")).getDialog();
        RecyclerView provinces = picker.findViewById(R.id.recycler);
        // A row far down may not be laid out, so the list scrolls and idles first; otherwise
        // findViewHolderForAdapterPosition could return null.
        provinces.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker lists 35 rows, with 全国 in row 0.
        assertEquals(35, provinces.getAdapter().getItemCount());
        View item = provinces.findViewHolderForAdapterPosition(row).itemView;
        item.performClick();
        return ((TextView) item.findViewById(R.id.text)).getText().toString();
    }
}
