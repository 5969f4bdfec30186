/*
 * Shows a bottom dialog with the host's view of one auctioned pigeon: its image, prices, bid
 * count, freight, status badge and the list of bid records. The pigeon passed in the arguments
 * fills the dialog at once. A detail request is started at the same time, and when it succeeds it
 * replaces that pigeon, after which setText and the bid adapter redraw from the server copy. The
 * pending request is kept in detailDisposable so it can be cancelled when the fragment is
 * destroyed.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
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
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHostAuctionPigeonDetailFragment extends DialogFragment {

    private ImageView img;
    private TextView title;
    private View priceContainer;
    private TextView price;
    private TextView step;
    private TextView current;
    private TextView times;
    private TextView content;
    private TextView freight;
    private TextView statusView;
    private RecyclerView bidRecycler;
    private LiveAudienceAuctionPigeonDetailBidItemAdapter bidItemAdapter;
    private LiveAudienceAuctionPigeonDetailImageAdapter imgAdapter;

    private Dialog identifyDialog;
    private long liveId;
    private AuctionPigeon auctionPigeon;
    /**
     * Holds the in-flight detail request so onDestroy can cancel it.
     */
    private Disposable detailDisposable;

    @Override
    public void onDestroy() {
        // Cancelling stops onNext from calling setText or the adapter after the dialog's views are
        // gone.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题

        dialog.setContentView(R.layout.fragment_live_host_auction_pigeon_detail);
        dialog.setCanceledOnTouchOutside(true); //外部点击取消

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is anchored to the bottom, spans the full width, and takes 70% of the screen
        // height.
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(lp);

        dialog.getWindow().setAttributes(lp);

        Bundle bundle = getArguments();
        // The "data" argument must hold an AuctionPigeon. Its id is used for the request, and its
        // fields fill the views before the server replies.
        auctionPigeon = (AuctionPigeon) bundle.get("data");
        liveId = bundle.getLong("long");

        // The request starts before the views are looked up. Its result is delivered through the
        // main-thread scheduler, which posts it, so onNext runs only after this method has bound
        // the views and created bidItemAdapter.
        getLiveAuctionPigeonDetail();

        img = dialog.findViewById(R.id.img);
        title = dialog.findViewById(R.id.title);
        priceContainer = dialog.findViewById(R.id.price_container);
        price = dialog.findViewById(R.id.price);
        step = dialog.findViewById(R.id.step);
        current = dialog.findViewById(R.id.current);
        times = dialog.findViewById(R.id.times);
        content = dialog.findViewById(R.id.content);
        freight = dialog.findViewById(R.id.freight);
        statusView = dialog.findViewById(R.id.status);

        bidRecycler = dialog.findViewById(R.id.bid_recycler);
        initAdapter();

        // The cover comes from the argument's titleImg. The server copy does not reload the image.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), auctionPigeon.titleImg, img);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                // The image browser opens at position 0 with the pigeon's imgs string as its data.
                bundle.putString("data", auctionPigeon.imgs);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ImageBrowseActivity.class, bundle);
            }
        });

        setText();

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Reads whichever pigeon auctionPigeon holds, so it runs once for the argument copy and again
     * for the server copy. Prices are labelled starting price, bid increment, current price and
     * freight, and the bid count is shown as the current bid number.
     */
    private void setText() {
        title.setText(auctionPigeon.auctionTitle);
        price.setText("起拍价：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.beginPrice));
        step.setText("加价幅度：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.eachAddPrice));
        current.setText("当前价：" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.currentPrice));
        times.setText("当前第 " + auctionPigeon.bidTimes + " 次出价");
        content.setText(auctionPigeon.detailContent);
        freight.setText("运费" + MoneyLongToString.convertWithYWithoutPoint(auctionPigeon.transportationExpenses));

        // An ended auction gets a grey panel and grey text. Any other status gets a pale red
        // panel, dark text and white freight text.
        if (auctionPigeon.status.equals("已结束")) {
            priceContainer.setBackgroundColor(Color.parseColor("#F3F3F3"));
            title.setTextColor(Color.parseColor("#999999"));
            price.setTextColor(Color.parseColor("#999999"));
            step.setTextColor(Color.parseColor("#999999"));
            current.setTextColor(Color.parseColor("#999999"));
            times.setTextColor(Color.parseColor("#999999"));
            freight.setTextColor(Color.parseColor("#999999"));
        } else {
            priceContainer.setBackgroundColor(Color.parseColor("#FFF5F4"));
            title.setTextColor(Color.parseColor("#222222"));
            price.setTextColor(Color.parseColor("#222222"));
            step.setTextColor(Color.parseColor("#222222"));
            current.setTextColor(Color.parseColor("#222222"));
            times.setTextColor(Color.parseColor("#222222"));
            freight.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // A pinned pigeon shows "closed" in grey when it has ended and "pinned" in red otherwise.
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
            // The raw status is shown by default. Only "published", which becomes a green "in
            // auction", and "ended", which becomes a grey "closed", are restyled. Other statuses
            // keep the badge colours from the layout.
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

    private void initAdapter() {
        bidRecycler.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // A missing bid list is replaced with an empty one so the adapter always gets a list. The
        // adapter is given the pigeon's own list object.
        if (auctionPigeon.auctionBidRecordList == null) {
            auctionPigeon.auctionBidRecordList = new ArrayList<>();
        }

        bidItemAdapter = new LiveAudienceAuctionPigeonDetailBidItemAdapter(auctionPigeon.auctionBidRecordList);
        bidRecycler.setAdapter(bidItemAdapter);
    }

    /**
     * Fetches the host's detail for auctionPigeon.id. On success it swaps in the returned pigeon
     * and redraws. On failure it shows the server's errorTip as a toast and leaves the current
     * values on screen.
     */
    public void getLiveAuctionPigeonDetail() {
        detailDisposable = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getHostLiveAuctionPigeonDetail(auctionPigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    public void onNext(BaseBean<AuctionPigeon> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            auctionPigeon = baseBean.value;
                            setText();
                            // When the response has no bid list, the rows from the argument copy
                            // stay in the adapter.
                            if (baseBean.value.auctionBidRecordList != null) {
                                bidItemAdapter.setNewData(baseBean.value.auctionBidRecordList);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private void showIdentifyDialog(AuctionBidIdentify auctionBidIdentify) {
        View view = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        ((TextView) view.findViewById(R.id.content)).setText(auctionBidIdentify.mark);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveHostAuctionPigeonDetailFragment.this.getActivity(), AuctionAuthenticationCashierActivity.class);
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
}
