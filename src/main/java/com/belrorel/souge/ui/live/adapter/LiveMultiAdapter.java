/*
 * Binds each Live item to one of three registered card layouts inside a RecyclerView adapter from
 * the BaseRecyclerViewAdapterHelper library, with the layout chosen by the item's own type value.
 * convert fills a two-column live card for type 0 and an auction card for type 3. Each card gets a
 * 3:4 cover, a round avatar and a status label, and shows a reminder button only for some
 * statuses. Taps on the reminder button and on the card body are passed to the adapter's
 * child-click listener. After a reminder succeeds, setLoftAuctionIsReminded flags the item and
 * rebinds its row so the button shows the set state.
 */
package com.belrorel.souge.ui.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 直播间多类型
 *
 */
public class LiveMultiAdapter extends BaseMultiItemQuickAdapter<Live, BaseViewHolder> {

    /**
     * These status strings are matched against the item's live status. Any other value skips every
     * status branch in convert.
     */
    public final static String LIVE_ADVANCE          = "LIVE_ADVANCE";    //直播间状态:预告中
    public final static String LIVE_NOW              = "LIVE_NOW";        //直播间状态:直播中
    public final static String LIVE_END              = "LIVE_END";        //直播间状态:下播
    public final static String LIVE_OFFLINE          = "LIVE_OFFLINE";    //直播间状态:无

    /**
     * Maps item type values to layouts, so the type each Live reports decides which layout is
     * inflated and which case of convert runs.
     */
    public LiveMultiAdapter(List<Live> data) {
        super(data);
        // 将不同的布局，统一添加到一个容器中
        addItemType(1, R.layout.multi_item_live_title_white);
        addItemType(0, R.layout.multi_item_live_title_live);
        addItemType(3, R.layout.multi_item_loft_auction);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Live item) {
        switch (helper.getItemViewType()) {
            case 0:
                ImageView imageView = helper.getView(R.id.img);
                ViewGroup.LayoutParams layoutParams= imageView.getLayoutParams();
                // Sizes the cover for two columns with four 5dp gaps and a 3:4 aspect ratio. For
                // example, on a 1080px screen at density 3 the gap is 15px, giving (1080 - 60) / 2
                // = 510 wide and 510 / 3 * 4 = 680 high.
                layoutParams.width = (int)((ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 5) * 4) / 2);
                layoutParams.height = (int)(layoutParams.width / 3f * 4);
                imageView.setLayoutParams(layoutParams);
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                GlideLoadUtils.getInstance().glideLoad(mContext, item.faceImgUrlV, imageView, options);
                RequestOptions options1 = new RequestOptions()
                        .optionalCircleCrop();
                GlideLoadUtils.getInstance().glideLoad(mContext, item.headImg, (ImageView) helper.getView(R.id.head_view), options1);

                helper.setText(R.id.title, item.title);
                helper.setText(R.id.nick_name, item.nickName);
                // A preview shows its label and the reminder button. The button is disabled once a
                // reminder exists, and the time shows the preview start, for example "3/5 20:00".
                if(item.liveStatusEnum.equals(LIVE_ADVANCE)){
                    helper.setText(R.id.type_name, "预告中");
                    helper.setVisible(R.id.type_name, true);
                    helper.setVisible(R.id.multi_button, true);
                    if(item.getLiveReminded()){
                        helper.setText(R.id.multi_button, "已设置");
                        helper.setEnable(R.id.multi_button, false);
                    }else{
                        helper.setText(R.id.multi_button, "提醒我");
                        helper.setEnable(R.id.multi_button, true);
                    }
                    helper.setText(R.id.content, item.getPigeonNumStr());
                    helper.setText(R.id.time, TimeUtils.millis2String(item.advanceStartTime, "M/d HH:mm"));
                    helper.setBackgroundRes(R.id.type_name_ly, R.drawable.bg_orange_radius_2_left);
                }
                // A live room hides the reminder button and shows its actual start time with a red
                // label.
                if(item.liveStatusEnum.equals(LIVE_NOW)){
                    helper.setText(R.id.type_name, "直播中");
                    helper.setText(R.id.time, TimeUtils.millis2String(item.startTime, "M/d HH:mm"));
                    helper.setBackgroundRes(R.id.type_name_ly, R.drawable.bg_red_radius_2);
                    helper.setVisible(R.id.multi_button, false);
                }
                // The constant comes first, so a null user type simply hides the tips view.
                if("LIVE_USER_FAMOUS".equals(item.liveUserEnum)){
                    helper.setVisible(R.id.tips, true);
                }else{
                    helper.setVisible(R.id.tips, false);
                }
                // Registering these ids routes taps to the adapter's item-child click listener,
                // together with the row position.
                helper.addOnClickListener(R.id.multi_button);
                helper.addOnClickListener(R.id.multi_ly);
                break;
            case 3:
                ImageView imgView = helper.getView(R.id.img);
                ViewGroup.LayoutParams layoutParam= imgView.getLayoutParams();
                layoutParam.width = (int)((ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 5) * 4) / 2);
                layoutParam.height = (int)(layoutParam.width / 3f * 4);
                imgView.setLayoutParams(layoutParam);
                RequestOptions option = new RequestOptions()
                        .centerCrop();
                GlideLoadUtils.getInstance().glideLoad(mContext, item.faceImgUrlV, imgView, option);

