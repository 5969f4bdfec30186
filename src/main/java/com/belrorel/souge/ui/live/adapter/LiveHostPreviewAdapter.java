/*
 * Binds upcoming lives to rows that show the planned start time and the title.
 */
package com.belrorel.souge.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class LiveHostPreviewAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {

    public LiveHostPreviewAdapter(List<Live> data) {
        super(R.layout.item_live_host_preview, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Live item) {
        // Uses advanceStartTime, the planned start, whereas the finished list formats createTime
        // with the same pattern.
        helper.setText(R.id.date, TimeUtils.millis2String(item.advanceStartTime, "MM月dd日 HH:mm"));
        helper.setText(R.id.title, item.title);
    }
}
