/*
 * Shows a paged two-column grid of the pigeons in one exhibition-hall directory, and lets the
 * hall's owner publish new pieces and reorder existing ones. The directory and the hall info
 * arrive as intent extras. Pull-to-refresh, load-more and the paging request share pageIndex and
 * pageBeforeRefresh, and each response is checked against the page it asked for. EventBus add and
 * delete events keep the grid in step with other screens. Publishing and reordering first check
 * the hall's forbid flag, member status, quota and media permissions, each failure opening its own
 * dialog, and the forbidden dialog can open a support chat with an account fetched once and then
 * cached.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionPigeonAddSuccess;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallExhibitItemAdapter;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more and click listener, so onRefresh, onLoadMoreRequested and
 * onClick are the entry points the views call back into.
 */
public class ExhibitionManageEListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ExhibitionHallExhibitItemAdapter adapter;
    /**
     * Zero-based page of the latest request: load-more raises it, refresh resets it to 0, and a
     * failed request steps it back so the same page is asked for again.
     */
    private int pageIndex = 0;
    /**
     * Page held before the last refresh, put back when the refresh reply has a non-success status.
     * Example: at page 3 a refresh sets pageIndex to 0, and a non-success reply restores 3.
     */
    private int pageBeforeRefresh = 0;
    /**
     * Top banner shown while the system permission request is open; set to null once dismissed, so
     * a second dismiss does nothing.
     */
    private Dialog permissionTopDialog;
    private Dialog permissionTipsDialog;
    /**
     * Settings hint shown when permission is denied for good; kept so showDialog can tell whether
     * it is already showing.
     */
    private Dialog dialog;
    /**
     * Most recent rank dialog; setShowHallPigeonSort dismisses it through this field on success.
     */
    private Dialog rankDialog;
    private Dialog fullDialog;
    private Dialog expireDialog;
    private Dialog forbiddenDialog;
    private ExhibitionDir exhibitionDir;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Support chat account, null until getSystemRongYunAccount succeeds, then reused for later
     * taps.
     */
    private Rongyun rongyun;
    /**
     * Publish button, made visible only when isSelf holds for the hall's uid; onResume sets its
     * visibility.
     */
    View publishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_manage_e_list);
        initView();
        // Registered here and unregistered in onDestroy, so add and delete events are handled only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setWhiteStatusBar();
        // The extras are read before init, because init and onResume use exhibitionBaseInfo.uid
        // and every list request uses exhibitionDir.id.
        exhibitionDir = (ExhibitionDir) getIntent().getExtras().get("data");

        exhibitionBaseInfo = (ExhibitionBaseInfo) getIntent().getExtras().get("info");
        init();
        // The first load runs with pageIndex 0, so its reply replaces the grid's data.
        loadShowHallDirectoryPigeonPage();
    }

    private void initView() {
        publishBtn=findViewById(R.id.publish);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, unlike the adapter flags, which init computes once.
        if(TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid)){
            publishBtn.setVisibility(View.VISIBLE);
        }else {
            publishBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess event) {
        // Removes the first item whose id matches the deleted pigeon and stops; if none matches,
        // the grid is left unchanged.
        for (int i=0;i<adapter.getData().size();i++){
            if(adapter.getData().get(i).id==event.pigeon.id){
                adapter.remove(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPigeonAddSuccess(EventExhibitionPigeonAddSuccess event) {
        // Reloads from page 0 instead of inserting the new piece locally, so it appears in the
        // order the server returns.
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        boolean isSelf = TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid);
        // isSelf is computed once here and passed twice to the adapter.
        adapter = new ExhibitionHallExhibitItemAdapter(new ArrayList<>(), isSelf, isSelf);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires when the user scrolls to within five items of the end of the list.
        adapter.setPreLoadNumber(5);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        View emptyView1 = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView tip1 = (TextView) emptyView1.findViewById(R.id.text);
        tip1.setText("没有相关内容哦");
        // The adapter shows this view whenever its data is empty, for example after adapter.clear
        // on an empty or failed first page.
        adapter.setEmptyView(emptyView1);

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon item = (Pigeon) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                // The detail screen gets the tapped pigeon under data and the hall info under
                // info.
                bundle.putSerializable("info", exhibitionBaseInfo);

                ActivityUtil.startActivity(ExhibitionManageEListActivity.this,
                        ExhibitionDetailActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Pigeon pigeon = (Pigeon) adapter.getData().get(position);

                // Only the setting child view reacts. The checks run in the order forbidden,
                // expired, then the rank dialog, so a forbidden hall shows its message even if it
                // has also expired.
                if (view.getId() == R.id.setting) {
                    if (exhibitionBaseInfo.forbidStatus){
                        showForbiddenDialog();
                    }else if (exhibitionBaseInfo.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                        showExpireDialog();
                    } else {
                        showSettingRankDialog(pigeon);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are tested with separate ifs, but a view has a single id, so at most one branch
        // runs.
        int id = v.getId();
        if (id == R.id.back) {
            onBackBtnClick();
        }
        if (id == R.id.search) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_exhibitmanage_details_search");

            // The search screen receives only the directory.
            ActivityUtil.startActivity(this, ExhibitionHallSearchPigeonActivity.class, exhibitionDir);
        }
        if (id == R.id.publish) {
            MobclickAgent.onEvent(this, "me_base_showbackstage_exhibitmanage_details_release");
            if (exhibitionBaseInfo.forbidStatus){
                showForbiddenDialog();
                return;
            }
            // Publishing is blocked once usedShowNum reaches totalShowNum.
            if (exhibitionBaseInfo.usedShowNum>=exhibitionBaseInfo.totalShowNum){
                // Example: with usedShowNum 10 and totalShowNum 10 the full dialog opens here, and
                // no permission is asked for.
                showFullDialog();
                return;
            }
            // Every one of these media-read permissions must already be granted; otherwise the
            // tips dialog opens, and publishing waits for the result of the request.
            String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};

            if (!XXPermissions.isGranted(this, permissions)) {
                showPermissionsDialog(permissions);
                return;
            }
            Bundle bundle = new Bundle();
            // The publish screen gets the hall info under data and the directory under info, the
            // reverse of the keys the detail screen receives.
            bundle.putSerializable("data", exhibitionBaseInfo);
            bundle.putSerializable("info", exhibitionDir);
            ActivityUtil.startActivity(this, ExhibitionPublishActivity.class, bundle);
        }
    }

    /**
     * Two-step permission flow: a centred tips dialog explains the reason, and its button starts
     * the real request while a top banner repeats that reason. Inside onGranted and onDenied, the
     * permissions parameter is shadowed by the list the callback receives.
     */
    private void showPermissionsDialog(String[] permissions) {
        View layout = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = layout.findViewById(R.id.text);
        text.setText("发布需要您允许存储权限，以方便您选取照片！");
        View btnView = layout.findViewById(R.id.btn);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is shown before the system prompt, so the reason stays visible while
                // the prompt is up; both callbacks end by calling permissionTopDialogDismiss.
                showTopPermissionDialog("发布需要您允许存储权限，以方便您选取照片！");

                XXPermissions.with(ExhibitionManageEListActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted;
                                // publishing then opens straight away, without another tap.
                                if (all) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", exhibitionBaseInfo);
                                    bundle.putSerializable("info", exhibitionDir);
                                    ActivityUtil.startActivity(ExhibitionManageEListActivity.this, ExhibitionPublishActivity.class, bundle);

                                } else {
                                    showToast("发布需要您允许存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never means the prompt can no longer be shown, so only system
                                // settings can grant the permission, which is what showDialog
                                // tells the user.
                                if (never) {
                                    showDialog();
                                } else {
                                    showToast("发布需要您允许存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }
                        });
                // The tips dialog closes as soon as the request starts; the result arrives later
                // through the callback.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
    }

    private void showDialog() {
        // Returns early so repeated permanent denials don't stack a second copy of the dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_popularize, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView content = (TextView) layout.findViewById(R.id.content);
        Button ok = (Button) layout.findViewById(R.id.ok);

        title.setText("提示");
        content.setText("发布展品需先获取手机存储相应权限,您需要到系统设置里打开");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stored in dialog so the ok button and the next call can reach it.
        dialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
    }


    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Scrolls to the top, since the reply for page 0 replaces the whole list.
        mRecyclerView.scrollToPosition(0);
        // Saved so a non-success reply can put the previous page back.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads, so a refresh can't reset pageIndex
        // mid-request; onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // Example: after pages 0 and 1 are shown, pageIndex becomes 2 and page 2 is requested.
        pageIndex++;
        loadShowHallDirectoryPigeonPage();
    }

    /**
     * 展馆展品
     */
    private void loadShowHallDirectoryPigeonPage() {

        // pageIndex is zero-based: 0 is the first page, and each load-more asks for the next. The
        // call is bound to DESTROY, so a late response never reaches views of a destroyed
        // activity. A response whose page no longer matches pageIndex (page 0 reloaded meanwhile)
        // is ignored.
        final int page = pageIndex;
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).loadShowHallDirectoryPigeonPage(exhibitionDir.id, null, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<Pigeon>>>() {
                    @Override
                    public void onNext(BaseBean<NewPage<Pigeon>> listBaseBean) {
                        if (page != pageIndex) {
                            return;
                        }

                        if ("success".equals(listBaseBean.status)) {
                            // An empty list ends paging: the footer is hidden, and on page 0 the
                            // grid is also cleared so the empty view shows.
                            if (listBaseBean.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);//true隐藏，false显示
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            // Page 0 replaces the data and any later page is appended. Example: 20
                            // items on page 0 followed by 20 on page 1 leaves 40 items in the
                            // grid.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(listBaseBean.getValue().getList());
                            } else {
                                adapter.addData(listBaseBean.getValue().getList());
                            }


                        } else {
                            // A non-success status toasts and lets the footer offer a retry of the
                            // same page; onComplete still stops the refresh spinner.
                            showToast(listBaseBean.errorTip);
                            // Example: a failed load of page 2 sets pageIndex back to 1, so the
                            // next load-more asks for page 2 again; a failed refresh restores the
                            // page saved in pageBeforeRefresh.
                            if (pageIndex > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            // Load-more is switched back on here, since onRefresh switched it off.
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page != pageIndex) {
                            return;
                        }
                        // After onError no onComplete follows, so the swipe layout is reset here.
                        // A failed first page empties the grid, while a later page keeps what is
                        // shown and steps pageIndex back so a retry asks for the same page.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        if (page != pageIndex) {
                            return;
                        }
                        // Stops the refresh spinner and re-enables pulling after load-more
                        // disabled it.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Sends the new rank for one pigeon together with the user key, under a loading dialog that
     * onStart shows and onComplete or onError closes.
     */
    private void setShowHallPigeonSort(long pigeonId, int rank) {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).setShowHallPigeonSort(TaskManager.getInstance().getUserKey(), pigeonId, rank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.status)) {
                            // On success the rank dialog closes and the list reloads from page 0
                            // to show the new order; on a non-success status the dialog stays open
                            // with its input for another try.
                            rankDialog.dismiss();
                            onRefresh();
                        } else {
                            showToast(bean.errorTip);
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

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionManageEListActivity.this, "正在设置信鸽顺序..", true, false).show();
                    }
                });
    }

    private void showSettingRankDialog(Pigeon pigeon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_exhibition_setting_order_by_num, null);

        EditText content = layout.findViewById(R.id.content);
        // Input is capped at nine characters, so any all-digit entry (999999999 at most) fits in
        // an int for Integer.parseInt.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

        // The field is prefilled with the pigeon's current rank.
        content.setText(String.valueOf(pigeon.rank));

        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
            }
        });

        layout.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rank = content.getText().toString().trim();
                // Blank or whitespace-only input is turned away with a toast before any request is
                // sent.
                if (TextUtils.isEmpty(rank)) {
                    showToast("请输入排序数字");
                } else {
                    setShowHallPigeonSort(pigeon.id, Integer.parseInt(rank));
                }
            }
        });
        // Each call builds a new dialog and replaces rankDialog, so the success path closes the
        // one the user just used.
        rankDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
        rankDialog.setCanceledOnTouchOutside(true);
    }

    private void showFullDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);

        // The same two-button layout is used by the expire and forbidden dialogs, with different
        // texts.
        View layout = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content=layout.findViewById(R.id.content);
        content.setText("展品数量已达到上限，升级展厅可获得更多权限");
        TextView ok=layout.findViewById(R.id.ok);
        ok.setText("去升级");

        TextView cancel=layout.findViewById(R.id.cancel);
        cancel.setText("不了，谢谢");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",exhibitionBaseInfo);
                // The plan screen gets the hall info and a true flag here, while the expire dialog
                // passes false.
                bundle.putBoolean("boolean",true);
                ActivityUtil.startActivity(ExhibitionManageEListActivity.this,ExhibitionHallPlanActivity.class,bundle);
                fullDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });
        fullDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
    }

    private void showExpireDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);

        View layout = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content=layout.findViewById(R.id.content);
        content.setText("展厅已过期，将影响您正常使用，建议您赶紧续费哦~");
        TextView ok=layout.findViewById(R.id.ok);
        ok.setText("去续费");

        TextView cancel=layout.findViewById(R.id.cancel);
        cancel.setText("取消");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the plan screen starts, whereas the full dialog dismisses after
                // starting it.
                expireDialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",exhibitionBaseInfo);
                bundle.putBoolean("boolean",false);
                ActivityUtil.startActivity(ExhibitionManageEListActivity.this,ExhibitionHallPlanActivity.class,bundle);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDialog.dismiss();
            }
        });
        expireDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
    }

    private void showForbiddenDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View layout = inflater.inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = layout.findViewById(R.id.content);
        // The message text comes from the hall's forbidMsg.
        content.setText(exhibitionBaseInfo.forbidMsg);
        TextView ok = layout.findViewById(R.id.ok);
        ok.setText("联系客服");

        TextView cancel = layout.findViewById(R.id.cancel);
        cancel.setText("取消");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached account, a tap fetches it and the conversation opens once
                // rongyun has been stored.
                if (rongyun == null) {
                    getSystemRongYunAccount();
                } else {
                    ChatRoomKit.startConversation(ExhibitionManageEListActivity.this, rongyun.eUserId, rongyun.nickName);
                }

                // Dismissed on both paths; while the account is still being fetched, the chat
                // opens later from the request callback.
                forbiddenDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenDialog.dismiss();
            }
        });
        forbiddenDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
    }

    private void getSystemRongYunAccount() {
        // Bound to DESTROY, so no chat opens after the screen is gone. On success it caches
        // rongyun, registers its user info with ChatRoomKit and opens the chat. Any other outcome
        // leaves rongyun null, so the next tap fetches again.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a success status stores an account: the value is cast to a Map and
                        // passed to ReflectUtil.mapToObject together with a new Rongyun.
                        if (baseBean.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), rongyun);
                            // The id, nickname and head image are set on ChatRoomKit before the
                            // conversation is started.
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                            ChatRoomKit.startConversation(ExhibitionManageEListActivity.this, rongyun.eUserId, rongyun.nickName);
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

    private void showTopPermissionDialog(String content) {
        // The banner sits at the top of the screen and is built on TaskManager's current context
        // rather than on this activity. Back or a touch outside cancels it, and its text is set on
        // the inflated layout after show.
        View layout = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);

        permissionTopDialog = StyledDialog.buildCustom(
                TaskManager.getInstance().getCurrentContext(),
                layout,
                Gravity.TOP,1.0).show();

        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentView = layout.findViewById(R.id.content);
        contentView.setText(content);
    }

    private void permissionTopDialogDismiss() {
        // Clears the field after dismissing, so a later call from another callback path does
        // nothing.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
