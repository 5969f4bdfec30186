/*
 * Renders the read-only preview of a composed article from the same ArticleContent list as the
 * editor, using three view types: text, image and video cover. Any block whose URL or text is null
 * or empty has that view hidden, so empty captions and missing media take no space. Image and
 * video cover taps are passed on as child clicks for the hosting screen to handle.
 */
package com.belrorel.souge.ui.article.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

/**
 * 文章发表预览的多种样式
 */

public class ArticlePreviewMultipleAdapter extends BaseMultiItemQuickAdapter<ArticleContent, BaseViewHolder> {

    /**
     * The type numbers match the editor adapter's, so the same data list can be shown directly in
     * both.
     */
    public ArticlePreviewMultipleAdapter(List<ArticleContent> data){
        super(data);
        addItemType(0,R.layout.item_article_preview_text);
        addItemType(1,R.layout.item_article_preview_image);
        addItemType(2,R.layout.item_article_preview_video);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleContent item) {
        switch (baseViewHolder.getItemViewType()){
            case 0:
                // Text blocks with null or empty content hide their TextView instead of showing an
                // empty line.
                if(item.getContent()!=null&&!item.getContent().equals("")) {
                    baseViewHolder.setVisible(R.id.article_textView, true);
                    baseViewHolder.setText(R.id.article_textView, item.getContent());
                }else {
                    baseViewHolder.setVisible(R.id.article_textView, false);
                }
                break;
            case 1:
                ImageView imageView = baseViewHolder.getView(R.id.article_image);
                // The image view is set to VISIBLE or GONE on every bind, and its caption is
                // handled on its own, so a block can show an image alone, a caption alone, or
                // both.
                if(item.getImageUrl()!=null&&!item.getImageUrl().equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getImageUrl(),
                            imageView);
                }else{
                    imageView.setVisibility(View.GONE);
                }

                if(item.getContent()!=null&&!item.getContent().equals("")) {
                    baseViewHolder.setVisible(R.id.article_textView, true);
                    baseViewHolder.setText(R.id.article_textView, item.getContent());
                }else {
                    baseViewHolder.setVisible(R.id.article_textView, false);
                }

                // The image tap is registered even when the image is hidden, but a GONE view
                // cannot receive taps.
                baseViewHolder.addOnClickListener(R.id.article_image);
                break;
            case 2:
                ImageView frameView = baseViewHolder.getView(R.id.article_frame);

                ViewGroup.LayoutParams frameLayoutParams = frameView.getLayoutParams();
                // The cover size is 64 px narrower than the screen and square, and it is set
                // before the visibility check, so a 1080 px screen gives 1016 × 1016.
                frameLayoutParams.height = ScreenUtils.getScreenWidth() - 64;
                frameLayoutParams.width = ScreenUtils.getScreenWidth() - 64;
                frameView.setLayoutParams(frameLayoutParams);

                if(item.getVideoImageUrl()!=null&&!item.getVideoImageUrl().equals("")) {
                    frameView.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.getVideoImageUrl(),
                            frameView);
                }else{
                    frameView.setVisibility(View.GONE);
                }

                if(item.getContent()!=null&&!item.getContent().equals("")) {
                    baseViewHolder.setVisible(R.id.article_textView, true);
                    baseViewHolder.setText(R.id.article_textView, item.getContent());
                }else {
                    baseViewHolder.setVisible(R.id.article_textView, false);
                }

                baseViewHolder.addOnClickListener(R.id.article_frame);
                break;
        }
    }

}
