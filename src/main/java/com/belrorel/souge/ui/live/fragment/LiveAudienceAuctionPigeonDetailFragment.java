/*
 * Shows a bottom-sheet dialog with one auction item from a live room: its prices, status, images
 * and bid history. It also lets a logged-in viewer place a bid in whole yuan. Opening the dialog
 * loads the viewer's live-room level first, if logged in, and then always fetches fresh item
 * details; those details re-render the views and may post a one-time "browsing" chat message. A
 * bid goes through a confirmation dialog and then a request whose status picks the next step:
 * refresh, identity check, payment prompt or error toast. All requests share one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.belrorel.souge.ui.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveAudienceAuctionPigeonDetailBidItemAdapter;
import com.belrorel.souge.ui.live.adapter.LiveAudienceAuctionPigeonDetailImageAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveActivity;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Map;

public class LiveAudienceAuctionPigeonDetailFragment extends DialogFragment {

    private ImageView img;
    private TextView title;
    private TextView bidBtn;
    private TextView price;
    private TextView step;
    private TextView current;
    private TextView times;
    private TextView content;
    private TextView freight;
    private TextView statusView;
    /**
     * Current item snapshot; first read from the "data" argument, then replaced by each successful
     * detail fetch. setText renders from it and initAdapter reads its bid list.
     */
    private AuctionPigeon auctionPigeon;
    private AddSubUtils addSubUtils;
    private RecyclerView bidRecycler;
    private LiveAudienceAuctionPigeonDetailBidItemAdapter bidItemAdapter;
    private LiveAudienceAuctionPigeonDetailImageAdapter imgAdapter;
    private View bottomLayout;
    private View priceContainer;
    private Dialog bidDialog;
    private Dialog identifyDialog;
    private IOnBidSuccessListener bidSuccessListener;
    private long liveId;
    /**
     * liveId and chatRoomId come from the "long" and "id" arguments and are sent with every detail
     * and bid request; chatRoomId is also the target for the browse message.
     */
    private String chatRoomId;
    /**
     * Minimum bid in yuan passed through the optional "int" argument; 0 means no override, so
     * setText uses current price plus one increment.
     */
    private int buyMin = 0;
    /**
     * Stays null until the level request succeeds; when it is null or has no privilege, the browse
     * message goes out without level and effect fields.
     */
    private LiveRoom liveRoom;
    /**
     * Holds every request started here so onDestroyView can cancel them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Callback for the host; called only after the server reports a bid as "success".
     */
    public interface IOnBidSuccessListener {
        void bidSuccess();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog by hand with a bottom-sheet style and no title bar; the window is then
        // pinned to the bottom at full width and 70% of screen height.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_audience_auction_pigeon_detail);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //gravity为底部，即dialog在屏幕底部显示
        params.gravity = Gravity.BOTTOM;
        //宽度为满屏 意味着宽度可以铺满全屏
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //对dialog的高度进行了设定
        params.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        //将属性设置给窗体 加进去 让它生效
        window.setAttributes(params);
        //将属性设置给窗体
        dialog.getWindow().setAttributes(params);

        // The arguments must include an AuctionPigeon under "data", because the image load,
        // initAdapter and setText read it at once; "long" and "id" carry the live and chat room
        // ids.
        Bundle bundle = getArguments();
        auctionPigeon = (AuctionPigeon) bundle.get("data");
        liveId = bundle.getLong("long");
        chatRoomId = bundle.getString("id");
        if (bundle.containsKey("int"))
            buyMin = bundle.getInt("int");
        // Starts the async load chain before the views are found. This works because results are
        // observed on the main thread, which is busy running this method, so no callback can reach
        // setText before the views below are bound.
        getLatestLevel();
        img = dialog.findViewById(R.id.img);
        title = dialog.findViewById(R.id.title);
        priceContainer = dialog.findViewById(R.id.price_container);
        price = dialog.findViewById(R.id.price);
        step = dialog.findViewById(R.id.step);
        current = dialog.findViewById(R.id.current);
        times = dialog.findViewById(R.id.times);
        content = dialog.findViewById(R.id.content);
        bidBtn = dialog.findViewById(R.id.bid);
        freight = dialog.findViewById(R.id.freight);
        statusView = dialog.findViewById(R.id.status);
        addSubUtils = dialog.findViewById(R.id.add_sub);
        bidRecycler = dialog.findViewById(R.id.bid_recycler);
        // Must run after bidRecycler is found and before any detail fetch returns, since the
        // detail callback calls setNewData on bidItemAdapter.
        initAdapter();
        bottomLayout = dialog.findViewById(R.id.bottom_layout);
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), auctionPigeon.titleImg, img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image browser at the first image and passes the item's imgs value
                // unchanged as "data".
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putString("data", auctionPigeon.imgs);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ImageBrowseActivity.class, bundle);
            }
        });
        setText();
        bidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    // The stepper holds the bid in whole yuan, e.g. 510; doLiveAuctionPigeonPrice
                    // converts it to the server unit.
                    long number = addSubUtils.getNumber();
                    showBidDialog(auctionPigeon.id, number);
                } else {
                    // Guests are sent to login instead of bidding; the dialog stays open.
                    TaskManager.getInstance().login();
                }
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    /**
     * Runs the two load steps in order. Guests skip straight to the detail fetch. For logged-in
     * users the level response is stored when its status is "success", otherwise its error tip is
     * toasted. The detail fetch then runs after success, after failure and after a thrown error
     * alike, so the details always load and liveRoom is already settled when the browse message is
     * built.
     */
    private void getLatestLevel() {
        if (!TaskManager.getInstance().isLogin()) {
            getLiveAuctionPigeonDetail();
            return;
        }
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLatestLevel(
                        TaskManager.getInstance().getUserKey()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<LiveRoom>>() {

                    @Override
                    public void accept(BaseBean<LiveRoom> response) throws Exception {
                        if ("success".equals(response.status)) {
                            liveRoom = response.value;
                        } else {
                            ToastUtils.showShortToast("" + response.getErrorTip());
                        }
                        getLiveAuctionPigeonDetail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getLiveAuctionPigeonDetail();
                    }
                }));
    }

    /**
     * Returns 70% of the display height from resource metrics, the same fraction used for the
     * window height in onCreateDialog.
     */
    public int getHeight() {
        DisplayMetrics m = getResources().getDisplayMetrics();
        return (int) (m.heightPixels * 0.7);
    }

    /**
     * Renders auctionPigeon into every view, so calling it again after a refresh updates all of
     * them. Money fields are long values that the stepper code divides by 100 to get yuan.
     */
    private void setText() {
        title.setText(auctionPigeon.auctionTitle);
        price.setText("起拍价：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.beginPrice));
        step.setText("加价幅度：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.eachAddPrice));
        current.setText("当前价：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.currentPrice));
        times.setText("当前第 " + auctionPigeon.bidTimes + " 次出价");
        content.setText(auctionPigeon.detailContent);
        freight.setText("运费" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.transportationExpenses));
        // The stepper works in integer yuan. For example, currentPrice 50000 and eachAddPrice 1000
        // give a step of 10 and a minimum and start value of (50000 + 1000) / 100 = 510. Integer
        // division drops any fraction under one yuan. A non-zero buyMin replaces the computed
        // minimum but not the start value.
        addSubUtils
                .setMinEnable(false)
                .setStep((int) (auctionPigeon.eachAddPrice / 100))
                .setBuyMin(buyMin == 0 ? (int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100) : buyMin)
                .setCurrentNumber((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMax(int cartCounts) {

                    }

                    @Override
                    public void onWarningForInventory(int cartCounts) {

                    }

                    @Override
                    public void onWarningForBuyMin(int number) {
                        // Shown when the user tries to go below the minimum; the number is the
                        // minimum in yuan.
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "当前最低出价不能少于:" + number + "元", Toast.LENGTH_SHORT).show();
                    }
                });
        // Raises the shown amount to current price plus one step if it is still below that value
        // after configuration.
        if (addSubUtils.getNumber() < (int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
            addSubUtils.setCurrentNumber((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100));
        // Only an exact match with the ended status greys out the item, disables both stepper
        // buttons and the bid button, and relabels the button. Every other status gets the active
        // colours and an enabled bid button.
        if (auctionPigeon.status.equals("已结束")) {
            priceContainer.setBackgroundColor(Color.parseColor("#F3F3F3"));
            title.setTextColor(Color.parseColor("#999999"));
            price.setTextColor(Color.parseColor("#999999"));
            step.setTextColor(Color.parseColor("#999999"));
            current.setTextColor(Color.parseColor("#999999"));
            times.setTextColor(Color.parseColor("#999999"));
            freight.setTextColor(Color.parseColor("#999999"));
            addSubUtils.setMinViewEnable(false);
            addSubUtils.setPlusViewEnable(false);
            addSubUtils.setContentTextColor(Color.parseColor("#999999"));
            bidBtn.setEnabled(false);
            bidBtn.setText("已结拍");
        } else {
            priceContainer.setBackgroundColor(Color.parseColor("#FFF5F4"));
            title.setTextColor(Color.parseColor("#222222"));
            price.setTextColor(Color.parseColor("#222222"));
            step.setTextColor(Color.parseColor("#222222"));
            current.setTextColor(Color.parseColor("#222222"));
            times.setTextColor(Color.parseColor("#222222"));
            freight.setTextColor(Color.parseColor("#FFFFFF"));
            addSubUtils.setPlusViewEnable(true);
            addSubUtils.setContentTextColor(Color.parseColor("#DF3031"));
            bidBtn.setEnabled(true);
            bidBtn.setText("  出价  ");
        }
        // The bid controls appear only for the published status; ended and any other status hide
        // them.
        if (auctionPigeon.status.equals("已发布"))
            bottomLayout.setVisibility(View.VISIBLE);
        else
            bottomLayout.setVisibility(View.GONE);
        // Pinned items show either the ended label or a pinned label. Other items show the raw
        // status text, except that published becomes an in-auction green label and ended becomes
        // the grey ended label.
        if (auctionPigeon.top) {
            if (auctionPigeon.status.equals("已结束")) {
                statusView.setText("已结拍");
                statusView.setTextColor(Color.parseColor("#999999"));
                statusView.setBackgroundResource(R.drawable.line_gray_radius_2);
            } else {
                statusView.setText("置顶中");
                statusView.setTextColor(Color.parseColor("#D9483B"));
                statusView.setBackgroundResource(R.drawable.line_red_radius_2);
            }
        } else {
            statusView.setText(auctionPigeon.status);
            if (auctionPigeon.status.equals("已发布")) {
                statusView.setText("拍卖中");
                statusView.setTextColor(Color.parseColor("#24C417"));
                statusView.setBackgroundResource(R.drawable.line_green_radius_2);
            }
            if (auctionPigeon.status.equals("已结束")) {
                statusView.setText("已结拍");
                statusView.setTextColor(Color.parseColor("#999999"));
                statusView.setBackgroundResource(R.drawable.line_gray_radius_2);
            }
        }
    }

    /**
     * Vertical list of bids. A null record list is replaced with an empty one so the adapter
     * always gets a list; later refreshes go through setNewData.
     */
    private void initAdapter() {
        bidRecycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        if (auctionPigeon.auctionBidRecordList == null)
            auctionPigeon.auctionBidRecordList = new ArrayList<>();
        bidItemAdapter = new LiveAudienceAuctionPigeonDetailBidItemAdapter(auctionPigeon.auctionBidRecordList);
        bidRecycler.setAdapter(bidItemAdapter);
    }

    /**
     * Asks the user to confirm the amount in yuan. Only OK sends the bid, and both buttons close
     * the dialog through the bidDialog field, which is assigned when the dialog is shown, before
     * any click can happen.
     */
    @SuppressLint("SetTextI18n")
    private void showBidDialog(long id, long data) {
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("确定以" + data + "元出价本拍卖鸽？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLiveAuctionPigeonPrice(id, data);
                bidDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidDialog.dismiss();
            }
        });
        bidDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Sends the bid with the amount converted back from yuan, e.g. 510 becomes 51000. The response
     * status picks one of four outcomes.
     */
    private void doLiveAuctionPigeonPrice(long id, long data) {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .doLiveAuctionPigeonPrice(
                        TaskManager.getInstance().getUserKey(),
                        liveId,
                        id,
                        data * 100,
                        chatRoomId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {

                    // The loading dialog opens on subscribe and closes on both completion and
                    // error. An error shows a short failure message.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在出价...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        ToastUtils.showShortToast("出价失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        // On success the details are fetched again so prices, status and bid list
                        // show the new bid, and the host listener, if set, is notified.
                        if ("success".equals(response.getStatus())) {
                            getLiveAuctionPigeonDetail();
                            if (bidSuccessListener != null)
                                bidSuccessListener.bidSuccess();
                        } else if ("toIdentify".equals(response.getStatus())) {
                            // For "toIdentify" the value is treated as a Map, and its entries are
                            // copied by reflection into a new AuctionBidIdentify for the identity
                            // dialog.
                            AuctionBidIdentify identify = new AuctionBidIdentify();
                            ReflectUtil.mapToObject((Map) response.getValue(), identify);
                            showIdentifyDialog(identify);
                        } else if ("needPayMoney".equals(response.getStatus()))
                            showNeedPayDialog(response);
                        else
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), response.errorTip, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Shows the server's error tip as the message. OK opens the order screen and closes the
     * dialog; cancel only closes it.
     */
    private void showNeedPayDialog(BaseBean data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);
        TextView content = view.findViewById(R.id.content);
        TextView okBtn = view.findViewById(R.id.ok);
        TextView cancelBtn = view.findViewById(R.id.cancel);
        content.setText("" + data.getErrorTip());
        okBtn.setText("去付款");
        cancelBtn.setText("取消");
        Dialog dialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(getActivity(), MaijiaOrderActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Public, so it can also be called from outside to refresh. Failures and non-success statuses
     * never change auctionPigeon; network errors are ignored without any message.
     */
    public void getLiveAuctionPigeonDetail() {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveAuctionPigeonDetail(
                        TaskManager.getInstance().getUserKey(),
                        auctionPigeon.id, chatRoomId, liveId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<AuctionPigeon>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> response) {
                        if ("success".equals(response.getStatus())) {
                            // The fresh item replaces the old snapshot before setText, so the
                            // views and later bids use the server's current prices and status.
                            auctionPigeon = response.value;
                            setText();
                            // The browse message goes out at most once while the static flag on
                            // AudienceLiveActivity stays false, and only for logged-in users.
                            // Because the flag lives in that class, it is shared by every instance
                            // of this dialog, and it is set before sending so later refreshes skip
                            // this block.
                            if (!AudienceLiveActivity.firstTimeBrowserAuctionPigeon && TaskManager.getInstance().isLogin()) {
                                AudienceLiveActivity.firstTimeBrowserAuctionPigeon = true;
                                // The chat message is a text message with empty content; the real
                                // payload is the custom message serialized to JSON in its extra
                                // field.
                                TextMessage messageContent = TextMessage.obtain("");
                                CustomBelrorelMessage customBelrorelMessage = new CustomBelrorelMessage();
                                customBelrorelMessage.content = TaskManager.getInstance().getUser().nickName + "正在浏览『" + auctionPigeon.auctionTitle + "』";
                                customBelrorelMessage.nickName = TaskManager.getInstance().getUser().nickName;
                                customBelrorelMessage.customType = "SGTX_USER_BROWSE_AUCTION_PIGEON";
                                customBelrorelMessage.auctionTitle = auctionPigeon.auctionTitle;
                                // Level and effect fields are copied only when the level request
                                // returned a room with privileges; otherwise they keep their
                                // defaults.
                                if (liveRoom != null && liveRoom.livePrivilege != null) {
                                    customBelrorelMessage.level = liveRoom.livePrivilege.getLevel();
                                    customBelrorelMessage.levelSkin = liveRoom.livePrivilege.isLevelSkin();
                                    customBelrorelMessage.enterEffect = liveRoom.livePrivilege.isEnterEffect();
                                    customBelrorelMessage.liveInvisibility = liveRoom.isLiveInvisibility();
                                    customBelrorelMessage.livePrivilegeTypeEnum = liveRoom.livePrivilege.getLivePrivilegeTypeEnum();
                                }
                                messageContent.setExtra((new Gson()).toJson(customBelrorelMessage));
                                ChatRoomKit.sendMessage(chatRoomId, messageContent);
                            }
                            // The list is updated only when the response has bid records, so a
                            // null list leaves the old rows in place.
                            if (response.value.auctionBidRecordList != null)
                                bidItemAdapter.setNewData(response.value.auctionBidRecordList);
                        } else
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), response.errorTip, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Shows the server's mark text. OK opens the authentication cashier with the record id as "id"
     * and the member degree as "name", then closes the dialog.
     */
    @SuppressLint("SetTextI18n")
    private void showIdentifyDialog(AuctionBidIdentify data) {
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(data.mark);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuctionAuthenticationCashierActivity.class);
                intent.putExtra("id", data.foundRecordId);
                intent.putExtra("name", data.memberDegree);
                startActivity(intent);
                identifyDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identifyDialog.dismiss();
            }
        });
        identifyDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();

    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyView();
    }

    /**
     * Stores a single listener; a later call replaces the earlier one, and null turns notification
     * off.
     */
    public void setOnBidSuccessListener(IOnBidSuccessListener listener) {
        this.bidSuccessListener = listener;
    }

}
