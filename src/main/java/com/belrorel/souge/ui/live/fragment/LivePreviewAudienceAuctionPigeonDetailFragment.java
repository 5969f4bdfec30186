/*
 * Shows one auction pigeon from a live preview in a dialog anchored to the bottom of the screen,
 * and lets a logged-in viewer bid on it. onCreateDialog reads the pigeon, live id and chat room id
 * from the arguments, starts a detail refresh, binds the views and adapters, then fills them
 * through setText. A bid goes from the bid button to a confirmation dialog and then to
 * doLiveAuctionPigeonPrice, whose response status chooses between a refresh plus listener
 * callback, an identity dialog, a payment dialog or a toast. The auctionPigeon field is shared by
 * every method; each successful refresh replaces it and redraws through setText. Amounts on the
 * pigeon are 100 times the whole-yuan numbers in the stepper, so the stepper divides them by 100
 * and bids are multiplied by 100 before sending.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveAudienceAuctionPigeonDetailBidItemAdapter;
import com.belrorel.souge.ui.live.adapter.LiveAudienceAuctionPigeonDetailImageAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Retrofit;

public class LivePreviewAudienceAuctionPigeonDetailFragment extends DialogFragment {

    private View bottomLayout;
    private RecyclerView imgRecycler;
    private RecyclerView bidRecycler;
    private LiveAudienceAuctionPigeonDetailImageAdapter imgAdapter;
    private LiveAudienceAuctionPigeonDetailBidItemAdapter bidItemAdapter;
    /**
     * Kept as a field so the confirmation's button listeners can close it; each showBidDialog call
     * replaces it.
     */
    private Dialog bidDialog;
    private Dialog identifyDialog;
    /**
     * Optional; it is only called after a bid request returns the success status.
     */
    private IOnBidSuccessListener bidSuccessListener;
    private String chatRoomId;
    private long liveId;

    private ImageView img;
    private TextView title;
    private TextView price;
    private TextView step;
    private TextView current;
    private TextView times;
    private TextView content;
    private TextView bidBtn;
    private TextView freight;
    private AddSubUtils addSubUtils;

    /**
     * Starts as the argument object and is replaced by each successful detail refresh.
     */
    private AuctionPigeon auctionPigeon;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_preview_audience_auction_pigeon_detail);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        Bundle bundle = getArguments();
        // The arguments bundle is required; if it is missing, this line throws. "data" must hold
        // an AuctionPigeon, whose id is used by the refresh on the next lines.
        auctionPigeon = (AuctionPigeon) bundle.get("data");
        liveId = bundle.getLong("long");
        chatRoomId = bundle.getString("id");
        // The refresh is started before the views are looked up. Its result is delivered on the
        // main thread, which is busy running this method, so setText in the callback only runs
        // after every view field below has been assigned.
        getLiveAuctionPigeonDetail();

        img = dialog.findViewById(R.id.img);
        title = dialog.findViewById(R.id.title);
        price = dialog.findViewById(R.id.price);
        step = dialog.findViewById(R.id.step);
        current = dialog.findViewById(R.id.current);
        times = dialog.findViewById(R.id.times);
        content = dialog.findViewById(R.id.content);
        bidBtn = dialog.findViewById(R.id.bid);
        freight = dialog.findViewById(R.id.freight);

        addSubUtils = dialog.findViewById(R.id.add_sub);

        imgRecycler = dialog.findViewById(R.id.img_recycler);
        bidRecycler = dialog.findViewById(R.id.bid_recycler);

        // initAdapter needs both recyclers, so it must come after they are found.
        initAdapter();
        // bottomLayout must be found before setText, which sets its visibility.
        bottomLayout = dialog.findViewById(R.id.bottom_layout);
        Glide.with(getContext()).load(auctionPigeon.titleImg).into(img);
        setText();
        bidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A viewer who is not logged in is sent to login, and no bid is made on that tap.
                if (!TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().login();
                    return;
                }
                // The stepper holds whole yuan, which is the unit the confirmation text shows.
                long bidPrice = addSubUtils.getNumber();
                showBidDialog(auctionPigeon.id, bidPrice);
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
     * Fills the labels and the bid stepper from auctionPigeon and is run again after every
     * refresh. For example, with currentPrice 50000 and eachAddPrice 10000, the stepper step is
     * 100 and both its minimum and current value are 600. The long-to-int casts drop any remainder
     * below 100.
     */
    private void setText() {
        title.setText(auctionPigeon.auctionTitle);
        price.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.beginPrice));
        step.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.eachAddPrice));
        current.setText(MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.currentPrice));
        times.setText(String.valueOf(auctionPigeon.bidTimes));
        content.setText(auctionPigeon.detailContent);
        freight.setText("运费" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.transportationExpenses));

        addSubUtils.setMinEnable(false)
                .setStep((int) (auctionPigeon.eachAddPrice / 100))
                .setBuyMin((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
                .setCurrentNumber((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {

                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {

                    }

                    @Override
                    public void onWarningForBuyMin(int buyMin) {
                        // Going below the minimum only shows this toast, which gives the minimum
                        // in yuan.
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "当前最低出价不能少于:" + buyMin + "元", Toast.LENGTH_SHORT).show();
                    }
                });
        // Keeps the stepper value at no less than the next valid bid (current price plus one
        // increment).
        if (addSubUtils.getNumber()  < (int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100)) {
            addSubUtils.setCurrentNumber((int) ((auctionPigeon.currentPrice + auctionPigeon.eachAddPrice) / 100));
        }
        // The bid controls appear only when status equals this one exact string. Any other value
        // hides them, and a null status throws here.
        if (auctionPigeon.status.equals("已发布")) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // Image URLs arrive as one comma-joined string. An empty string still gives one empty
        // entry, and a null value throws.
        String[] imgUrls = auctionPigeon.imgs.split(",");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgRecycler.setLayoutManager(linearLayoutManager);
        imgAdapter = new LiveAudienceAuctionPigeonDetailImageAdapter(Arrays.asList(imgUrls));
        imgRecycler.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                // The image browser gets the whole comma-joined string plus the tapped index, not
                // the split list.
                bundle.putString("data", auctionPigeon.imgs);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ImageBrowseActivity.class, bundle);
            }
        });
        //加价记录
        bidRecycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // Gives the adapter a non-null list. The pigeon and the adapter then hold the same list
        // object.
        if (auctionPigeon.auctionBidRecordList == null) {
            auctionPigeon.auctionBidRecordList = new ArrayList<>();
        }
        bidItemAdapter = new LiveAudienceAuctionPigeonDetailBidItemAdapter(auctionPigeon.auctionBidRecordList);
        bidRecycler.setAdapter(bidItemAdapter);
    }

    private void showBidDialog (long id, long price) {
        //这里的dialog一定要传入Activity的context
        View view = ((Activity)TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView txt = view.findViewById(R.id.content);
        txt.setText("确定以" + price + "元出价本拍卖鸽？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first, and then the confirmation closes; the loading dialog
                // from the request covers the wait.
                doLiveAuctionPigeonPrice(id, price);
                bidDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidDialog.dismiss();
            }
        });
        // bidDialog is assigned after the listeners are attached. This works because the listeners
        // read the field only when clicked, and by then it has been set.
        bidDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * 出价
     */
    private void doLiveAuctionPigeonPrice(long id, long price) {
        // price is in yuan and is sent multiplied by 100, so a confirmed bid of 600 becomes 60000
        // in the request.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService liveService = retrofit.create(LiveService.class);
        liveService.doLiveAuctionPigeonPrice(TaskManager.getInstance().getUserKey(), liveId, id, price * 100, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onError or onComplete.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在出价...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean s) {
                        if ("success".equals(s.getStatus())) {
                            // On success the detail is fetched again so the price, bid count and
                            // bid records update. The listener is notified right away, without
                            // waiting for that refresh.
                            getLiveAuctionPigeonDetail();
                            if (bidSuccessListener != null) {
                                bidSuccessListener.bidSuccess();
                            }
                        } else if ("toIdentify".equals(s.getStatus())) {
                            AuctionBidIdentify auctionBidIdentify = new AuctionBidIdentify();
                            // For this status, value is a map that is copied field by field into
                            // AuctionBidIdentify.
                            ReflectUtil.mapToObject((Map) s.getValue(), auctionBidIdentify);
                            showIdentifyDialog(auctionBidIdentify);
                        } else if ("needPayMoney".equals(s.getStatus())) {
                            showNeedPayDialog(s);
                        } else {
                            // Any other status only shows the server's errorTip.
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), s.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        ToastUtils.showShortToast("出价失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Appending "" keeps the text non-null, so a missing errorTip shows as "null". "去付款" opens the
     * order screen.
     */
    private void showNeedPayDialog(BaseBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);
        TextView tipTxt = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        tipTxt.setText(bean.getErrorTip() + "");
        ok.setText("去付款");
        cancel.setText("取消");
        Dialog dialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(getActivity(), MaijiaOrderActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取直播拍卖鸽详情
     */
    public void getLiveAuctionPigeonDetail() {
        // Fetches the current pigeon by id for this chat room and live. Besides onCreateDialog, it
        // runs after each successful bid, and because it is public it can also be called from
        // outside.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        LiveService liveService = retrofit.create(LiveService.class);
        liveService.getLiveAuctionPigeonDetail(TaskManager.getInstance().getUserKey(), auctionPigeon.id, chatRoomId, liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> s) {
                        if ("success".equals(s.getStatus())) {
                            // Replaces the shared pigeon and redraws. If the new record list is
                            // null, the adapter keeps its old rows.
                            auctionPigeon = s.value;
                            setText();
                            if (s.value.auctionBidRecordList != null) {
                                bidItemAdapter.setNewData(s.value.auctionBidRecordList);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), s.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure leaves the display unchanged and shows nothing.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the server's mark text. Confirming opens the cashier, passing foundRecordId as "id"
     * and memberDegree as "name". Like showBidDialog, it needs the current context to be an
     * Activity.
     */
    private void showIdentifyDialog(AuctionBidIdentify auctionBidIdentify) {
        //这里的dialog一定要传入Activity的context
        View view = ((Activity)TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView txt = view.findViewById(R.id.content);
        txt.setText(auctionBidIdentify.mark);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuctionAuthenticationCashierActivity.class);
                intent.putExtra("id", auctionBidIdentify.foundRecordId);
                intent.putExtra("name", auctionBidIdentify.memberDegree);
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

    public void setOnBidSuccessListener(IOnBidSuccessListener listener) {
        bidSuccessListener = listener;
    }

    /**
     * Lets the host react to an accepted bid.
     */
    public interface IOnBidSuccessListener {
        void bidSuccess ();
    }
}
