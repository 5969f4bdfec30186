/*
 * Shows a screen for upgrading or renewing a member's exhibition hall, chosen by the boolean
 * intent extra. On creation it fetches the plan comparison table, turns it into header, body and
 * footer grid rows, and only then fills in the header (avatar, name, level badge) and the list.
 * The bottom button either fetches the upgrade plans and opens a selection dialog whose choice is
 * sent as an upgrade order, or submits a renewal order directly. Both order paths open the cashier
 * with the returned order id. Each request is an RxJava chain that runs on the IO thread, delivers
 * on the main thread and is disposed when the activity is destroyed.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfoAndConfig;
import com.belrorel.souge.bean.exhibition.ExhibitionUpgradePlan;
import com.belrorel.souge.bean.exhibition.ExhibitionUpgradePlanGrid;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.DialogExhibitionHallPlanItemAdapter;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallPlanMultiAdapter;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExhibitionHallPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plan selection dialog; assigned in showPlanDialog after the dialog's button listener is set,
     * which works because that listener can only fire once the dialog is showing.
     */
    private Dialog dialog;
    ImageView headImage;
    ImageView levelImage;
    ImageView levelText;
    TextView nameView;
    TextView btn;
    RecyclerView recyclerView;
    private ExhibitionHallPlanMultiAdapter adapter;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    /**
     * Fixed in onCreate from the "boolean" extra and read by init, onClick, showPlanDialog and the
     * renewal callback to pick titles, labels and which order is submitted.
     */
    private boolean upgrade;  //true:升级  false：续费

    /**
     * Level index of the plan picked in the dialog, sent as the id of the upgrade order.
     */
    private int memberPhotoLevelType;

    /**
     * Service chat account, filled from the response each time the customer-service button
     * succeeds.
     */
    private Rongyun rongyun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_hall_plan);
        initView();
        setWhiteStatusBar();
        setBackListener();

        Intent intent = getIntent();
        // Expects an ExhibitionBaseInfo extra under "data"; init later reads its head image, name,
        // level and expiry, so it must be set before the network callback runs.
        exhibitionBaseInfo = (ExhibitionBaseInfo) intent.getExtras().get("data");
        // A missing extra defaults to true, so the screen opens in upgrade mode.
        upgrade = intent.getBooleanExtra("boolean", true);
        // The header and list stay empty until this request succeeds, because init is only called
        // from its success callback.
        getShowHallConfigList();
    }

    private void initView() {
        headImage = findViewById(R.id.head_image);
        levelImage = findViewById(R.id.level_img);
        levelText = findViewById(R.id.level);
        nameView = findViewById(R.id.name);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(this);
        findViewById(R.id.detail).setOnClickListener(this);
        findViewById(R.id.kefu).setOnClickListener(this);
    }

    /**
     * Runs only after the plan table arrives; it sets the mode-specific title and button text,
     * draws the header and binds the prepared grid rows.
     */
    private void init(List<ExhibitionUpgradePlanGrid> data) {
        if (upgrade) {
            setCustomTitle("展厅升级");
            btn.setText("升级展厅");
        } else {
            setCustomTitle("展厅续费");
            btn.setText("立即续费");
        }

        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop(); // 圆形
        GlideLoadUtils.getInstance().glideLoad(this, exhibitionBaseInfo.headImg, headImage, requestOptions);
        nameView.setText(exhibitionBaseInfo.name);
        // V0 hides the medal and shows the free label, V1 shows gold, V2 shows diamond; any other
        // level leaves the layout's default images.
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            levelImage.setVisibility(View.GONE);
            levelText.setImageResource(R.mipmap.ic_exhibition_level_text_free);
        }
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
            levelImage.setVisibility(View.VISIBLE);
            levelImage.setImageResource(R.mipmap.ic_exhibition_medal_level_gold);
            levelText.setImageResource(R.mipmap.ic_exhibition_level_text_gold);
        }
        if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
            levelImage.setVisibility(View.VISIBLE);
            levelImage.setImageResource(R.mipmap.ic_exhibition_medal_level_diamond);
            levelText.setImageResource(R.mipmap.ic_exhibition_level_text_diamond);
        }

        adapter = new ExhibitionHallPlanMultiAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In upgrade mode the plans are fetched first so the user can choose one; in renewal mode
        // the renewal order is created at once with no dialog.
        if (id == R.id.btn) {
            if (upgrade) {
                loadShowHallConfigList();
            } else {
                submitShowHallRenewalOrder();
            }
        }

        // Opens the plan description page in the in-app web view, passing the URL under "data" and
        // the page title under "title".
        if (id == R.id.detail) {
            Bundle bundle = new Bundle();
            bundle.putString("data", "http://m.app-host.example/wap/personal/loadShowHallMember.html");
            bundle.putString("title", "展厅套餐说明");
            ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
        }

        if (id == R.id.kefu) {
            getSystemRongYunAccount();
        }
    }

    /**
     * Builds the comparison table: show.get(0) holds the row titles and show.get(1), get(2),
     * get(3) hold the values for the three levels, read column by column.
     */
    private void getShowHallConfigList() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).getShowHallConfigList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionHallPlanInfoAndConfig>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionHallPlanInfoAndConfig> bean) {
                        if ("success".equals(bean.getStatus())) {
                            List<ExhibitionUpgradePlanGrid> data = new ArrayList<>();
                            // Header row of type 1 whose three columns carry the display names of
                            // levels V0, V1 and V2.
                            ExhibitionUpgradePlanGrid head = new ExhibitionUpgradePlanGrid();
                            head.type = 1;
                            head.title = "";
                            head.free = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0.getName();
                            head.senior = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1.getName();
                            head.gold = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2.getName();
                            data.add(head);

                            // One type-2 row per title; for example with three titles the list
                            // becomes header, three body rows, four entries in all.
                            for (int i = 0; i < bean.value.show.get(0).size(); i++) {
                                ExhibitionUpgradePlanGrid planGrid = new ExhibitionUpgradePlanGrid();
                                planGrid.type = 2;
                                planGrid.title = bean.value.show.get(0).get(i);
                                planGrid.free = bean.value.show.get(1).get(i);
                                planGrid.senior = bean.value.show.get(2).get(i);
                                planGrid.gold = bean.value.show.get(3).get(i);
                                data.add(planGrid);
                            }

                            // Retags the last entry as type 3; the list always holds at least the
                            // header, so with no titles the header itself becomes type 3.
                            data.get(data.size() - 1).type = 3;

                            init(data);
                        } else {
                            // A non-success status shows the server's error tip and leaves the
                            // screen unfilled.
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the upgrade plans for the current user key, shows a loading dialog while waiting and
     * opens the selection dialog on success.
     */
    private void loadShowHallConfigList() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).loadShowHallConfigList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionUpgradePlan>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is dismissed in onComplete or onError, so it stays up
                        // while onNext builds the plan dialog.
                        StyledDialog.buildLoading(ExhibitionHallPlanActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionUpgradePlan> bean) {
                        if ("success".equals(bean.getStatus())) {
                            // Passes -1 as the order id, because an upgrade order is only created
                            // after the user confirms a plan.
                            showPlanDialog(bean.value, -1);
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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
     * Creates an upgrade order for the chosen level index and, on success, sends its id to the
     * cashier tagged as an exhibition upgrade.
     */
    private void submitShowHallUpgradeOrder(int id) {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).submitShowHallUpgradeOrder(TaskManager.getInstance().getUserKey(),
                id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionHallPlanActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> bean) {
                        if ("success".equals(bean.getStatus())) {
                            Bundle bundle = new Bundle();
                            // The cashier receives the new order id under "id" and the goods type
                            // under "name"; this screen stays open behind it.
                            bundle.putLong("id", bean.value.id);
                            bundle.putSerializable("name", GoodType.exhibition_upgrade);
                            ActivityUtil.startActivity(ExhibitionHallPlanActivity.this, CashierActivity.class, bundle);
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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
     * Creates a renewal order for the current user key; onClick reaches this only in renewal mode.
     */
    private void submitShowHallRenewalOrder() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).submitShowHallRenewalOrder(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionHallPlanActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> bean) {
                        if ("success".equals(bean.getStatus())) {
                            if (!upgrade) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", bean.value.id);
                                bundle.putSerializable("name", GoodType.exhibition_renew);
                                ActivityUtil.startActivity(ExhibitionHallPlanActivity.this, CashierActivity.class, bundle);
                                // Unlike the upgrade path, the screen is closed once the cashier
                                // starts, so going back from payment skips it.
                                finish();
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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
     * Fetches the service chat account, registers it with ChatRoomKit and opens the chat with it.
     * A network error shows a network-error message.
     */
    private void getSystemRongYunAccount() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // Only a success status opens a chat; any other status is ignored without
                        // a message.
                        if (bean.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            // Copies the untyped response map into a fresh Rongyun, whose id,
                            // nickname and head image are registered with ChatRoomKit before the
                            // conversation starts.
                            ReflectUtil.mapToObject((Map) bean.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                            ChatRoomKit.startConversation(ExhibitionHallPlanActivity.this, rongyun.eUserId, rongyun.nickName);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects a non-empty plan list: the first plan is marked selected before the views are built,
     * so it is highlighted when the dialog opens.
     */
    private void showPlanDialog(ExhibitionUpgradePlan bean, long id) {
        bean.showHallConfigList.get(0).selected = true;
        View v = getLayoutInflater().inflate(R.layout.dialog_exhibition_plan, null);
        TextView title = v.findViewById(R.id.title);
        TextView content = v.findViewById(R.id.content);
        TextView tips = v.findViewById(R.id.tips);
        if (upgrade) {
            // In upgrade mode the default choice is the first plan's level index, which is what
            // gets ordered if the user confirms without tapping a row.
            memberPhotoLevelType = bean.showHallConfigList.get(0).memberPhotoLevelEnum.getIndex();  //默认选中展厅套餐列表中的第一个
            title.setText("升级展厅");
            content.setVisibility(View.GONE);
        } else {
            title.setText("展厅续费");
            // Renewal mode shows the current expiry date, formatted from
            // exhibitionBaseInfo.expiredTime as year-month-day.
            content.setText("当前剩余有效期至：" + TimeUtils.millis2String(exhibitionBaseInfo.expiredTime, "yyyy-MM-dd"));
            content.setVisibility(View.VISIBLE);
        }

        tips.setText(bean.upgradeMessageStr);
        // The tip line is hidden when the server sends an empty message, and the adapter is told
        // to show original values in that case.
        tips.setVisibility(TextUtils.isEmpty(bean.upgradeMessageStr) ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DialogExhibitionHallPlanItemAdapter adapter = new DialogExhibitionHallPlanItemAdapter(bean.showHallConfigList, upgrade);
        adapter.setShowOriginal(TextUtils.isEmpty(bean.upgradeMessageStr));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Single selection: every plan is cleared, the tapped one is marked, its level
                // index is saved, and the whole list is redrawn.
                ExhibitionHallPlanInfo info = (ExhibitionHallPlanInfo) baseQuickAdapter.getData().get(position);
                for (ExhibitionHallPlanInfo item : bean.showHallConfigList) {
                    item.selected = false;
                }
                info.selected = true;
                memberPhotoLevelType = info.memberPhotoLevelEnum.getIndex();
                baseQuickAdapter.notifyDataSetChanged();
            }
        });

        v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the plan dialog before the order request opens its own loading dialog.
                dialog.dismiss();
                if (upgrade) {
                    // Records an analytics event for the confirmation before placing the order.
                    MobclickAgent.onEvent(ExhibitionHallPlanActivity.this, "me_base_showbackstage_upgrade_determine");
                    submitShowHallUpgradeOrder(memberPhotoLevelType);
                } else {
                    MobclickAgent.onEvent(ExhibitionHallPlanActivity.this, "me_base_showbackstage_renew_determine");
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", id);
                    bundle.putSerializable("name", GoodType.exhibition_renew);
                    ActivityUtil.startActivity(ExhibitionHallPlanActivity.this, CashierActivity.class, bundle);
                }
            }
        });
        // Built centered from the inflated view; a touch outside closes it without ordering.
        dialog = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
