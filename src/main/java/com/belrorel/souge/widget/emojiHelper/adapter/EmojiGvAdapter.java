/*
 * Feeds a grid with one cell per emoji string, inflating each cell from a layout and keeping its
 * text view in a holder stored as the view's tag, so recycled cells skip the lookup.
 */
package com.belrorel.souge.widget.emojiHelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrorel.souge.R;

/**
 * emoj表情适配器
 */
public class EmojiGvAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mEmojis;

    public EmojiGvAdapter(Context context, String[] emojis) {
        mContext = context;
        mEmojis = emojis;
    }

    public int getCount() {
        // A null array gives an empty grid instead of failing.
        return mEmojis == null ? 0 : mEmojis.length;
    }

    public String getItem(int position) {
        // A null array yields an empty string; a position past the array's end throws.
        return mEmojis == null ? "" : mEmojis[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_emoji, null);
            holder.emojiTv = (TextView) view.findViewById(R.id.tv_emoji);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 27 gets a delete drawable as background plus a bottom margin from a dimension
        // resource instead of text; the cast requires the text view's parent in item_emoji to be a
        // FrameLayout.
        if (position == 27) {
            holder.emojiTv.setBackgroundResource(R.drawable.ic_emojis_delete);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.emojiTv.getLayoutParams();
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp12);
        } else {
            holder.emojiTv.setText(getItem(position));
        }
        return view;
    }

    private static class ViewHolder {
        TextView emojiTv;
    }
}
