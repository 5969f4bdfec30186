/*
 * Checks the short-video pager opened from a list. setUp starts the fake server and initializes
 * Aria; video builds a Video post with a given id and author. The single test passes a two-video
 * page with currentPage 0 and index 1 in the intent bundle, answers the video query with one more
 * video, then checks the adapter's data, a bound row's texts, the player's height on a phone-sized
 * screen, and that the next page is appended.
 */
package com.belrorel.souge.view.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** V-25: swiping short videos, opened from a list with its page (NewPage under "data") and the tapped index. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoPlayingListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        Aria.init(RuntimeEnvironment.getApplication());
    }

    private static Blog video(long id, String author) {
        Blog blog = PostTestSupport.blog(id);
        blog.nickName = author;
        blog.blogContentType = "Video";
        blog.videoUrl = "http://video.example/" + id + ".mp4";
        blog.readTimes = 12;
        return blog;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void showsThePageItWasOpenedWithAndPreloadsTheNextPage() {
        // The next page holds one video, id 3 by 老赵, with currentPage 1.
        server.answer("/weibo/getVideoBlog.html", "{\"list\":[{\"id\":3,\"nickName\":\"老赵\",\"blogType\":\"original\","
                + "\"blogContentType\":\"Video\",\"videoUrl\":\"http://video.example/3.mp4\",\"content\":\"归巢\"}],"
                + "\"currentPage\":1}");
        NewPage<Blog> page = new NewPage<>();
        page.list = new ArrayList<>();
        page.list.add(video(1, "老王"));
        page.list.add(video(2, "老李"));
        // With currentPage 0, the pager's first query must ask for pageNum 1.
        page.currentPage = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", page);
        // index 1 is the tapped video, the second one.
        bundle.putInt("index", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayingListActivity.class).putExtras(bundle);
        VideoPlayingListActivity activity = Robolectric.buildActivity(VideoPlayingListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals("老王", ((Blog) adapter.getData().get(0)).nickName);
        // Row 1 is bound by hand, so its texts can be read whichever row the pager has laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("老李", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row's count shows readTimes 12.
        assertEquals("12", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // the shown video fills its page: its player has room on the screen
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.jc_video).getHeight() > list.getHeight() / 4));

        // The pager preloads the next page while the last ones are shown.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 3));
        // Only the first getVideoBlog request is checked, since later loads may ask for more
        // pages.
        SougeServer.Recorded first = server.requests().stream()
                .filter(r -> r.path.equals("/weibo/getVideoBlog.html")).findFirst().get();
        assertEquals("1", first.fields.get("pageNum"));
        assertEquals("老赵", ((Blog) adapter.getData().get(2)).nickName);
    }
}
