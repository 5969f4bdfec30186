/*
 * Binds live entries into a grid of fixed-ratio cells. View type 0 is a live cell and type 2 is a
 * footer cell. Both types share the same image sizing, and only type-0 cells get the host's name,
 * avatar, cover, live animation and fame badge.
 */
package com.belrorel.souge.ui.home.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class HotTopLiveAdapter extends BaseMultiItemQuickAdapter<Live, BaseViewHolder> {

    public HotTopLiveAdapter(List<Live> data) {
        super(data);
        addItemType(0, R.layout.item_hot_top_live_grid);
        addItemType(2, R.layout.footer_hot_top_live_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live item) {
        // Both types are sized here, so the footer layout must also contain R.id.img. Width is a
        // third of the screen after 12 dp is removed on each side, and height is 1.3 times the
        // width. On 1080 px with 12 dp = 36 px, (1080 - 72) / 3 = 336 and 336 * 1.3 = 436.8,
        // truncated to 436.
        ImageView banner_image = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = banner_image.getLayoutParams();
        layoutParams.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 12) * 2) / 3;
        layoutParams.height = (int) (layoutParams.width * 1.3F);
        banner_image.setLayoutParams(layoutParams);

        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.name, item.getNickName());
            ImageView head = helper.getView(R.id.head_view);
            RequestOptions options = new RequestOptions().optionalCircleCrop();
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getHeadImg(), head, options);

            RequestOptions requestOptions = new RequestOptions().centerCrop();
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getFaceImgUrlV(), banner_image, requestOptions);

            ImageView gif = helper.getView(R.id.gif);
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.mipmap.live, gif);

            // Equals is called on the constant, so a null liveUserEnum hides the badge instead of
            // throwing.
            helper.setVisible(R.id.type, "LIVE_USER_FAMOUS".equals(item.getLiveUserEnum()));
        }
    }
}