                RequestOptions options2 = new RequestOptions()
                        .optionalCircleCrop();
                GlideLoadUtils.getInstance().glideLoad(mContext, item.headImg, (ImageView) helper.getView(R.id.head_view), options2);

                helper.setText(R.id.title, item.title);
                helper.setText(R.id.nick_name, item.nickName);
                TextView tvDetails = (TextView) helper.getView(R.id.multi_button);
                // Comparing against the constants first lets a null status fall through both
                // branches without error.
                String liveStatusEnum = item.getLiveStatusEnum();
                if(LIVE_NOW.equals(liveStatusEnum)){
                    helper.getView(R.id.layout_living_label).setVisibility(View.VISIBLE);
                    helper.getView(R.id.layout_advance_label).setVisibility(View.GONE);
                    tvDetails.setVisibility(View.GONE);
                }else if(LIVE_ADVANCE.equals(liveStatusEnum)){
                    helper.getView(R.id.layout_living_label).setVisibility(View.GONE);
                    LinearLayout ll = helper.getView(R.id.layout_advance_label);
                    ll.setVisibility(View.VISIBLE);
                    TextView tvLabel = (TextView)ll.findViewById(R.id.tv_label_advance);
                    tvLabel.setText("拍卖中");
                    tvLabel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_orange_radius_2));
                    tvDetails.setVisibility(View.VISIBLE);
                }
                // This check runs after the status checks, so an offline auction always ends with
                // the "已结束" label and no details button, whatever its live status.
                if("AUCTION_OFFLINE".equals(item.getGongPengAuctionStatusEnum())){
                    tvDetails.setVisibility(View.GONE);
                    helper.getView(R.id.layout_living_label).setVisibility(View.GONE);
                    LinearLayout ll = helper.getView(R.id.layout_advance_label);
                    ll.setVisibility(View.VISIBLE);
                    TextView tvLabel = (TextView)ll.findViewById(R.id.tv_label_advance);
                    tvLabel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_hot_loft_auction_titl));
                    tvLabel.setText("已结束");
                    tvDetails.setVisibility(View.GONE);
                }
                //动态图
                ImageView imgw = helper.getView(R.id.gif);
                // Loads the animated badge through the context held by TaskManager rather than the
                // adapter's own context.
                GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.mipmap.live, imgw);

                Date date=new Date();
                // Calendar months start at zero, hence the +1 below. A start in March 5 renders as
                // "3/5 - " followed by the end-time string, in the device's default time zone.
                date.setTime(Long.valueOf(item.getAdvanceStartTime()));
                Calendar calendar = Calendar.getInstance();//日历对象
                calendar.setTime(date);//设置为预告开始时间
                helper.setText(R.id.create_time, (calendar.get(Calendar.MONTH)+1) +"/"+ calendar.get(Calendar.DATE)+ " - " + item.getAdvanceEndTimeStr());
                boolean isReminded = item.getLiveReminded();
                tvDetails.setText(isReminded ? "已设置" : "设置提醒");
                tvDetails.setBackground(isReminded ? mContext.getResources().getDrawable(R.drawable.bg_gray_radio_12) : mContext.getResources().getDrawable(R.drawable.bg_orange_radius_18));
                // Only unreminded items get the child click. Reminded ones have the listener
                // cleared, so a recycled view from an unreminded row stops reacting to taps.
                if(!isReminded){
                    helper.addOnClickListener(R.id.multi_button);
                }else{
                    tvDetails.setOnClickListener(null);
                }
                helper.addOnClickListener(R.id.multi_ly);
                break;
        }

    }

    /**
     * position indexes getData(), and an index outside the list throws. The change is made on the
     * item itself, so later rebinds also show the reminded state.
     */
    public void setLoftAuctionIsReminded(int position) {
        getData().get(position).setLiveReminded(true);
        notifyItemChanged(position);
    }
}
