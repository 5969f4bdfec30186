/*
 * Shows a bottom sheet listing the pigeons up for auction in one live room, and lets the viewer
 * open a pigeon's detail sheet or bid on it directly. The list is fetched from the live service on
 * every resume and after every successful or failed bid, and each fetch also asks an open detail
 * sheet to refresh itself. A bid is confirmed first, then posted in fen, and the server's status
 * decides whether the list reloads, an identification prompt opens, a payment prompt opens, or an
 * error toast appears. Pending bid requests live in one CompositeDisposable that is cleared on
 * destroy.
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
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidIdentify;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveAudienceAuctionPigeonItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callers must set arguments carrying the live room id under "long" and the chat room id under
 * "id", because onCreateDialog reads both before any request is made.
 */
public class LiveAudienceAuctionPigeonListFragment extends DialogFragment {

    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter; it starts empty and the field is replaced by the server's list
     * on each successful load, so the reference it holds changes over time.
     */
    private ArrayList<AuctionPigeon> auctionPigeonList = new ArrayList<>();
    private LiveAudienceAuctionPigeonItemAdapter adapter;
    /**
     * Live room id from the "long" argument, sent with every list load and bid and passed on to
     * the detail sheet.
     */
    private long liveId;
    /**
     * Chat room id from the "id" argument, sent with each bid and passed on to the detail sheet.
     */
    private String chatRoomId;
    /**
     * Holds the most recently shown confirmation dialog; its buttons dismiss through this field,
     * so they always close whichever bid dialog was shown last.
     */
    private Dialog bidDialog;
    private Dialog identifyDialog;

    /**
     * Last detail sheet opened from a row tap; null until the first tap, and kept so each list
     * load can refresh it too.
     */
    private LiveAudienceAuctionPigeonDetailFragment dialogFragment;
    /**
     * Optional callback told about every successfully loaded list; while null, nobody is told.
     */
    private IOnGetAuctionPigeonListListener getAuctionPigeonListListener;
    /**
     * Holds only the bid requests, not the list loads; clearing it disposes pending bids, whose
     * doOnDispose hook then closes the loading dialog.
     */
    private final CompositeDisposable bidDisposables = new CompositeDisposable();

