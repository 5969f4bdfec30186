/*
 * Opens the article preview with a title and four content items as intent extras, alternating text
 * and image. It checks that the title is shown and that every item becomes a row. The list is laid
 * out at a fixed size so the last row gets a view holder, and its image is tapped. The test then
 * checks that the image browser is started with every image url in article order and the tapped
 * image's place among the images only.
 */
package com.belrorel.souge.ui.article;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.ui.exhibitionHall.AreaTestSupport;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** P-69: preview a contributed article; its images open in the browser in article order. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ArticlePreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        // No server replies are scripted: the preview's content comes whole from the intent.
        AreaTestSupport.start();
    }

    /**
     * Builds one content item. This test pairs type 1 with an image url and type 0 with a null
     * url.
     */
    private static ArticleContent item(int type, String text, String image) {
        ArticleContent content = new ArticleContent();
        content.itemType = type;
        content.content = text;
        content.imageUrl = image;
        return content;
    }

    @Test
    public void showsTheTitleAndOpensTheTappedImageAmongTheArticlesImages() {
        ArrayList<ArticleContent> list = new ArrayList<>();
        list.add(item(0, "开篇", null));
        list.add(item(1, "图一", "http://img.example/a.jpg"));
        list.add(item(0, "中段", null));
        list.add(item(1, "图二", "http://img.example/b.jpg"));
        // As NewArticleActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePreviewActivity.class);
        // The list goes in as a Serializable extra under articleContentList, beside the title
        // under articleTitle.
        intent.putExtra("articleContentList", list);
        intent.putExtra("articleTitle", "我的赛鸽心得");
        ArticlePreviewActivity activity = Robolectric.buildActivity(ArticlePreviewActivity.class, intent).setup().get();

        assertEquals("我的赛鸽心得", ((TextView) activity.findViewById(R.id.preview_title)).getText().toString());
        RecyclerView recycler = activity.findViewById(R.id.preview_rv);
        assertEquals(4, recycler.getAdapter().getItemCount());
        // A tall fixed size is given so that the row at position 3 is laid out and has a view
        // holder to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        // Runs pending main-thread work so the bound rows are in place before the click.
        AreaTestSupport.idle();

        // Position 3 is the second image item, after text, image and text.
        recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.article_image).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), started.getComponent().getClassName());
        // Urls are joined in article order, each followed by a comma, the last included. The
        // tapped item at adapter position 3 becomes index 1 because the two text items are not
        // counted.
        assertEquals("http://img.example/a.jpg,http://img.example/b.jpg,", started.getStringExtra("data"));
        // The second image of the article, counted among images only.
        assertEquals(1, started.getIntExtra("index", -1));
    }
}
