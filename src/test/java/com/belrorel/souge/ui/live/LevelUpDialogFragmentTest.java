package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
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

    @Test
    public void myLevelPageShowsThePointsToTheNextLevel() throws Exception {
        LiveTestSupport.login("u-37", "老张", "key-37");
        server.answer("/live/getLivePrivilegeDetail.html", "{\"status\":\"success\",\"value\":{"
                + "\"now\":{\"level\":3,\"livePrivilegeTypeEnum\":\"黄铜\",\"monetary\":40,\"highestPrice\":100},"
                + "\"lockedList\":[{\"level\":10,\"livePrivilegeTypeEnum\":\"青铜\",\"highestPrice\":500}]}}");
        // as on a phone, the server answers after the screen's first frame (its grade pages are fed from then on)
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        LevelPrivilegeActivity screen = Robolectric.buildActivity(LevelPrivilegeActivity.class).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions();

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

        // issue 44: the label row's lock, Lv.N and picture stand side by side, the level not under the picture
        TextView level = screen.findViewById(R.id.tv_level_label);
        assertTrue(LiveTestSupport.waitUntil(() -> level.getText().toString().startsWith("Lv.") && level.getWidth() > 0));
        View lock = screen.findViewById(R.id.img_lock_label);
        if (lock.getVisibility() == View.VISIBLE) {
            assertTrue(lock.getRight() <= level.getLeft());
        }
        assertTrue(level.getRight() <= screen.findViewById(R.id.img_label).getLeft());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }
}
