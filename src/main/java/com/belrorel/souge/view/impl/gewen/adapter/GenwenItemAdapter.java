/*
 * Shows TodayNews items as rows of a ListView through the inherited mContext and mData. getView
 * inflates a row only when no recycled view is passed in. It keeps the row's child views in a
 * ViewHolder stored as the view's tag, then fills the image, title, author and a yyyy-MM-dd date
 * from the item at that position.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 描述 : 歌文列表适配器
 */
public class GenwenItemAdapter extends BaseAdapterImpl<TodayNews> {

    public GenwenItemAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected ArrayList<TodayNews> createTestData() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with a fresh holder only when convertView is null. A
        // recycled row reuses the holder in its tag, so findViewById runs once per inflated row,
        // not once per bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_gewen_listview_item_layout,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is overwritten on each bind, so a recycled row never keeps text from
        // its previous item.
        TodayNews news = mData.get(position);
        news.getImgUrl();
        // The placeholder and the error image are the same default picture, so a row shows it both
        // while loading and when the URL fails or is empty.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_news_img)
                .error(R.mipmap.default_news_img);//错误的
        //加载图片
        Glide.with(mContext).load(news.getImgUrl()).apply(options).into(holder.gewenItemPhoto);
        //标题
        holder.title.setText(news.getTitle());
        //作者
        holder.gewenItemTvFrom.setText(news.getAuthor());
        //时间
        holder.gewenItemTvTime.setText(TimeUtils.millis2String(news.getCreateDate(),"yyyy-MM-dd"));
        return convertView;
    }


    /**
     * Caches the four child views looked up from one inflated row; an instance lives as that row's
     * tag for as long as the row is recycled.
     */
    static class ViewHolder {
        ImageView gewenItemPhoto;
        TextView gewenItemTvFrom, gewenItemTvTime;
        TextView title;

        ViewHolder(View view) {
            gewenItemPhoto = (ImageView) view.findViewById(R.id.gewen_item_photo);
            gewenItemTvFrom = (TextView) view.findViewById(R.id.gewen_item_tv_from);
            gewenItemTvTime = (TextView) view.findViewById(R.id.gewen_item_tv_time);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

}
