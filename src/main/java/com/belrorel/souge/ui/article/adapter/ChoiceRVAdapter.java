/*
 * Shows a list of ArticleType choices, highlighting the selected ones through the row's activated
 * state and a white or gray text color.
 */
package com.belrorel.souge.ui.article.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.article.ArticleType;

import java.util.List;

public class ChoiceRVAdapter extends BaseQuickAdapter<ArticleType, BaseViewHolder> {

    public ChoiceRVAdapter(List<ArticleType> data){
        super(R.layout.item_article_choice,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleType item) {
        // The activated state follows the item's selection flag, so row drawables that use that
        // state can reflect the selection.
        baseViewHolder.getView(R.id.choice_ly).setActivated(item.isSelected());
        TextView textView = baseViewHolder.getView(R.id.choice_text);
        // Both branches set a color on every bind, so a reused row never keeps the white text from
        // an earlier selected item.
        if(item.isSelected()){
            baseViewHolder.setTextColor(R.id.choice_text, mContext.getResources().getColor(R.color.white));
        }else{
            baseViewHolder.setTextColor(R.id.choice_text, mContext.getResources().getColor(R.color.text_424242));
        }
        textView.setText(item.getName());
    }

}
