/*
 * Drives the editable article composer as a list of ArticleContent blocks of three view types:
 * plain text, an image with a caption, and a video cover with a caption. Each text field writes
 * its edits straight back into its item through a TextWatcher kept in the view's tag, so the data
 * list always holds the current text. The text-type rows also record the last focused adapter
 * position and caret offset in the public fields nowAdapterPostion and SelectionStart, which other
 * code can read to know where to insert new content. Holders are marked non-recyclable so that
 * each bound row keeps its own listeners.
 */
package com.belrorel.souge.ui.article.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.SelectEditText;

import java.util.List;

/**
 * 文章发表的多种样式
 */

public class ArticleContentMultipleAdapter extends BaseMultiItemQuickAdapter<ArticleContent, BaseViewHolder> {
    //是否获取焦点
    private boolean isHasFocus = false;
    /**
     * 最后一个获得焦点的位置
     */
    public int nowAdapterPostion = 0;
    /**
     * 最后一个光标位置
     */
    public int SelectionStart = 0;
    /**
     * Item types 0, 1 and 2 map to the text, image and video layouts, so each ArticleContent must
     * report one of these three values as its item type.
     */
    public ArticleContentMultipleAdapter(List<ArticleContent> data){
        super(data);
        addItemType(0,R.layout.item_article_content_text);
        addItemType(1,R.layout.item_article_content_image);
        addItemType(2,R.layout.item_article_content_video);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Marking every holder non-recyclable stops RecyclerView from reusing a row's views, and
        // with them its listeners, for another position.
        holder.setIsRecyclable(false);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final ArticleContent item) {
        switch (baseViewHolder.getItemViewType()){
            case 0:
                final SelectEditText editText = baseViewHolder.getView(R.id.article_editText);
                // The watcher from the previous bind is removed first; otherwise the setText below
                // would fire it and write this item's text into the old item.
                if(editText.getTag() instanceof TextWatcher){
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }

                //获取光标位置
                editText.setEditTextSelectChange(new SelectEditText.EditTextSelectChange() {
                    @Override
                    public void change(int selStart, int selEnd) {
                        // Caret moves are recorded only for the row that last gained focus, so
                        // selection events from other text rows do not overwrite SelectionStart.
                        if(nowAdapterPostion == baseViewHolder.getAdapterPosition()) {
                            SelectionStart = editText.getSelectionStart();
                        }
                    }
                });

                // The text is set after the old watcher is removed and before the new one is
                // added, so loading it does not trigger a write back into the item.
                editText.setText(item.getContent());
                final TextWatcher textWatcher =  new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The whole field text is copied into the item after every edit, so the
                        // item's content is never more than one keystroke behind the screen.
                        item.setContent(editText.getText().toString());
                    }
                };

                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On gaining focus the row saves its adapter position and caret offset;
                        // losing focus only clears isHasFocus and keeps the last position.
                        isHasFocus = hasFocus;
                        if(hasFocus) {
                            nowAdapterPostion = baseViewHolder.getAdapterPosition();
                            SelectionStart = editText.getSelectionStart();
                        }
                    }
                });

                editText.addTextChangedListener(textWatcher);
                // The watcher is kept in the view's tag so the next bind of this view can find it
                // and remove it.
                editText.setTag(textWatcher);
                break;

            case 1:
                final EditText editText_image = baseViewHolder.getView(R.id.article_editText_image);
                final ImageView imageView = baseViewHolder.getView(R.id.article_image);


                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The image is 64 px narrower than the screen with a 4:3 ratio, so a 1080 px wide
                // screen gives 1016 × 762.
                layoutParams.height = (int) ((ScreenUtils.getScreenWidth() - 64)*0.75);
                layoutParams.width = (ScreenUtils.getScreenWidth() - 64);
                imageView.setLayoutParams(layoutParams);

                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.getImageUrl(),
                        imageView);

                // Delete and image taps are passed on as child clicks; the caption field uses the
                // same remove-then-add watcher pattern as the text rows.
                baseViewHolder.addOnClickListener(R.id.article_delete);
                baseViewHolder.addOnClickListener(R.id.article_image);

                if(editText_image.getTag() instanceof TextWatcher){
                    editText_image.removeTextChangedListener((TextWatcher) editText_image.getTag());
                }

                editText_image.setText(item.getContent());
                final TextWatcher textWatcher_image =  new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setContent(editText_image.getText().toString());
                    }
                };

                editText_image.addTextChangedListener(textWatcher_image);
                editText_image.setTag(textWatcher_image);
                break;

            case 2:
                final EditText editText_video = baseViewHolder.getView(R.id.article_editText_video);
                final ImageView frameView = baseViewHolder.getView(R.id.article_frame);

                ViewGroup.LayoutParams frameLayoutParams = frameView.getLayoutParams();
                // The video cover is a square 64 px narrower than the screen, so 1080 px gives
                // 1016 × 1016.
                frameLayoutParams.height = ScreenUtils.getScreenWidth() - 64;
                frameLayoutParams.width = ScreenUtils.getScreenWidth() - 64;
                frameView.setLayoutParams(frameLayoutParams);

                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.getVideoImageUrl(),
                        frameView);

                baseViewHolder.addOnClickListener(R.id.article_delete);

                // The video row reports taps on article_rl rather than on the cover image itself.
                baseViewHolder.addOnClickListener(R.id.article_rl);

                if(editText_video.getTag() instanceof TextWatcher){
                    editText_video.removeTextChangedListener((TextWatcher) editText_video.getTag());
                }

                editText_video.setText(item.getContent());
                final TextWatcher textWatcher_video =  new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setContent(editText_video.getText().toString());
                    }
                };

                editText_video.addTextChangedListener(textWatcher_video);
                editText_video.setTag(textWatcher_video);
                break;

        }

    }

}
