/*
 * Binds article feed rows into item_article_ad_news, one ArticleDetailNews per row. Each convert
 * call sets the TOP/SELECT badges from the tag, shows the author header only for contributed
 * posts, fills title, read count and comment count, and then picks one media layout: a video
 * cover, a single image or three images. Every visibility flag is set explicitly on each bind, so
 * a reused holder does not carry state over from its previous article. Taps on the author header
 * reach the adapter's child-click listener.
 */
package com.belrorel.souge.ui.article.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleDetailNews;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

/**
 * Rows have one layout type, and the list passed in is the adapter's data source.
 */
public class AdArticleAdapter extends BaseQuickAdapter<ArticleDetailNews, BaseViewHolder> {

    public AdArticleAdapter(List<ArticleDetailNews> data){
        super(R.layout.item_article_ad_news,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleDetailNews articleDetailNews) {
        //判断是否为置顶或者加精
        baseViewHolder.setVisible(R.id.top, false);
        baseViewHolder.setVisible(R.id.select, false);
        // Both badges are hidden just above before the tag is read, so a row reused from a pinned
        // or featured article loses its badge when the new item has no tag.
        if(articleDetailNews.getTagEnum()!=null){
            // Only the three known tag values change the two badges. Any other value, or no tag,
            // shows neither badge.
            switch (articleDetailNews.getTagEnum()) {
                case "TOP":
                    baseViewHolder.setVisible(R.id.top, true);
                    baseViewHolder.setVisible(R.id.select, false);
                    break;
                case "SELECT":
                    baseViewHolder.setVisible(R.id.top, false);
                    baseViewHolder.setVisible(R.id.select, true);
                    break;
                case "COMMON":
                    baseViewHolder.setVisible(R.id.top, false);
                    baseViewHolder.setVisible(R.id.select, false);
                    break;
                default:
                    break;
            }
        }

        // The circle crop is passed only to the avatar load below; article images are loaded
        // without options.
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        //判断是否为投稿
        if (articleDetailNews.getNewsModelEnum().equals("CONTRIBUTE")) {
            // Only items whose model value is exactly "CONTRIBUTE" show the avatar and author
            // name; every other value hides the whole header.
            baseViewHolder.setVisible(R.id.head_ly, true);
            ImageView headImage = baseViewHolder.getView(R.id.head_image);
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), articleDetailNews.getHeadImg(), headImage, requestOptions);
            baseViewHolder.setText(R.id.name, articleDetailNews.getAuthor());
        } else {
            baseViewHolder.setVisible(R.id.head_ly, false);
        }
        // The click id is registered on every bind, but when the header is hidden there is nothing
        // on screen to tap.
        baseViewHolder.addOnClickListener(R.id.head_ly);

        baseViewHolder.setText(R.id.title, articleDetailNews.getTitle());
        //阅读量和评论数
        baseViewHolder.setText(R.id.content1, articleDetailNews.getReadTimesStr());
        baseViewHolder.setText(R.id.content2, articleDetailNews.getCommentTimesStr());
        // Media priority: a non-empty video cover URL wins even if image URLs exist; image URLs
        // are used only when there is no cover, and with neither all three media containers are
        // hidden.
        if (!TextUtils.isEmpty(articleDetailNews.getVideoImageUrl())) {
            baseViewHolder.setVisible(R.id.three_image, false);
            baseViewHolder.setVisible(R.id.video_img, true);
            baseViewHolder.setVisible(R.id.image, false);
            ImageView imagesView = baseViewHolder.getView(R.id.images);
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), articleDetailNews.getVideoImageUrl(), imagesView);
        } else if (!TextUtils.isEmpty(articleDetailNews.getImgUrl())) {
            // The count of comma-separated parts picks the layout, for example "a.jpg,b.jpg" gives
            // 2 parts and shows only a.jpg in the single-image view, while three or more parts use
            // the three-image strip.
            String[] urls = articleDetailNews.getImgUrl().split(",");
            if (urls.length <= 2) {
                ImageView imageView = baseViewHolder.getView(R.id.image);
                baseViewHolder.setVisible(R.id.three_image, false);
                baseViewHolder.setVisible(R.id.video_img, false);
                baseViewHolder.setVisible(R.id.image, true);
                // A first entry that is empty, as in ",b.jpg", hides the single image view instead
                // of loading it.
                if (!TextUtils.isEmpty(urls[0])) {
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), urls[0], imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                // Only the first three URLs are loaded, so for "a,b,c,d" the fourth part is never
                // shown.
                ImageView imageView1 = baseViewHolder.getView(R.id.image1);
                ImageView imageView2 = baseViewHolder.getView(R.id.image2);
                ImageView imageView3 = baseViewHolder.getView(R.id.image3);
                baseViewHolder.setVisible(R.id.three_image, true);
                baseViewHolder.setVisible(R.id.video_img, false);
                baseViewHolder.setVisible(R.id.image, false);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), urls[0], imageView1);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), urls[1], imageView2);
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), urls[2], imageView3);
            }
        } else {
            baseViewHolder.setVisible(R.id.three_image, false);
            baseViewHolder.setVisible(R.id.video_img, false);
            baseViewHolder.setVisible(R.id.image, false);
        }
    }


}
