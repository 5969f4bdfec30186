/*
 * Binds each WebLive entry to an item_live row, showing its organization in brackets as the title,
 * its time, and its title as the content.
 */
package com.belrorel.souge.view.impl.live.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.WebLive;

import java.util.List;

public class LiveAdapter extends BaseQuickAdapter<WebLive, BaseViewHolder> {
    public LiveAdapter(List<WebLive> datas) {
        super(R.layout.item_live,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebLive item) {
         // An empty value or the literal text "null" both clear the title, so a reused row never
         // shows an earlier entry's organization.
         if (TextUtils.isEmpty(item.organazittion) || item.organazittion.equals("null")){
             helper.setText(R.id.title,  "");
         }else {
             helper.setText(R.id.title," 【"+item.organazittion+"】 ");
         }
        helper.setText(R.id.time, item.data_time);
        helper.setText(R.id.content, item.title);
    }
}
