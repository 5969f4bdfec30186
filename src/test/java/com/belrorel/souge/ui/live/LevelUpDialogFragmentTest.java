package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.belrorel.souge.ui.fragment.LevelPrivilegeFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.fragment.LevelUpDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * L-37: the level-up popup. The level names its tier; the entrance effect and chat skin show only where
 * the tier has one (effects from 紫星, level 30, skins from 星冠, level 50). My level page shows my level and
 * the points to the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LevelUpDialogFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
    }

    private Dialog show(int level) {
        LevelUpDialogFragment fragment = new LevelUpDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putBoolean("showGift", true);
        bundle.putBoolean("showEnterEffect", true);
        bundle.putBoolean("showChatSkin", true);
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "LevelUpDialogFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    @Test
    public void aPurpleStarLevelGetsTheEntranceEffectButNoChatSkin() {
        Dialog dialog = show(33);
        assertEquals("恭喜达到紫星等级33级", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_gift).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_sepcial_effects).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_chat_skin).getVisibility());
    }

    @Test
    public void aBronzeLevelHasNeitherEffectNorSkin() {
        Dialog dialog = show(12);
        assertEquals("恭喜达到青铜等级12级", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_sepcial_effects).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_chat_skin).getVisibility());
    }

    /** The level-up dialog's 关闭 has its word (it was a bare grey square). */
    @Test
    public void theDialogsCloseHasItsWord() {
        View close = show(55).findViewById(R.id.img_close);
        assertTrue(LiveTestSupport.waitUntil(() -> close.getWidth() > 0));
        assertWordOver(close, "关闭");
    }

    /** Each privilege's picture in the level-up dialog stands beside its word, not on it. */
    @Test
    public void eachPictureInTheDialogStandsBesideItsWord() {
        Dialog dialog = show(55);
        assertTrue(LiveTestSupport.waitUntil(() -> dialog.findViewById(R.id.img_chat_skin).getWidth() > 0));
        for (int id : new int[]{R.id.img_gift, R.id.img_special_effect, R.id.img_chat_skin}) {
            View picture = dialog.findViewById(id);
            TextView word = (TextView) ((ViewGroup) picture.getParent()).getChildAt(1);
            assertTrue(word.getText() + " lies on its picture", picture.getRight() <= word.getLeft());
        }
    }

    /** My level page as the app opens it (from 我的等级), the server answering after its first frame. */
    private LevelPrivilegeActivity myLevelPage(String now, String unlocked, String locked) {
        LiveTestSupport.login("u-37", "老张", "key-37");
        server.answer("/live/getLivePrivilegeDetail.html", "{\"status\":\"success\",\"value\":{\"now\":" + now
                + ",\"unLockedList\":[" + unlocked + "],\"lockedList\":[" + locked + "]}}");
        // as on a phone, the server answers after the screen's first frame (its grade pages are fed from then on)
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        LevelPrivilegeActivity screen = Robolectric.buildActivity(LevelPrivilegeActivity.class).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions();
        return screen;
    }

    private static final String STAR_CROWN = "{\"level\":55,\"livePrivilegeTypeEnum\":\"星冠\",\"monetary\":400,\"highestPrice\":1000}";
    private static final String BRASS = "{\"level\":9,\"livePrivilegeTypeEnum\":\"黄铜\",\"monetary\":100,\"highestPrice\":100}";

    /** Asserts that a word lies over the control (its sibling in one frame), as a user reads the control by it. */
    private static void assertWordOver(View control, String text) {
        ViewGroup frame = (ViewGroup) control.getParent();
        TextView word = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof TextView && text.equals(((TextView) frame.getChildAt(i)).getText().toString())) {
                word = (TextView) frame.getChildAt(i);
            }
        }
        assertTrue("no word " + text + " on the control", word != null && word.isShown());
        float x = (word.getLeft() + word.getRight()) / 2f;
        float y = (word.getTop() + word.getBottom()) / 2f;
        assertTrue(x > control.getLeft() && x < control.getRight() && y > control.getTop() && y < control.getBottom());
    }

    /** My level page's 返回 and 说明 carry their words (they were bare grey squares). */
    @Test
    public void myLevelPagesBackAndRulesHaveTheirWords() {
        LevelPrivilegeActivity screen = myLevelPage(STAR_CROWN, BRASS, "");
        View back = screen.findViewById(R.id.img_back);
        assertTrue(LiveTestSupport.waitUntil(() -> back.getWidth() > 0));
        assertWordOver(back, "‹ 返回");
        assertWordOver(screen.findViewById(R.id.img_question), "说明");
    }

    /** My level number stands on its badge, which keeps its own size (it was stretched across the row). */
    @Test
    public void myLevelNumberStandsOnItsBadge() {
        LevelPrivilegeActivity screen = myLevelPage(STAR_CROWN.replace("}", ",\"giftList\":[{\"giftName\":\"星冠鸽\",\"privilegeLevel\":50,\"giftPriceEqualPigeonCoin\":520}]}"), BRASS, "");
        TextView number = screen.findViewById(R.id.tv_level);
        assertTrue(LiveTestSupport.waitUntil(() -> "55".equals(number.getText().toString()) && number.getWidth() > 0));
        View badge = screen.findViewById(R.id.layout_level);
        float dp = screen.getResources().getDisplayMetrics().density;
        assertTrue(badge.getWidth() <= 120 * dp);
        assertEquals(badge.getWidth() / 2f, (number.getLeft() + number.getRight()) / 2f, 2 * dp);
        // the header reads across (picture, name, badge, 等级隐身), and a gift's picture stands beside its own
        // words (they were stacked, the picture under the words as if the next gift's)
        LiveTestSupport.assertOnOneLine(screen.getWindow().getDecorView(), R.id.img_user, R.id.tv_name, R.id.layout_level, R.id.siwtch_btn);
        RecyclerView gifts = screen.findViewById(R.id.recycler_gift);
        assertTrue(LiveTestSupport.waitUntil(() -> gifts.getChildCount() > 0 && gifts.getChildAt(0).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(gifts.getChildAt(0), R.id.img_gift, R.id.tv_content);
        // the grade pages are a card as high as their words, the 等级勋章 row right under them and the gifts
        // after the rows (the pager took half the page and the medal row stood at its very foot)
        View pager = screen.findViewById(R.id.vpager), medal = screen.findViewById(R.id.layout_label);
        assertTrue(pager.getHeight() <= 160 * dp && medal.getTop() - pager.getBottom() < 60 * dp && medal.getBottom() <= gifts.getTop());
    }

    /** The label, entrance effect and chat skin rows each say which they are, before Lv.N and the picture. */
    @Test
    public void eachPrivilegeRowSaysWhichItIs() {
        LevelPrivilegeActivity screen = myLevelPage(STAR_CROWN, BRASS, "");
        TextView skin = screen.findViewById(R.id.tv_level_skin);
        assertTrue(LiveTestSupport.waitUntil(() -> "Lv.60".equals(skin.getText().toString()) && skin.getWidth() > 0));
        String[] words = {"等级勋章", "进场特效", "聊天皮肤"};
        int[] levels = {R.id.tv_level_label, R.id.tv_level_special, R.id.tv_level_skin};
        for (int i = 0; i < 3; i++) {
            View level = screen.findViewById(levels[i]);
            View word = ((ViewGroup) level.getParent()).getChildAt(0);
            assertTrue("no word " + words[i], word instanceof TextView && words[i].equals(((TextView) word).getText().toString()));
            assertTrue(word.isShown() && word.getRight() <= level.getLeft());
        }
    }

    @Test
    public void myLevelPageShowsThePointsToTheNextLevel() throws Exception {
        LevelPrivilegeActivity screen = myLevelPage("{\"level\":3,\"livePrivilegeTypeEnum\":\"黄铜\",\"monetary\":40,\"highestPrice\":100}",
                "", "{\"level\":10,\"livePrivilegeTypeEnum\":\"青铜\",\"highestPrice\":500}");

        TextView tip = screen.findViewById(R.id.tv_tight_contents);
        assertTrue(LiveTestSupport.waitUntil(() -> "还需60积分解锁Lv.4".equals(tip.getText().toString())));
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());

        // the next grade's page (10-24) is locked: it says so, and its points row goes with the hidden points part
        LevelPrivilegeFragment locked = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LevelPrivilegeFragment && f.getArguments().getInt("level") == 1) {
                locked = (LevelPrivilegeFragment) f;
            }
        }
        assertEquals("当前等级未解锁", ((TextView) locked.getView().findViewById(R.id.tv_lock)).getText().toString());
        assertFalse(locked.getView().findViewById(R.id.tv_title_level_integral).isShown());
        assertFalse(locked.getView().findViewById(R.id.progress).isShown());

        // the label row's lock, Lv.N and picture stand side by side, the level not under the picture
        TextView level = screen.findViewById(R.id.tv_level_label);
        assertTrue(LiveTestSupport.waitUntil(() -> level.getText().toString().startsWith("Lv.") && level.getWidth() > 0));
        View lock = screen.findViewById(R.id.img_lock_label);
        if (lock.getVisibility() == View.VISIBLE) {
            assertTrue(lock.getRight() <= level.getLeft());
        }
        assertTrue(level.getRight() <= screen.findViewById(R.id.img_label).getLeft());

        // the points bar spans the page (it was a 48 dp stub)
        View bar = screen.findViewById(R.id.progress);
        assertTrue(bar.getWidth() >= 0.8 * ((View) bar.getParent()).getWidth());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** A grade page's background (the grade's picture, a plain colour here) is the page behind its words, not a band across it. */
    @Test
    public void eachGradesBackgroundIsThePageBehindItsWords() {
        LevelPrivilegeActivity screen = myLevelPage(STAR_CROWN, BRASS, "");
        View page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LevelPrivilegeFragment && f.getArguments().getInt("level") == 0) {
                page = f.getView();
            }
        }
        View grade = page;
        assertTrue(LiveTestSupport.waitUntil(() -> grade.getHeight() > 0));
        View bg = page.findViewById(R.id.layout_bg);
        assertEquals(page.getWidth(), bg.getWidth());
        assertEquals(page.getHeight(), bg.getHeight());
        View word = page.findViewById(R.id.tv_label);
        while (word != null && word != bg) {
            word = (View) word.getParent();
        }
        assertTrue("the grade's words lie outside its background", word == bg);
    }
}
