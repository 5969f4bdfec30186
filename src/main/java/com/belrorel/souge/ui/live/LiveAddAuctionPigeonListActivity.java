/*
 * Shows the user's draft list of auction pigeons for a live session, lets them reorder or delete
 * entries, and saves the order to the server before moving on or leaving. On every resume, the
 * server's draft list is fetched and merged into the local list. After each change, setIds
 * rebuilds the ids string, and that comma-joined string is what sortLiveAuctionPigeonList sends.
 * The back button and the next-step button both go through backOrNextStep(boolean), which records
 * the intended direction in the back field. After the save request, the no-argument backOrNextStep
 * reads that field to either finish or open the next screen.
 */
package com.belrorel.souge.ui.live;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveAddAuctionPigeonListItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.view.impl.auction.AuctionPigeonDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveAddAuctionPigeonListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView nextStep;
    private TextView tips;

    /**
     * Local working copy in display order; swaps and removals happen here and are then pushed to
     * the adapter with setNewData. The first successful fetch replaces it wholesale if it is still
     * empty.
     */
    private ArrayList<AuctionPigeon> list = new ArrayList<>();
    private LiveAddAuctionPigeonListItemAdapter adapter;
    /**
     * Comma-joined pigeon ids in list order; for example, ids 7, 3, 9 give "7,3,9". It is rebuilt
     * by setIds and used both to skip already-known pigeons on refetch and as the order payload
     * for the sort request.
     */
    private String ids = "";

    private Dialog deleteDialog;
    private Dialog backDialog;

    /**
     * Direction chosen by the last backOrNextStep(boolean) call: true means leave after saving,
     * false means continue to the next creation step. It must be set before
     * sortLiveAuctionPigeonList runs, because that method's callbacks read it.
     */
    private boolean back = false;

    /**
     * Holds only the list-fetch subscription, which is disposed with the activity; the delete,
     * sort and percent requests are subscribed directly.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_live_add_auction_pigeon_list);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("拍卖鸽添加");
        // init must run before initAdapter, which sets the adapter on mRecyclerView, and addFooter
        // needs that adapter; reordering these calls would touch null fields.
        init();
        initAdapter();
        addFooter();
        // The tip text is loaded once per creation, while the list is refetched in every onResume,
        // so pigeons added from the footer's screen appear on return.
        getLiveAuctionPigeonPercent();
    }

    @Override
    public void onBackBtnClick() {
        // Toolbar back does not finish directly; with a non-empty list it first asks for
        // confirmation and saves the order.
        backOrNextStep(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLiveList();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * The adapter starts with an empty list and gets real data from the first fetch; tapping a row
     * opens its detail screen, and the child buttons delete, move up or move down.
     */
    private void initAdapter() {
        adapter = new LiveAddAuctionPigeonListItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(LiveAddAuctionPigeonListActivity.this, AuctionPigeonDetailActivity.class, auctionPigeon);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                    showDeleteDialog(auctionPigeon);
                }
                if (view.getId() == R.id.up) {
                    // Moving up is refused for a single entry or for the top row; otherwise,
                    // position 2 for example swaps with 1, and the whole list is re-submitted to
                    // redraw.
                    if(list.size() == 1){
                        showToast("上移的拍卖鸽已经排在第一位了");
                        return;
                    }
                    if(position == 0){
                        showToast("上移的拍卖鸽已经排在第一位了");
                        return;
                    }
                    Collections.swap(list, position, position-1);
                    adapter.setNewData(list);
                }
                if (view.getId() == R.id.down) {
                    if(list.size() == 1){
                        showToast("下移的拍卖鸽已经排在最后一位了");
                        return;
                    }
                    // Same guard at the bottom: position list.size()-1 is the last row, so with
                    // three items position 2 cannot move down.
                    if(position == list.size()-1){
                        showToast("下移的拍卖鸽已经排在最后一位了");
                        return;
                    }
                    Collections.swap(list, position, position+1);
                    adapter.setNewData(list);
                }
                // Runs after every child click so ids follows the new order; a delete tap leaves
                // the list unchanged here, because removal waits for the server to confirm.
                setIds(list);
            }
        });
    }

    private void init() {
        nextStep = (TextView) findViewById(R.id.ok);
        tips = findViewById(R.id.tips);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrNextStep(false);
            }
        });
    }

    /**
     * 添加了页脚
     */
    private void addFooter() {
        // Inflated against the RecyclerView's parent for layout params but not attached, then
        // added as the adapter footer so it stays after the last row.
        View view = getLayoutInflater().inflate(R.layout.footer_live_add_auction_pigeon_list_multi_add, (ViewGroup) mRecyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen that adds pigeons; new entries reach this list through the
                // fetch in onResume.
                ActivityUtil.startActivity(LiveAddAuctionPigeonListActivity.this, LiveAddAuctionPigeonActivity.class);
            }
        });
        adapter.addFooterView(view);
    }


    private void getLiveList() {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveTempAuctionPigeonList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<AuctionPigeon>> arrayListBaseBean) {
                        if (arrayListBaseBean.status.equals("success")) {
                            // An empty local list simply adopts the server list. Otherwise only
                            // pigeons whose id is not already in ids are appended, so the local
                            // ordering survives a refresh. For example, with ids "4,2" and a
                            // server list of 2, 4, 5, only 5 is added, giving 4, 2, 5.
                            if(list.isEmpty()){
                                list = arrayListBaseBean.getValue();
                            }else{
                                for (AuctionPigeon auctionPigeon : arrayListBaseBean.getValue()){
                                    if(Arrays.asList(ids.split(",")).contains(String.valueOf(auctionPigeon.id))){
                                        continue;
                                    }else{
                                        list.add(auctionPigeon);
                                    }
                                }
                            }
                            setIds(list);
                            adapter.setNewData(list);
                        } else {
                            showToast(arrayListBaseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    /**
     * Deletes one pigeon on the server after the dialog confirms. The server's message is toasted
     * whatever the status, and only on success is the pigeon removed locally and ids rebuilt.
     */
    private void deleteLiveAuctionPigeon(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .deleteLiveAuctionPigeon(TaskManager.getInstance().getUserKey(), auctionPigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LiveAddAuctionPigeonListActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        showToast(stringBaseBean.getValue());
                        if (stringBaseBean.getStatus().equals("success")) {
                            list.remove(auctionPigeon);
                            setIds(list);
                            adapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Sends ids as the saved order, so callers refresh ids first. On success, navigation follows
     * the back field. A non-success status only shows the error tip and stays on this screen. A
     * network error shows the error and still navigates.
     */
    private void sortLiveAuctionPigeonList() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .sortLiveAuctionPigeonList(TaskManager.getInstance().getUserKey(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LiveAddAuctionPigeonListActivity.this, "正在保存...", true, false).show();
                    }

                    // Navigation happens once the server confirms the save.
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.status)) {
                            StyledDialog.dismissLoading();
                            backOrNextStep();
                        } else {
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        backOrNextStep();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Fills tips with text from the server; a non-success status only toasts and leaves the
     * layout's text in place.
     */
    private void getLiveAuctionPigeonPercent() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveAuctionPigeonPercent(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if ("success".equals(stringBaseBean.status)){
                            tips.setText(stringBaseBean.getValue());
                        }else{
                            showToast(stringBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Four cases from list emptiness and direction. Non-empty and back asks via showBackDialog
     * before saving, and non-empty and forward saves at once. Empty and back finishes without
     * saving, and empty and forward shows a toast to add pigeons first. setIds is refreshed before
     * any save so the request carries the current order.
     */
    private void backOrNextStep(boolean b) {
        back = b;
        if(!list.isEmpty() && back){
            setIds(list);
            showBackDialog();
        }else if(!list.isEmpty() && !back){
            setIds(list);
            sortLiveAuctionPigeonList();
        }else if(list.isEmpty() && back){
            finish();
        }else if(list.isEmpty() && !back){
            showToast("请添加直播拍卖鸽");
        }
    }

    /**
     * Called after the save attempt. With back set, it finishes. Otherwise it opens
     * LiveWeatherAdvanceActivity for a user whose liveIdentifyEnum equals the famous value, and
     * LiveCreateImmediatelyFirstStepActivity for everyone else, including when no user is stored.
     */
    private void backOrNextStep() {
        if(back){
            finish();
        }else{
            if(TaskManager.getInstance().getUser() != null && "LIVE_IDENTIFY_USER_FAMOUS".equals(TaskManager.getInstance().getUser().liveIdentifyEnum)){
                ActivityUtil.startActivity(this,LiveWeatherAdvanceActivity.class);
            }else{
                ActivityUtil.startActivity(this,LiveCreateImmediatelyFirstStepActivity.class);
            }
        }
    }

    /**
     * Rebuilds ids from scratch, skipping any id already written. For ids 5, 8, 3 it builds "5,"
     * then "5,8," then "5,8,3", leaving out the comma after the last index. The lookup splits the
     * partial string on commas each time, so matching is by whole id: with "15," written, 5 is not
     * treated as present.
     */
    private void setIds(List<AuctionPigeon> list) {
        ids = "";
        for(int i = 0;i<list.size();i++){
            if(Arrays.asList(ids.split(",")).contains(String.valueOf(list.get(i).id))){
                continue;
            }else{
                ids += list.get(i).id;
                if(i != list.size()-1){
                    ids += ",";
                }
            }
        }
    }


    /**
     * Builds a two-button confirmation: OK closes it and starts the delete, and cancel just closes
     * it. The shown dialog is kept in deleteDialog so the listeners can dismiss it, which works
     * because clicks only arrive after that assignment.
     */
    private void showDeleteDialog(AuctionPigeon auctionPigeon) {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_with_title, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        title.setText("温馨提示");
        content.setText("确定删除该拍卖鸽吗？");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteLiveAuctionPigeon(auctionPigeon);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = StyledDialog.buildCustom(LiveAddAuctionPigeonListActivity.this, view, Gravity.CENTER).show();
    }

    /**
     * Single-button notice that leaving saves the draft. Its OK runs the same save as the
     * next-step path, and since back is true, the save's callback then finishes the activity.
     */
    private void showBackDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_with_title, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        title.setText("温馨提示");
        content.setText("退出后将自动保存本次编辑草稿下次可近来继续编辑");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                sortLiveAuctionPigeonList();
            }
        });
        backDialog = StyledDialog.buildCustom(LiveAddAuctionPigeonListActivity.this, view, Gravity.CENTER).show();
    }
}
