/*
 * Shows a live stream's current auction pigeon as a collapsible panel with a bid stepper, and runs
 * the viewer's bidding flow. setAuctionPigeon fills the panel, styles it for the ended or running
 * state and sets up the stepper in whole yuan, while the prices themselves are held in hundredths
 * of a yuan. A bid passes through a login check, validate, a confirmation dialog and
 * doLiveAuctionPigeonPrice; each reply or error then calls getLiveTopAuctionPigeonInfo, which
 * reloads the data and either hides the layout or feeds it back into setAuctionPigeon. setLiveId
 * and setChatRoomId must be called before any request, because both values go into every call and
 * into the detail fragment. The toggle button switches between expand and close, and tapping the
 * content panel opens the detail fragment.
 */
package com.belrorel.souge.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.fragment.LiveAudienceAuctionPigeonDetailFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LiveAuctionPigeonAudienceDragLayout extends LinearLayout {
    private View btn;
    private TextView btnText;
    private View drag;
    private ImageView img;
    private TextView title;
    private TextView price;
    private TextView step;
    private TextView current;
    private TextView times;
    private TextView bidBtn;
    private AddSubUtils addSubUtils;
    private TextView priceText;
    private TextView stepText;
    private TextView currentText;
    private TextView timesText1;
    private TextView timesText2;
    private ImageView stamp;
    private TextView freight;
    private Context mContext;
    private View priceContainer;
    /**
     * Public mirror of the panel state, written only by expand (true) and close (false), so
     * outside code can read it without checking view visibility.
     */
    public boolean expand = false;
    private int btnHeight;
    private int btnWidth;
    /**
     * Kept in a field so the button listeners created before the dialog is shown can dismiss it
     * later; the field is assigned once show() returns, before any click can reach those
     * listeners.
     */
    private Dialog bidDialog;
    private AuctionPigeon auctionPigeon;
    /**
     * Bid amount in whole yuan, read from the stepper by validate and passed to showBidDialog in
     * the same click.
     */
    private int bidPrice;
    /**
     * Stays 0 until setLiveId is called; it is sent with both requests and passed to the detail
     * fragment.
     */
    private long liveId;
    private Dialog identifyDialog;
    private String chatRoomId;

    public LiveAuctionPigeonAudienceDragLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveAuctionPigeonAudienceDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveAuctionPigeonAudienceDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout into this view, binds the child
     * views and wires the listeners. It ends by expanding the panel while auctionPigeon is still
     * null, so the stamp starts hidden.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.drawer_audience_live_auction_pigeon, this, true);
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
        bidBtn = findViewById(R.id.bid);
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
            public void onClick(View v) {
                // Decides by the panel's visibility, not the expand field. The activated state set
                // here is overwritten right away by close() or expand(), which set their own
                // value.
                if (drag.getVisibility() == View.VISIBLE) {
                    btn.setActivated(false);
                    close();
                } else {
                    btn.setActivated(true);
                    expand();
                }
            }
        });
        bidBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and nothing more happens. validate reads
                // auctionPigeon, so bidding relies on setAuctionPigeon having run first. It also
                // stores bidPrice, which is then used here.
                if(TaskManager.getInstance().isLogin()){
                    if(validate()){
                        showBidDialog(auctionPigeon.id,bidPrice);
                    }
                }else {
                    TaskManager.getInstance().login();
                }
            }
        });

        drag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current pigeon, live id, chat room id and the stepper's number under
                // the keys "data", "long", "id" and "int". The cast below requires the view's
                // context to be a FragmentActivity.
                LiveAudienceAuctionPigeonDetailFragment myFragment = new LiveAudienceAuctionPigeonDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",auctionPigeon);
                bundle.putLong("long",liveId);
                bundle.putString("id",chatRoomId);
                bundle.putInt("int",addSubUtils.getNumber());
                myFragment.setArguments(bundle);
                FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                myFragment.show(ft, "LiveAudienceAuctionPigeonDetailFragment");
            }
        });
        // The listener is never removed, so it runs on every layout pass and keeps the button the
        // same height as the panel even after the content is reloaded.
        drag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keep the toggle button as tall as the content panel
                ViewGroup.LayoutParams params = btn.getLayoutParams();
                params.height = drag.getHeight();
                btn.setLayoutParams(params);
            }
        });
        expand();
    }

    public AuctionPigeon getAuctionPigeon() {
        return auctionPigeon;
    }

    /**
     * Rebinds every view from the given pigeon. It ends with expand(), so each data update,
     * including those from getLiveTopAuctionPigeonInfo, reopens the panel.
     */
    public void setAuctionPigeon(AuctionPigeon auctionPigeon) {
        this.auctionPigeon = auctionPigeon;
        Glide.with(getContext()).load(auctionPigeon.titleImg).into(img);
        title.setText(auctionPigeon.auctionTitle);
        price.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.beginPrice));
        step.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.eachAddPrice));
        current.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.currentPrice));
        times.setText(String.valueOf(auctionPigeon.bidTimes));
        freight.setText("运费"+ MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.transportationExpenses));
        // The ended status string disables both stepper buttons and the bid button and shows the
        // stamp. Any other status brings back the enabled, active styling, so a reused view never
        // keeps the ended look.
        if("已结束".equals(auctionPigeon.status)) {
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
            addSubUtils.setMinViewEnable(false);
            addSubUtils.setPlusViewEnable(false);
            addSubUtils.setContentTextColor(Color.parseColor("#999999"));
            bidBtn.setEnabled(false);
            bidBtn.setText("已结拍");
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
            addSubUtils.setMinViewEnable(true);
            addSubUtils.setPlusViewEnable(true);
            addSubUtils.setContentTextColor(Color.parseColor("#DF3031"));
            bidBtn.setEnabled(true);
            bidBtn.setText("  出价  ");
        }
        // The stepper works in whole yuan, so the prices are divided by 100 with integer
        // truncation. For example, currentPrice 5000 and eachAddPrice 1000 give a step of 10 and a
        // minimum and starting value of 60.
        addSubUtils.setMinEnable(false)
                .setStep((int) (auctionPigeon.eachAddPrice / 100))
                .setBuyMin((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
                .setCurrentNumber((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMax(int max) {
                    }

                    @Override
                    public void onWarningForBuyMin(int min) {
                        Toast.makeText(mContext, "当前最低出价不能少于:" + min + "元", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForInventory(int available) {
                    }
                });
        // A second guard so the displayed number is never below the new minimum, for example after
        // a bid by someone else has raised currentPrice.
        if (addSubUtils.getNumber() < (int)((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice)/100)) {
            addSubUtils.setCurrentNumber((int)((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice)/100));
        }
        expand();
    }

    /**
     * price is in whole yuan here and is shown as yuan in the confirmation text. The dialog view
     * is inflated from the activity returned by TaskManager, but the dialog itself is built with
     * this view's context.
     */
    private void showBidDialog(final long id, final long price) {
        Activity fragment = (Activity)TaskManager.getInstance().getCurrentContext();
        View content = fragment.getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView cont = content.findViewById(R.id.content);
        cont.setText("确定以" + price + "元出价本拍卖鸽？");
        content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and the dialog is dismissed afterwards; the loading
                // dialog from the request's onStart then takes its place.
                doLiveAuctionPigeonPrice(id,price);
                bidDialog.dismiss();
            }
        });
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidDialog.dismiss();
            }
        });
        bidDialog = StyledDialog.buildCustom(mContext, content, Gravity.CENTER).show();
    }

    /**
     * Turns the yuan amount back into hundredths before sending, so a confirmed bid of 60 goes out
     * as 6000. The user key, liveId and chatRoomId are read at call time.
     */
    private void doLiveAuctionPigeonPrice(long id, long price) {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class);
        liveService.doLiveAuctionPigeonPrice(TaskManager.getInstance().getUserKey(),liveId,id,price * 100,chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"出价失败，请检查网络后重试",Toast.LENGTH_SHORT).show();
                        getLiveTopAuctionPigeonInfo();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // Branches on the reply status: success shows a toast, toIdentify opens
                        // the verification dialog, needPayMoney opens the payment prompt, and any
                        // other status shows the server's errorTip.
                        if("success".equals(value.getStatus())){
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(),"出价成功",Toast.LENGTH_SHORT).show();
                        }else if("toIdentify".equals(value.getStatus())){
                            AuctionBidIdentify identify = new AuctionBidIdentify();
                            // The payload arrives as an untyped map. ReflectUtil.mapToObject is
                            // given it along with a new AuctionBidIdentify, whose mark,
                            // foundRecordId and memberDegree showIdentifyDialog reads next.
                            ReflectUtil.mapToObject((Map) value.getValue(),identify);
                            showIdentifyDialog(identify);//验证弹框
                        }else if("needPayMoney".equals(value.getStatus())){
                            showNeedPayDialog(value);//没钱的弹框
                        }else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(),value.errorTip,Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every reply, whatever its status, so the price, bid count and
                        // stepper minimum match the server after each attempt.
                        getLiveTopAuctionPigeonInfo();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs when the subscription starts, before the request is sent,
                        // so the loading dialog is up for the whole call; onComplete and onError
                        // close it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),"正在出价...",true,false).show();
                    }
                });
    }


    /**
     * The message comes from the server's errorTip. The confirm button opens MaijiaOrderActivity
     * from the current activity, and either button closes the dialog.
     */
    private void showNeedPayDialog(BaseBean baseBean) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);
        TextView content = inflate.findViewById(R.id.content);
        TextView ok = inflate.findViewById(R.id.ok);
        TextView cancel = inflate.findViewById(R.id.cancel);
        content.setText(""+baseBean.getErrorTip());
        ok.setText("去付款");
        cancel.setText("取消");
        final Dialog errorDialog = StyledDialog.buildCustom(mContext, inflate, Gravity.CENTER).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),MaijiaOrderActivity.class);
                errorDialog.dismiss();
            }
        });
    }

    /**
     * Public so the host screen can trigger a reload as well. The cast requires the view's context
     * to be an RxAppCompatActivity; binding until DESTROY stops delivery once that activity is
     * destroyed.
     */
    public void getLiveTopAuctionPigeonInfo() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class);
        liveService.getLiveTopAuctionPigeonInfo(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((RxAppCompatActivity)mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    public void onComplete() {

                    }

                    // Errors are ignored here, so a failed reload leaves the panel showing its
                    // last data with no message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> value) {
                        // A success reply with no pigeon hides the whole layout. It also sets
                        // auctionPigeon to null, so a later tap on the bid button would reach
                        // validate with no data.
                        if("success".equals(value.getStatus())){
                            auctionPigeon = value.value;
                            if(auctionPigeon==null){
                                setVisibility(GONE);
                            }else {
                                setVisibility(VISIBLE);
                                setAuctionPigeon(value.value);//设置数据
                            }
                        }else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(),value.errorTip,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * The confirm button starts AuctionAuthenticationCashierActivity with foundRecordId under "id"
     * and memberDegree under "name". The identify parameter is effectively final, which lets the
     * anonymous listener capture it.
     */
    private void showIdentifyDialog(AuctionBidIdentify identify) {
        Activity fragment = (Activity)TaskManager.getInstance().getCurrentContext();
        View content = fragment.getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView cont = content.findViewById(R.id.content);
        cont.setText(identify.mark);
        content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), AuctionAuthenticationCashierActivity.class);
                intent.putExtra("id",identify.foundRecordId);
                intent.putExtra("name",identify.memberDegree);
                TaskManager.getInstance().getCurrentContext().startActivity(intent);
                identifyDialog.dismiss();
            }
        });
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identifyDialog.dismiss();
            }
        });
        identifyDialog = StyledDialog.buildCustom(mContext, content, Gravity.CENTER).show();
    }

    /**
     * Compares in hundredths, so rounding cannot change the result. With currentPrice 5000 and
     * eachAddPrice 1000, a stepper value of 55 gives 5500, which is below 6000, so a toast asks
     * for at least 60 yuan and the bid is refused; a value of 60 passes.
     */
    private boolean validate() {
        bidPrice = addSubUtils.getNumber();
        if(bidPrice * 100 < auctionPigeon.eachAddPrice + auctionPigeon.currentPrice){
            Toast.makeText(mContext,"当前最低出价不能少于"+((auctionPigeon.eachAddPrice + auctionPigeon.currentPrice)/100)+"元",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the panel and brings back the stamp only when the current pigeon has the ended status;
     * a null pigeon keeps it hidden. The line breaks in the label stack its two characters
     * vertically on the narrow button.
     */
    public void expand() {
        drag.setVisibility(VISIBLE);
        if(auctionPigeon==null){
            stamp.setVisibility(GONE);
        }else if("已结束".equals(auctionPigeon.status)) {
            stamp.setVisibility(VISIBLE);
        }else{
            stamp.setVisibility(GONE);
        }
        btn.setActivated(false);
        btnText.setText("收\n\n起");
        expand = true;
    }


    /**
     * The stamp is always hidden because it sits over the panel being hidden. expand decides again
     * whether to show it when the panel opens.
     */
    public void close() {
        drag.setVisibility(GONE);
        stamp.setVisibility(GONE);
        btn.setActivated(true);
        btnText.setText("查看当前拍卖鸽");
        expand = false;
    }

    /**
     * Must be called before getLiveTopAuctionPigeonInfo or any bid; otherwise both requests send
     * the default of 0.
     */
    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    /**
     * Sent with each bid and passed to the detail fragment. It stays null until this setter runs.
     */
    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
