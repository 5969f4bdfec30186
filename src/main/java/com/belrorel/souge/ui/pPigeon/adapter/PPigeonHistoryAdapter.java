/*
 * Binds each past edit task to a history card: an image scaled to the task's stored width and high
 * values, plus its last update time.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.RSAUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class PPigeonHistoryAdapter extends BaseQuickAdapter<BeautyPigeonPsTask, BaseViewHolder> {

    public PPigeonHistoryAdapter(List<BeautyPigeonPsTask> data) {
        super(R.layout.item_p_pigeon_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonPsTask item) {
        ScaleImageView imageView = helper.getView(R.id.img);
        imageView.setInitSize(item.width, item.high);
        // The preview address is stored encrypted and is decrypted before the image loader
        // receives it.
        String url = RSAUtil.decryptByprivateKey(item.preview);
        GlideLoadUtils.getInstance().glideLoad(mContext, url, imageView);
        // updateDate is treated as milliseconds and formatted down to the second.
        helper.setText(R.id.time, TimeUtils.millis2String(item.updateDate, "yyyy-MM-dd HH:mm:ss"));
    }
}
