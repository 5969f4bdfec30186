/*
 * A collapsible panel that shows one auction item with its image, prices, bid count, freight and a
 * bid stepper. init inflates the layout, wires a side button that toggles the content and a
 * content click that opens a detail dialog, then starts expanded. setAuctionPigeon fills every
 * view from an item, switches the color scheme on its ended status and reopens the panel.
 * getLiveTopAuctionPigeonInfo fetches the current item for liveId, so setLiveId must be called
 * first; it hides the whole view when no item comes back and otherwise hands the item to
 * setAuctionPigeon. The auctionPigeon field is shared by the detail click, expand and the fetch,
 * and expand and close keep the public expand flag in step with the content's visibility.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.fragment.LiveHostAuctionPigeonDetailFragment;
import com.belrorel.souge.utils.MoneyLongToString;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LiveAuctionPigeonHostDragLayout extends LinearLayout{
    /**
     * True while the content panel is shown; only expand() and close() change it, so outside code
     * can read the state without inspecting child views.
     */
    public boolean expand = true;

    private Context mContext;
    private View btn;
    private View drag;

    private int btnWidth, btnHeight;//初始宽高

    private ImageView img;
    private TextView title, tips, price, step, current, times, priceText,//价格
            stepText, currentText, timesText1, timesText2, freight;//加价幅度
    private ImageView stamp;

    private TextView btnText;

    private AddSubUtils addSubUtils;

    /**
     * Item currently displayed; null until setAuctionPigeon runs or a successful fetch supplies
     * one, and a fetch can set it back to null.
     */
    private AuctionPigeon auctionPigeon;
    /**
     * Room id sent with the fetch and passed to the detail dialog; it stays 0 until setLiveId is
     * called.
     */
    private long liveId;
    private String chatRoomId;

    private View priceContainer;
    private int bidPrice;

    public LiveAuctionPigeonHostDragLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveAuctionPigeonHostDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveAuctionPigeonHostDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        // Inflates with this view as the attached parent, so each findViewById below searches the
        // inflated children; any id missing from that layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.drawer_host_live_auction_pigeon, this, true);

        btn = findViewById(R.id.btn);
        btnText = findViewById(R.id.btn_text);

        drag = findViewById(R.id.container);
        img = findViewById(R.id.img);
        title = findViewById(R.id.title);

        priceContainer = findViewById(R.id.price_container);
        price = findViewById(R.id.price);
        step = findViewById(R.id.step);
        current = findViewById(R.id.current);
        times = findViewById(R.id.times);

        addSubUtils = findViewById(R.id.add_sub);

        priceText = findViewById(R.id.price_text);
        stepText = findViewById(R.id.step_text);
        currentText = findViewById(R.id.current_text);
        timesText1 = findViewById(R.id.times_text1);
        timesText2 = findViewById(R.id.times_text2);

        stamp = findViewById(R.id.stamp);
        freight = findViewById(R.id.freight);

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the content's real visibility rather than the expand flag, so
                // it still behaves correctly if visibility was changed elsewhere.
                if (drag.getVisibility() == VISIBLE) {
                    close();
                } else {
                    expand();
                }
            }
        });
        drag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail dialog with the item under "data" and the room id under "long";
                // the constructor's context must be a FragmentActivity for the cast, and a null
                // item is passed along as is.
                LiveHostAuctionPigeonDetailFragment liveHostAuctionPigeonDetailFragment = new LiveHostAuctionPigeonDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", auctionPigeon);
                bundle.putLong("long", liveId);
                liveHostAuctionPigeonDetailFragment.setArguments(bundle);
                liveHostAuctionPigeonDetailFragment.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "LiveHostAuctionPigeonDetailFragment");
            }

        });
        drag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and copies the content's current height to the side
                // button, so the button keeps matching the panel whenever the content resizes.
                ViewGroup.LayoutParams params = btn.getLayoutParams();
                params.height = drag.getHeight();
                btn.setLayoutParams(params);
            }
        });
        // auctionPigeon is still null at this point, so expand() keeps the ended stamp hidden.
        expand();
    }

    private void interval() {
        Observable.interval(0, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                    }
                });
    }

    public AuctionPigeon getAuctionPigeon() {
        return auctionPigeon;
    }

    /**
     * data must be non-null because its fields are read directly; amounts are formatted without
     * decimals through MoneyLongToString.
     */
    public void setAuctionPigeon(AuctionPigeon data) {
        this.auctionPigeon = data;
        Glide.with(getContext()).load(data.titleImg).into(img);
        title.setText(data.auctionTitle);
        price.setText(MoneyLongToString.convertWithYWithoutPoint(data.beginPrice));
        step.setText(MoneyLongToString.convertWithYWithoutPoint(data.eachAddPrice));
        current.setText(MoneyLongToString.convertWithYWithoutPoint(data.currentPrice));
        times.setText(String.valueOf(data.bidTimes));
        freight.setText("运费"+MoneyLongToString.convertWithYWithoutPoint(data.transportationExpenses));

        // Exact string match on the status; any other value, including null, takes the active
        // color scheme in the else branch.
        if ("已结束".equals(data.status)) {
            stamp.setVisibility(VISIBLE);
            priceContainer.setBackgroundColor(Color.parseColor("#F3F3F3"));
            title.setTextColor(Color.parseColor("#999999"));
            price.setTextColor(Color.parseColor("#999999"));
            step.setTextColor(Color.parseColor("#999999"));
            current.setTextColor(Color.parseColor("#999999"));
            times.setTextColor(Color.parseColor("#999999"));

            priceText.setTextColor(Color.parseColor("#999999"));
            stepText.setTextColor(Color.parseColor("#999999"));
            currentText.setTextColor(Color.parseColor("#999999"));
            timesText1.setTextColor(Color.parseColor("#999999"));
            timesText2.setTextColor(Color.parseColor("#999999"));
            freight.setTextColor(Color.parseColor("#999999"));

            addSubUtils.setContentTextColor(Color.parseColor("#999999"));
        } else {
            stamp.setVisibility(GONE);
            priceContainer.setBackgroundColor(Color.parseColor("#FFF5F4"));
            title.setTextColor(Color.parseColor("#222222"));
            price.setTextColor(Color.parseColor("#222222"));
            step.setTextColor(Color.parseColor("#222222"));
            current.setTextColor(Color.parseColor("#222222"));
            times.setTextColor(Color.parseColor("#222222"));

            priceText.setTextColor(Color.parseColor("#222222"));
            stepText.setTextColor(Color.parseColor("#222222"));
            currentText.setTextColor(Color.parseColor("#222222"));
            timesText1.setTextColor(Color.parseColor("#222222"));
            timesText2.setTextColor(Color.parseColor("#222222"));
            freight.setTextColor(Color.parseColor("#FFFFFF"));

            addSubUtils.setContentTextColor(Color.parseColor("#DF3031"));
        }
        // 金额以分为单位，除以100换算为元
        addSubUtils
                .setMinEnable(false)
                .setStep((int) (data.eachAddPrice / 100))
                .setBuyMin((int) ((data.currentPrice+data.eachAddPrice) / 100))
                .setCurrentNumber((int) ((data.currentPrice+data.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMin(int minNumber) {
                        // Shown when the user tries to go below the stepper's minimum; minNumber
                        // is already in whole yuan.
                        Toast.makeText(mContext, "当前最低出价不能少于:" + minNumber + "元", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onWarningForBuyMax(int maxNumber) {

                    }

                    @Override
                    public void onWarningForInventory(int inventory) {

                    }
                });


        // Same bound as setBuyMin above, current price plus one increment with integer division:
        // currentPrice 50000 and eachAddPrice 10000 give 60000 / 100 = 600 with a step of 100,
        // while 12350 fen would truncate to 123; if the stepper still reports less, it is forced
        // up to that value.
        if (addSubUtils.getNumber() < (int) ((data.currentPrice+data.eachAddPrice) / 100)) {
            addSubUtils.setCurrentNumber((int) ((data.currentPrice+data.eachAddPrice) / 100));
        }

        // With both stepper buttons disabled, the shown number stays at the computed minimum bid.
        addSubUtils.setMinViewEnable(false);
        addSubUtils.setPlusViewEnable(false);
        // Every new item reopens the panel, which also reapplies the stamp from the new status.
        expand();
    }

    public void setTipsText(String msg) {
        // Writes only when the tips view reference is set.
        if (tips != null) {
            tips.setText(msg);
        }
    }

    public void expand() {
        this.drag.setVisibility(VISIBLE);
        btn.setActivated(false);
        // The stamp is visible only when an item is present and its status equals the ended value;
        // a missing item or any other status hides it.
        if (auctionPigeon == null) {
            stamp.setVisibility(GONE);
        } else {
            if ("已结束".equals(auctionPigeon.status)) {
                stamp.setVisibility(VISIBLE);
            } else {
                stamp.setVisibility(GONE);
            }
        }
        // The embedded newlines stack the label's characters vertically on the narrow side button.
        btnText.setText("收\n\n起");
        expand = true;
    }

    /**
     * Hides the stamp together with the content so it never shows while collapsed, and marks the
     * button activated for its collapsed look.
     */
    public void close() {
        this.drag.setVisibility(GONE);
        stamp.setVisibility(GONE);
        btn.setActivated(true);
        btnText.setText("查看当前拍卖鸽");
        expand = false;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void getLiveTopAuctionPigeonInfo() {
        // A new LiveService is created from Retrofit instance 0 on each call.
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        Observable<BaseBean<AuctionPigeon>> func = liveService.getLiveTopAuctionPigeonInfo(liveId);
        // The request runs on the io scheduler and delivers on the main thread; it is bound to the
        // activity's DESTROY event, so mContext must be an RxAppCompatActivity or the cast fails.
        func.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((RxAppCompatActivity)mContext).<BaseBean<AuctionPigeon>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> value) {
                        // Only a "success" status changes state: a null value hides this whole
                        // view and leaves auctionPigeon null, otherwise the view is shown and
                        // refilled. Other statuses show errorTip in a toast using TaskManager's
                        // current context and keep the previous item.
                        if ("success".equals(value.getStatus())) {
                            auctionPigeon = value.value;
                            if (auctionPigeon == null) {
                                setVisibility(GONE);
                            } else {
                                setVisibility(VISIBLE);
                                setAuctionPigeon(value.value);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), value.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
