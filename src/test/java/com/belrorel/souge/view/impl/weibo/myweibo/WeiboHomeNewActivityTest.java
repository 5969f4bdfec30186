/*
 * Opens a fancier's page against a server that answers the profile, posts, sale, auction, video
 * and follow paths set in setUp. The first test walks the page: header, posts list, follow, chat,
 * and the layout of a video cell. Later tests check the follow word, the layout of a sale row, and
 * how the auction and video tabs keep or clear their lists after a failed or empty refresh. Tests
 * that need a single tab build that fragment alone through withSeller, which passes it the
 * seller's uid. Several tests poll the recorded requests for a path, together with the server's
 * pending count, so that they act only after a given number of loads have been answered.
 */
package com.belrorel.souge.view.impl.weibo.myweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-24: a fancier's page (opened with uid under "data", "name", "index"): profile, posts tab, follow, chat. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WeiboHomeNewActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // The profile answer gives nickname 老王, 12 fans and not yet followed. The first test reads
        // this back as the name, as 粉丝 12, and as a follow text of 关注.
        server.answer("/weibo/loadUserInfo.html", "{\"uid\":\"u2\",\"nickName\":\"老王\",\"beConcernedNums\":12,"
                + "\"concernNums\":3,\"introduce\":\"专业赛鸽\",\"currentUserIsConcerned\":false}");
        // The posts tab's answer holds one text post, so its recycler's adapter has at least one
        // item once loaded.
        server.answer("/bbs/getUserPage.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":7,\"eUserId\":\"u2\","
                + "\"nickName\":\"老王\",\"content\":\"今天放飞\",\"layout\":1,\"blogType\":\"original\",\"blogContentType\":\"Text\"}]}}");
        // By default the sale and auction lists are empty; single tests override these paths with
        // their own answers.
        server.answer("/weibo/getUserSellPigeonPage.html", "{\"list\":[]}");
        server.answer("/weibo/getUserAuctionPigeonList.html", "{\"list\":[]}");
        // One video with an empty cover URL, which the 鸽秀 cell layout check measures.
        server.answer("/weibo/getMyVideoBlog.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":8,\"eUserId\":\"u2\","
                + "\"nickName\":\"老王\",\"title\":\"雨点公归巢\",\"priseTimes\":6,\"videoImg\":\"\"}]}}");
        server.answer("/weibo/addAttention.html", "{\"status\":\"success\"}");
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void showsTheProfileAndPostsThenFollowsAndChats() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboHomeNewActivity.class);
        intent.putExtra("data", "u2");
        intent.putExtra("name", "老王");
        intent.putExtra("index", 0);
        // "data" is the uid, and "index" 0 opens the page on its first tab.
        WeiboHomeNewActivity activity = Robolectric.buildActivity(WeiboHomeNewActivity.class, intent).setup().get();

        TextView name = activity.findViewById(R.id.name);
        assertTrue(ScreenTestSupport.waitUntil(() -> "老王".equals(name.getText().toString())));
        assertEquals("粉丝 12", ((TextView) activity.findViewById(R.id.fans)).getText().toString());
        assertEquals("u2", server.request("/weibo/loadUserInfo.html").fields.get("uid"));
        // The recycler lies inside a tab page that may not have been built yet, so the lookup is
        // null-checked inside the poll.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.recycler) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter()).getData().size() >= 1));
        // The posts tab asks for the same uid as the profile.
        assertEquals("u2", server.request("/bbs/getUserPage.html").fields.get("uid"));

        // the header leaves the tabs' pages room, and the follow/message bar lies within the screen
        android.view.View pager = activity.findViewById(R.id.viewpager);
        android.view.View message = activity.findViewById(R.id.message);
        int[] at = new int[2];
        message.getLocationInWindow(at);
        // The bar's bottom edge, its window y plus its height, must not pass the decor view's
        // height. A pager of zero height would mean the header had taken all the room.
        assertTrue(pager.getHeight() > 0 && message.getHeight() > 0
                && at[1] + message.getHeight() <= activity.getWindow().getDecorView().getHeight());
        TextView followText = activity.findViewById(R.id.follow_text);
        assertEquals("关注", followText.getText().toString());
        activity.findViewById(R.id.follow_btn).performClick();
        // The follow path is answered with success, and the text turns to 已关注 only after that
        // answer, so the test polls.
        assertTrue(ScreenTestSupport.waitUntil(() -> "已关注".equals(followText.getText().toString())));
        assertEquals("u2", server.request("/weibo/addAttention.html").fields.get("uid"));

        activity.findViewById(R.id.message).performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        // The chat intent carries the uid as targetId and the nickname as title, both taken from
        // the page's extras.
        assertEquals("u2", chat.getStringExtra("targetId"));
        assertEquals("老王", chat.getStringExtra("title"));

        // a 鸽秀 cell: the video cover spans the cell (it was a 48 dp strip), the author and 赞 with the count on one line
        ((com.shizhefei.view.viewpager.SViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        android.view.View[] cell = new android.view.View[1];
        // Tab pages are lazy fragments whose content view stays null until built. The poll
        // therefore scans the fragment manager on each try, and takes the first recycler child
        // only once it has a prise view and a measured width.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeGexiuFragment
                        && ((com.shizhefei.fragment.LazyFragment) page).getContentView() != null) {
                    RecyclerView cells = ((com.shizhefei.fragment.LazyFragment) page).getContentView().findViewById(R.id.recycler);
                    cell[0] = cells.getChildCount() > 0 && cells.getChildAt(0).findViewById(R.id.prise) != null
                            && cells.getChildAt(0).getWidth() > 0 ? cells.getChildAt(0) : null;
                }
            }
            return cell[0] != null;
        }));
        // The cover view must be exactly as wide as the cell.
        assertEquals(cell[0].getWidth(), cell[0].findViewById(R.id.img).getWidth());
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(cell[0], R.id.head_view, R.id.name, R.id.prise);
    }

    /** V-24: the follow button reads one word, the code's (关注, then 已关注), not 关注 beside it. */
    @Test
    public void theFollowButtonReadsOneWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboHomeNewActivity.class);
        intent.putExtra("data", "u2");
        intent.putExtra("name", "老王");
        intent.putExtra("index", 0);
        WeiboHomeNewActivity activity = Robolectric.buildActivity(WeiboHomeNewActivity.class, intent).setup().get();
        TextView followText = activity.findViewById(R.id.follow_text);
        // The word is set by the code after the profile loads, so the test polls for it.
        assertTrue(ScreenTestSupport.waitUntil(() -> "关注".equals(followText.getText().toString())));
        java.util.ArrayList<android.view.View> words = new java.util.ArrayList<>();
        // findViewsWithText matches any text containing the word, ignoring case. A second view
        // reading 关注 anywhere in the bottom bar, or one reading 已关注, would also be collected, so
        // the list must hold the follow text alone.
        activity.findViewById(R.id.container_bottom).findViewsWithText(words, "关注", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(java.util.Collections.singletonList(followText), words);
    }

    /** V-24: a pigeon for sale on the page's 定价鸽 tab is a row: its picture beside its title, the price
     *  captioned, 查看详情 a button (they stood stacked, 99.00 bare, a plain 确定). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPigeonForSaleIsThePictureBesideItsTitle() {
        // pigeonPrice 9900 is expected to show as 99.00, so the price is held in hundredths and
        // printed with two decimals.
        server.answer("/weibo/getUserSellPigeonPage.html", "{\"list\":[{\"id\":3,\"eUserId\":\"u2\",\"title\":\"雨点母\","
                + "\"pigeonPrice\":9900,\"transportationExpenses\":2000,\"readTimes\":\"35\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboHomeNewActivity.class);
        intent.putExtra("data", "u2");
        intent.putExtra("name", "老王");
        intent.putExtra("index", 1);
        // "index" 1 is passed, and the pager is also moved to item 1 explicitly below, which is
        // where the sale tab lies.
        WeiboHomeNewActivity activity = Robolectric.buildActivity(WeiboHomeNewActivity.class, intent).setup().get();
        ((com.shizhefei.view.viewpager.SViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        android.view.View[] row = new android.view.View[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomePigeonFragment
                        && ((com.shizhefei.fragment.LazyFragment) page).getContentView() != null) {
                    RecyclerView rows = ((com.shizhefei.fragment.LazyFragment) page).getContentView().findViewById(R.id.rv_list);
                    // rows may be null before the page inflates. The loop skips rows without a
                    // price view and keeps the last measured row that has one.
                    for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                        // the first row is the sales header
                        if (rows.getChildAt(i).findViewById(R.id.price) != null && rows.getChildAt(i).getWidth() > 0) {
                            row[0] = rows.getChildAt(i);
                        }
                    }
                }
            }
            return row[0] != null;
        }));
        // 9900 divided by 100 gives the 99.00 shown.
        assertEquals("99.00", ((TextView) row[0].findViewById(R.id.price)).getText().toString());
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row[0], R.id.iv_sale_photo, R.id.content);
    }

    /** V-24: the 拍卖 tab's refresh fails while the auctions are shown; the list can still page on (the
     *  retry footer asks for the page after the kept ones), as it could before the refresh. */
    @Test
    public void aFailedRefreshOfTheAuctionsStillPagesOn() {
        String page = "/weibo/getUserAuctionPigeonList.html";
        // Queued answers are taken one per request, in order. The first page holds one auction,
        // and the next two requests each get text that is not a page.
        server.answerNext(page, "{\"list\":[{\"id\":5,\"auctionTitle\":\"雨点公\",\"nickName\":\"老王\",\"currentPrice\":10000,"
                + "\"bidTimes\":2,\"readTimes\":\"9\"}]}");
        server.answerNext(page, "not a page");
        server.answerNext(page, "not a page");
        com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeAuctionFragment fragment = ScreenTestSupport.show(
                withSeller(new com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeAuctionFragment()));
        android.view.View root = fragment.getActivity().getWindow().getDecorView();
        // Two requests are expected: the first page, then a follow-up load that gets the failing
        // answer and leaves the retry text shown, with nothing pending at the server.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 2
                && server.pending() == 0 && ScreenTestSupport.shownText(root, "加载失败，请点我重试") != null));

        // The refresh is the third request and also gets the failing answer; the retry text must
        // be shown again afterwards.
        fragment.onRefresh();
        TextView[] retry = new TextView[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 3
                && server.pending() == 0 && (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
        retry[0].performClick();
        // One page has been kept, pageNum 0, so the retry footer's request must be the fourth one
        // and ask for pageNum "1", not page 0 again.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 4));
        assertEquals("1", server.request(page).fields.get("pageNum"));
    }

    /** V-24: the 鸽秀 tab is refreshed after its only video was deleted elsewhere; the empty answer empties
     *  the list and shows the empty page, not the old video. */
    @Test
    public void anEmptyRefreshOfTheVideosEmptiesTheList() {
        String page = "/weibo/getMyVideoBlog.html";
        // answerNext serves the first load the one video. answer then sets the standing reply, so
        // every later load gets an empty list.
        server.answerNext(page, "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":8,\"eUserId\":\"u2\","
                + "\"nickName\":\"老王\",\"title\":\"雨点公归巢\",\"priseTimes\":6,\"videoImg\":\"\"}]}}");
        server.answer(page, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeGexiuFragment fragment = ScreenTestSupport.show(
                withSeller(new com.belrorel.souge.view.impl.weibo.myweibo.fragment.WeiboHomeGexiuFragment()));
        RecyclerView list = fragment.getContentView().findViewById(R.id.recycler);
        // Before the refresh, two requests have been made and the list holds the one video.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 2
                && server.pending() == 0 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1));

        // The refresh is the third request, and its empty answer must clear the adapter and show
        // the empty-page text.
        fragment.onRefresh();
        android.view.View root = fragment.getActivity().getWindow().getDecorView();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 3
                && server.pending() == 0 && ScreenTestSupport.shownText(root, "空空如也\n赶紧发布相关记录吧") != null));
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * Gives a tab fragment, built without its page, the argument it reads: an
     * IntroducePigeonSeller carrying uid u2, stored under "data" as a Serializable.
     */
    private static <F extends androidx.fragment.app.Fragment> F withSeller(F fragment) {
        com.belrorel.souge.bean.weibo.IntroducePigeonSeller seller = new com.belrorel.souge.bean.weibo.IntroducePigeonSeller();
        seller.uid = "u2";
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("data", seller);
        fragment.setArguments(args);
        return fragment;
    }
}