    /**
     * Builds the sheet by hand at full width and 70% of screen height, e.g. 1400 px tall on a 2000
     * px screen, then reads the arguments and wires the list so the views exist before onResume
     * starts the first load.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 样式在 style.xml 中定义
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        // 设置dialog内容
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_audience_auction_pigeon_list);
        // 点击dialog外部区域时消失
        dialog.setCanceledOnTouchOutside(true);
        // 获取dialog所在的窗口
        Window w = dialog.getWindow();
        // 获取了当前窗口的属性
        LayoutParams lp = w.getAttributes();
        // 底部显示
        lp.gravity = Gravity.BOTTOM;
        // 宽度占满屏幕
        lp.width = LayoutParams.MATCH_PARENT;
        // 高度为屏幕的70%
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        w.setAttributes(lp);

        // 将重新调定好的属性设置回到窗口的属性中
        dialog.getWindow().setAttributes(lp);

        // getArguments must not return null here; a missing key leaves liveId at 0 and chatRoomId
        // at null.
        Bundle bundle = getArguments();
        liveId = bundle.getLong("long");
        chatRoomId = bundle.getString("id");

        mRecyclerView = dialog.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));

        // Has to run after mRecyclerView is found, since initAdapter attaches the adapter to it.
        initAdapter();

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return dialog;
    }


    /**
     * Fetching on every resume means the list is loaded again when the user returns from the
     * payment or identification screens this sheet opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        audienceGetLivingAuctionPigeon();
    }

    @Override
    public void onDestroy() {
        // Disposes any bid still in flight so its callbacks no longer run once the fragment is
        // destroyed.
        bidDisposables.clear();
        super.onDestroy();
    }

    /**
     * On the first call the list is still empty, so the empty notice is attached at once and stays
     * until a load returns rows.
     */
    private void initAdapter() {
        adapter = new LiveAudienceAuctionPigeonItemAdapter(auctionPigeonList);
        mRecyclerView.setAdapter(adapter);

        if (auctionPigeonList.isEmpty()) {
            View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
            TextView textView = emptyView.findViewById(R.id.text);
            textView.setText("当前主播还未上架拍卖鸽～\n耐心等待或许会有惊喜哦！");

            adapter.setEmptyView(emptyView);
        }

        // A row tap opens a new detail sheet for that pigeon, passing it under "data" together
        // with the same room ids; a successful bid made there reloads this list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);

                dialogFragment = new LiveAudienceAuctionPigeonDetailFragment();
                dialogFragment.setOnBidSuccessListener(new LiveAudienceAuctionPigeonDetailFragment.IOnBidSuccessListener() {
                    @Override
                    public void bidSuccess() {
                        audienceGetLivingAuctionPigeon();
                    }
                });

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", auctionPigeon);
                bundle.putLong("long", liveId);
                bundle.putString("id", chatRoomId);
                dialogFragment.setArguments(bundle);

                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                dialogFragment.show(ft, "LiveAudienceAuctionPigeonDetailFragment");
            }
        });

        // Only the row's bid button is handled; it offers the pigeon's current buyerBidPrice, in
        // yuan, as the bid.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.bid: {//出价
                        showBidDialog(auctionPigeon.id, auctionPigeon.buyerBidPrice);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loads the room's auction list on an io thread and handles the reply on the main thread.
     * These handlers only dismiss the shared loading dialog and never show one themselves.
     */
    public void audienceGetLivingAuctionPigeon() {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        service.audienceGetLivingAuctionPigeon(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> bean) {
                        // On success the adapter gets the new list and the listener is told;
                        // otherwise the server's errorTip is toasted and the rows already shown
                        // stay as they are.
                        if ("success".equals(bean.getStatus())) {
                            auctionPigeonList = bean.value;
                            adapter.setNewData(auctionPigeonList);

                            // Setting the empty view again here means an empty reply always shows
                            // the notice, even after earlier loads had rows.
                            if (auctionPigeonList.isEmpty()) {
                                View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
                                TextView textView = emptyView.findViewById(R.id.text);
                                textView.setText("当前主播还未上架拍卖鸽～\n耐心等待或许会有惊喜哦！");

                                adapter.setEmptyView(emptyView);
                            }

                            if (getAuctionPigeonListListener != null) {
                                getAuctionPigeonListListener.getAuctionPigeonList(auctionPigeonList);
                            }
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), bean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Runs right after subscribing, without waiting for the list reply, so the detail sheet
        // reloads in parallel with the list.
        if (dialogFragment != null && !dialogFragment.isHidden()) {
            dialogFragment.getLiveAuctionPigeonDetail();
        }
    }

    /**
     * Asks the user to confirm a bid at the given yuan price; the request is only sent if they
     * press ok.
     */
    private void showBidDialog(long auctionPigeonId, long priceYuan) {
        View dialogView = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView tvContent = dialogView.findViewById(R.id.content);
        tvContent.setText("确定以" + priceYuan + "元出价本拍卖鸽？");

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before this dialog closes, and its own loading dialog then
                // appears in its place.
                doLiveAuctionPigeonPrice(auctionPigeonId, priceYuan);
                bidDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidDialog.dismiss();
            }
        });
        bidDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }

    private void doLiveAuctionPigeonPrice(long id, long priceYuan) {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        // 价格以分为单位提交
        bidDisposables.add(service.doLiveAuctionPigeonPrice(TaskManager.getInstance().getUserKey(), liveId, id, priceYuan * 100, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        StyledDialog.dismissLoading();
                    }
                })
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on subscription, before the request goes out, so the
                        // loading dialog covers the whole call.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在出价...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "出价失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        // A failed bid still reloads the list, so the rows show the server's
                        // current state rather than what the user last saw.
                        audienceGetLivingAuctionPigeon();
                    }

                    // "success" reloads the list, "toIdentify" opens the identification prompt,
                    // and "needPayMoney" opens the payment prompt. Any other status shows errorTip
                    // as a toast. A network error closes the loading dialog, shows a toast and
                    // reloads the list.
                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.getStatus())) {
                            audienceGetLivingAuctionPigeon();
                        } else if ("toIdentify".equals(bean.getStatus())) {//去鉴定
                            AuctionBidIdentify auctionBidIdentify = new AuctionBidIdentify();
                            //转成实体类
                            ReflectUtil.mapToObject((Map) bean.getValue(), auctionBidIdentify);
                            showIdentifyDialog(auctionBidIdentify);
                        } else if ("needPayMoney".equals(bean.getStatus())) {//需要挂单付款
                            showNeedPayDialog(bean);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), bean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Shows the server's errorTip with a button that opens MaijiaOrderActivity; cancel only closes
     * the prompt. The dialog is a local, so each prompt's buttons close their own instance.
     */
    private void showNeedPayDialog(BaseBean baseBean) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);

        TextView tvContent = v.findViewById(R.id.content);
        TextView tvOk = v.findViewById(R.id.ok);
        TextView tvCancel = v.findViewById(R.id.cancel);

        // Appending an empty string turns whatever getErrorTip returns into text for the label.
        tvContent.setText(baseBean.getErrorTip() + "");
        tvOk.setText("去付款");
        tvCancel.setText("取消");
        Dialog dialog = StyledDialog.buildCustom(getActivity(), v, Gravity.CENTER).show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(getActivity(), MaijiaOrderActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the server's mark text; confirming opens AuctionAuthenticationCashierActivity with
     * foundRecordId as "id" and memberDegree as "name". With touch-outside and back both disabled
     * below, only the two buttons can close it.
     */
    private void showIdentifyDialog(AuctionBidIdentify auctionBidIdentify) {
        View dialogView = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView tvContent = dialogView.findViewById(R.id.content);
        tvContent.setText(auctionBidIdentify.mark);

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuctionAuthenticationCashierActivity.class);
                intent.putExtra("id", auctionBidIdentify.foundRecordId);
                intent.putExtra("name", auctionBidIdentify.memberDegree);
                startActivity(intent);

                identifyDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identifyDialog.dismiss();
            }
        });
        identifyDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
        identifyDialog.setCanceledOnTouchOutside(false);  //点击外部不取消，默认为true
        identifyDialog.setCancelable(false);  //返回键不取消，默认为true
    }

    /**
     * Replaces any earlier listener; it must be set before a load finishes to hear about that
     * load.
     */
    public void setGetAuctionPigeonListListener(IOnGetAuctionPigeonListListener getAuctionPigeonListListener) {
        this.getAuctionPigeonListListener = getAuctionPigeonListListener;
    }

    /**
     * Receives the same list object the adapter now shows, once after each load whose status is
     * "success".
     */
    public interface IOnGetAuctionPigeonListListener {
        void getAuctionPigeonList(ArrayList<AuctionPigeon> auctionPigeonList);
    }
}
