/*
 * Shows a bottom sheet where the host of one live stream sees that stream's auction pigeons and
 * can add, pin, end or countdown-end them. Each server call goes through LiveService on an io
 * thread and is handled on the main thread. On a successful reply, auctionPigeonList is replaced,
 * pushed into the adapter and passed to the optional list listener. The list must be set through
 * setAuctionPigeonList before the dialog is built, because initAdapter reads it at once. The live
 * id and chat room id come from the arguments bundle, and row actions share the dialog and
 * countdownToken fields.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.authentication.DepositSellerActivity;
import com.belrorel.souge.ui.live.adapter.LiveHostAuctionPigeonItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the pigeon list and the current confirm dialog for one live stream, and refreshes the list
 * whenever it resumes.
 */
public class LiveHostAuctionPigeonListFragment extends DialogFragment {
    private RecyclerView mRecyclerView;
    private LiveHostAuctionPigeonItemAdapter adapter;
    /**
     * Read from the "long" argument; sent with every request and passed on to the detail and
     * add-pigeon sheets.
     */
    private long liveId;
    /**
     * Read from the "id" argument; sent with the pin, end and countdown requests but not with the
     * list refresh.
     */
    private String chatRoomId;
    /**
     * Replaced as a whole by each successful reply; the adapter and the listener receive this same
     * list object.
     */
    private ArrayList<AuctionPigeon> auctionPigeonList;
    /**
     * The confirm dialog currently open for a row action, or null; while it is non-null, row child
     * clicks are ignored, and each ok or cancel button sets it back to null.
     */
    private Dialog dialog;
    /**
     * Deposit prompt; it is kept in a field so that its own listener callbacks can dismiss it.
     */
    private Dialog memberDegreeDialog;
    /**
     * The last detail sheet opened from a row tap, or null until a row is tapped;
     * getLivingAuctionPigeon asks it to reload its detail.
     */
    private LiveHostAuctionPigeonDetailFragment dialogFragment;
    private IOnGetAuctionPigeonListListener getAuctionPigeonListListener;
    /**
     * When non-empty, the countdown ok button skips the token fetch and sends the countdown
     * request with this value directly.
     */
    private String countdownToken;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a full-width window anchored to the bottom; for example, on a 1920-pixel-tall
        // screen its height is (int)(1920 * 0.7) = 1344 pixels.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_live_host_auction_pigeon_list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(wl);
        dialog.getWindow().setAttributes(wl);
        // getArguments is used without a null check, so the fragment must be given a bundle before
        // it is shown.
        Bundle arguments = getArguments();
        liveId = arguments.getLong("long");
        chatRoomId = arguments.getString("id");
        mRecyclerView = dialog.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initAdapter needs both mRecyclerView and a non-null auctionPigeonList, so it runs after
        // the view lookup.
        initAdapter();
        dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button does not open the add sheet directly; it first checks login and
                // seller deposit status.
                checkMemberDegree();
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
     * Controls access to adding a pigeon. A user who is not logged in is sent to the login flow. A
     * logged-in user whose sellerDegree is empty or equals SELLER_DEPOSIT_PAY_NO gets a prompt
     * that can open DepositSellerActivity. Any other sellerDegree value opens the add sheet.
     */
    private void checkMemberDegree() {
        if (TaskManager.getInstance().isLogin()) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.sellerDegree)
                    || user.sellerDegree.equals("SELLER_DEPOSIT_PAY_NO")) {
                memberDegreeDialog = StyledDialog.buildMdAlert((Activity) TaskManager.getInstance().getCurrentContext(), "提示", "发布拍卖需先缴纳保证金哦！", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // The deposit screen is started from the current context held by
                        // TaskManager, not from this fragment's activity.
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), DepositSellerActivity.class);
                        memberDegreeDialog.dismiss();
                    }

                    @Override
                    public void onSecond() {
                        memberDegreeDialog.dismiss();
                    }
                }).show();
            } else {
                addAuctionPigeon();
            }
        } else {
            TaskManager.getInstance().login();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLivingAuctionPigeon();
    }

    /**
     * Creates the adapter on the list passed in and wires row taps to the detail sheet and row
     * buttons to the three confirm dialogs.
     */
    private void initAdapter() {
        adapter = new LiveHostAuctionPigeonItemAdapter(auctionPigeonList);
        mRecyclerView.setAdapter(adapter);
        // The empty view is added here only when the initial list is empty; getLivingAuctionPigeon
        // adds it again when a reply comes back empty.
        if (auctionPigeonList.isEmpty()) {
            View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
            TextView textView = inflate.findViewById(R.id.text);
            textView.setText("当前您未上架任何拍卖鸽~\n可点击临时添加展示您的爱鸽哦！");
            adapter.setEmptyView(inflate);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the detail sheet with the pigeon under "data" and the live id
                // under "long"; the sheet is kept so later refreshes can reload it.
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                dialogFragment = new LiveHostAuctionPigeonDetailFragment();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", auctionPigeon);
                mBundle.putLong("long", liveId);
                dialogFragment.setArguments(mBundle);
                FragmentTransaction mBeginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                dialogFragment.show(mBeginTransaction, "LiveHostAuctionPigeonDetailFragment");
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores child clicks while a confirm dialog is open, so a second dialog cannot
                // replace the shared field and leave the first one unreachable.
                if (dialog != null)
                    return;
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                // The bid button leads to the countdown flow, top to pinning and finish to ending;
                // any other child id does nothing.
                switch (view.getId()) {
                    case R.id.bid:
                        showCountdownDialog(auctionPigeon);
                        break;
                    case R.id.top:
                        showMakeTopDialog(auctionPigeon);
                        break;
                    case R.id.finish:
                        showEndBidDialog(auctionPigeon);
                        break;
                }
            }
        });
    }

    /**
     * Fetches the current list for liveId using the user key. On success it swaps the list into
     * the adapter, adds the empty view again if the list is empty, and notifies the listener. If
     * the status is not success, it shows the server's errorTip. A network error only dismisses
     * any loading dialog, with no toast.
     */
    public void getLivingAuctionPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLivingAuctionPigeon(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> moneyBaseBean) {
                        // With the literal first, a null status goes to the toast branch instead
                        // of failing the equals call.
                        if ("success".equals(moneyBaseBean.getStatus())) {
                            auctionPigeonList = moneyBaseBean.value;
                            adapter.setNewData(auctionPigeonList);
                            if (auctionPigeonList.isEmpty()) {
                                View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_page_center, null);
                                TextView textView = inflate.findViewById(R.id.text);
                                textView.setText("当前您未上架任何拍卖鸽~\n可点击临时添加展示您的爱鸽哦！");
                                adapter.setEmptyView(inflate);
                            }
                            if (getAuctionPigeonListListener != null)
                                getAuctionPigeonListListener.getAuctionPigeonList(auctionPigeonList);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), moneyBaseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    // This refresh shows no loading dialog, unlike the pin, end and countdown
                    // requests.
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
        // Runs right after subscribing rather than after the reply arrives, so the detail sheet
        // reloads alongside the list. It runs only once a row has been tapped and while that sheet
        // is not hidden.
        if (dialogFragment != null && !dialogFragment.isHidden())
            dialogFragment.getLiveAuctionPigeonDetail();
    }

    /**
     * Pins one pigeon in the live and chat room. The server replies with the full updated list,
     * which replaces the local one. A loading dialog opens in onStart and closes on error or
     * completion, and network failures show a generic retry toast.
     */
    private void updateAuctionPigeonToTop(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .updateAuctionPigeonToTop(TaskManager.getInstance().getUserKey(), liveId, auctionPigeon.id, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> moneyBaseBean) {
                        if (moneyBaseBean.getStatus().equals("success")) {
                            auctionPigeonList = moneyBaseBean.value;
                            adapter.setNewData(auctionPigeonList);
                            if (getAuctionPigeonListListener != null)
                                getAuctionPigeonListListener.getAuctionPigeonList(auctionPigeonList);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), moneyBaseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在置顶拍卖鸽...", true, false).show();
                    }
                });
    }

    /**
     * Ends the auction for one pigeon. Reply handling, the loading dialog and error toasts work
     * the same way as in the pin request, and the returned list replaces the local one.
     */
    private void updateAuctionPigeonToEnd(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .updateAuctionPigeonToEnd(TaskManager.getInstance().getUserKey(), liveId, auctionPigeon.id, chatRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> moneyBaseBean) {
                        if (moneyBaseBean.getStatus().equals("success")) {
                            auctionPigeonList = moneyBaseBean.value;
                            adapter.setNewData(auctionPigeonList);
                            if (getAuctionPigeonListListener != null)
                                getAuctionPigeonListListener.getAuctionPigeonList(auctionPigeonList);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), moneyBaseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在结拍拍卖鸽...", true, false).show();
                    }
                });
    }

    /**
     * First step of the countdown path when no token is cached. It fetches a token, stores it,
     * then immediately starts the countdown request with it. The loading dialog is dismissed as
     * soon as the reply arrives, so the countdown request can show its own.
     */
    private void getCountdownEndToken(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getCountdownEndToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> bean) {
                        StyledDialog.dismissLoading();
                        if (bean.getStatus().equals("success")) {
                            countdownToken = bean.value;
                            // countdownToken must be assigned before this call, because the
                            // countdown request reads the field rather than taking the token as a
                            // parameter.
                            updateAuctionPigeonToCountdownEnd(auctionPigeon);
                            // The token is only reused for 2 seconds, then a new one is fetched
                            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Runs on the main thread, the same thread on which the
                                    // countdown button checks countdownToken.
                                    countdownToken = null;
                                }
                            });
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), bean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在启动倒计时结拍...", true, false).show();
                    }
                });
    }

    /**
     * Starts the server-side countdown end for one pigeon and sends the cached countdownToken with
     * the live, pigeon and chat room ids. The reply replaces the list the same way as in the pin
     * request.
     */
    private void updateAuctionPigeonToCountdownEnd(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .updateAuctionPigeonToCountdownEnd(TaskManager.getInstance().getUserKey(), liveId, auctionPigeon.id, chatRoomId, countdownToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> moneyBaseBean) {
                        if (moneyBaseBean.getStatus().equals("success")) {
                            auctionPigeonList = moneyBaseBean.value;
                            adapter.setNewData(auctionPigeonList);
                            if (getAuctionPigeonListListener != null)
                                getAuctionPigeonListListener.getAuctionPigeonList(auctionPigeonList);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), moneyBaseBean.errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在启动倒计时结拍...", true, false).show();
                    }
                });
    }

    /**
     * Opens the add sheet. Its plain add callback reloads the whole list. Its pin callback sends
     * the new pigeon through the pin request, whose reply already carries the full list. The live
     * id is passed under "data" here, not under "long" as for the detail sheet.
     */
    private void addAuctionPigeon() {
        LiveLivingAddPigeonFragment liveLivingAddPigeonFragment = new LiveLivingAddPigeonFragment();
        liveLivingAddPigeonFragment.setOnAddPicClickListener(new LiveLivingAddPigeonFragment.IOnAddPigeonListener() {
            @Override
            public void addPigeon() {
                getLivingAuctionPigeon();
            }

            @Override
            public void addTopPigeon(AuctionPigeon auctionPigeon) {
                updateAuctionPigeonToTop(auctionPigeon);
            }
        });
        Bundle mBundle = new Bundle();
        mBundle.putLong("data", liveId);
        mBundle.putString("id", chatRoomId);
        liveLivingAddPigeonFragment.setArguments(mBundle);
        liveLivingAddPigeonFragment.show(getActivity().getSupportFragmentManager().beginTransaction(),"LiveLivingAddPigeonFragment");
    }

    /**
     * Returns the same list object the adapter shows, or whatever was last set before the first
     * load.
     */
    public List<AuctionPigeon> getAuctionPigeonList() {
        return auctionPigeonList;
    }

    /**
     * Must be called with a non-null list before the dialog is created, since initAdapter calls
     * isEmpty on it right away.
     */
    public void setAuctionPigeonList(ArrayList<AuctionPigeon> auctionPigeonList) {
        this.auctionPigeonList = auctionPigeonList;
    }

    /**
     * Optional; when set, it receives each list that a successful load, pin, end or countdown
     * reply installs.
     */
    public void setGetAuctionPigeonListListener(IOnGetAuctionPigeonListListener getAuctionPigeonListListener) {
        this.getAuctionPigeonListListener = getAuctionPigeonListListener;
    }

    /**
     * Lets the host screen mirror the list after each successful load or action.
     */
    public interface IOnGetAuctionPigeonListListener {
        void getAuctionPigeonList(ArrayList<AuctionPigeon> lists);
    }

    /**
     * Asks before ending one pigeon's auction. When bidTimes is 0, the text warns that nobody has
     * bid; any other value warns that the buyer will be asked to pay. The dialog cannot be
     * dismissed by an outside touch or by the back button, so only its two buttons clear the
     * shared dialog field.
     */
    private void showEndBidDialog(AuctionPigeon auctionPigeon) {
        View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView viewById = inflate.findViewById(R.id.content);
        if (auctionPigeon.bidTimes == 0) {
            viewById.setText("当前拍卖鸽无人出价，确定结拍本拍卖鸽吗？");
        } else {
            viewById.setText("结拍后会通知用户支付拍卖款，确定要结拍本拍卖鸽？");
        }
        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end request starts before this dialog closes; its loading dialog is separate
                // from this confirm dialog.
                updateAuctionPigeonToEnd(auctionPigeon);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Uses the same confirm pattern as the end dialog, but with fixed text, and ok sends the pin
     * request.
     */
    private void showMakeTopDialog(AuctionPigeon auctionPigeon) {
        View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView viewById = inflate.findViewById(R.id.content);
        viewById.setText("置顶后直播间的粉丝均可看到本拍卖鸽，确定置顶吗？");
        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAuctionPigeonToTop(auctionPigeon);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Confirms a 30-second countdown end. On ok, it reuses countdownToken when that is non-empty;
     * otherwise it fetches a token first. Either way, the countdown request runs with a token in
     * the field.
     */
    private void showCountdownDialog(AuctionPigeon auctionPigeon) {
        View inflate = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView viewById = inflate.findViewById(R.id.content);
        viewById.setText("该操作将启动系统30秒倒计时，如果倒计时期间有人出价倒计时终止，如果无人出价该拍卖将自动结拍，是否确认该操作？");
        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty covers both a null token after the two-second clear and an
                // empty string returned by the server.
                if (TextUtils.isEmpty(countdownToken))
                    getCountdownEndToken(auctionPigeon);
                else
                    updateAuctionPigeonToCountdownEnd(auctionPigeon);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.CENTER).show();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(wl);
        // Making the dialog non-cancelable means only its buttons reset the dialog field; a back
        // press would otherwise leave the field non-null and block every later row action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
}
