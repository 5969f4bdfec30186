/*
 * Shows the signed-in user's membership status for the game-live service and lets them pick a plan
 * and order it. onCreate fills the name and avatar once and attaches the plan adapter. Each
 * onResume runs a chain: getUserInfo syncs the stored user's membership flag and end date, then
 * getServerCurrentTime fetches server time, and setView compares the end date with it. setView
 * picks one of three layouts: active, expired or never joined. The last two load plans through
 * memberConfig, which preselects the default plan. The button orders the plan held in
 * selectedGameLiveMemberConfig and opens the cashier with the returned record id.
 */
package com.belrorel.souge.ui.gameLive;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrorel.souge.bean.gameLive.GameLiveMemberConfig;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveMemberConfigItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事会员开通页面
 */
public class GameLiveMemberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView headView;
    private TextView name;
    private TextView status;
    private RecyclerView recycler;
    /**
     * Holds the plan area; hidden only while membership is active.
     */
    private FrameLayout container;
    private TextView btn;
    private TextView money;
    private TextView original;
    private TextView year;
    private LinearLayout vipBg;
    private LinearLayout configContainer;

    /**
     * Starts empty and is replaced by the server list in memberConfig; that same list object is
     * then handed to the adapter.
     */
    private List<GameLiveMemberConfig> configList = new ArrayList<>();
    private GameLiveMemberConfigItemAdapter adapter;
    /**
     * Stays null until a default plan arrives or the user taps one; onClick refuses to order while
     * it is null, and setSelectedView dereferences it, so it must be set before that call.
     */
    private GameLiveMemberConfig selectedGameLiveMemberConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live_member);
        setStatusBarBgColor("#474747");
        initView();

        // The header is filled once from the cached user; later membership changes only affect the
        // status line and colours set in setView.
        User user = TaskManager.getInstance().getUser();
        name.setText(user.nickName);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), user.headImg, headView, options);
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the cashier shows the new membership
        // state without restarting the screen.
        getUserInfo();
    }

    private void initView() {
        back = findViewById(R.id.back);
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        status = findViewById(R.id.status);
        recycler = findViewById(R.id.recycler);
        container = findViewById(R.id.container);
        btn = findViewById(R.id.btn);
        money = findViewById(R.id.money);
        original = findViewById(R.id.original);
        year = findViewById(R.id.year);
        vipBg = findViewById(R.id.vip_bg);
        configContainer = findViewById(R.id.config_container);
        // Plans scroll sideways in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(linearLayoutManager);

        back.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * 是否显示到期会员配置窗
     *
     * @param nowTime
     */
    private void setView(long nowTime) {
        // nowTime is the server clock in milliseconds, and the stored user was just refreshed by
        // getUserInfo. The membership counts as active only when the flag is set and the end date
        // is strictly later than nowTime. For example, an end date 1000 ms after nowTime is
        // active, while an end date equal to nowTime falls into the expired branch.
        User user = TaskManager.getInstance().getUser();
        if (user.appointMember) {
            //是会员
            if (user.appointMemberEndDate > nowTime) {
                //没过期
                setMemberView(user.appointMemberEndDate);
                // An active member sees no plans or order button, so no config request is made in
                // this branch.
                container.setVisibility(View.GONE);
                configContainer.setVisibility(View.GONE);

                name.setTextColor(Color.parseColor("#8C5D1B"));
                status.setTextColor(Color.parseColor("#C28939"));
                vipBg.setBackgroundResource(R.mipmap.bg_game_live_member_vip);

            } else {
                //会员到期
                setMemberExpireView();
                //弹框提示，续费
                showExpireDialog();
                // Expired members get the renewal prompt plus the plan list, with the button
                // relabelled for renewal.
                container.setVisibility(View.VISIBLE);
                configContainer.setVisibility(View.VISIBLE);
                btn.setText("立即续费");

                name.setTextColor(Color.parseColor("#333333"));
                status.setTextColor(Color.parseColor("#999999"));
                vipBg.setBackgroundResource(R.mipmap.bg_game_live_member_no_vip);

                // Runs on every resume that reaches this branch, so the plan list and loading
                // dialog reappear each time.
                memberConfig();
            }
        } else {
            //未开通展示配置
            setNoMemberView();
            // Non-members get the same plan area as expired members, differing only in the button
            // text and status line.
            container.setVisibility(View.VISIBLE);
            configContainer.setVisibility(View.VISIBLE);
            btn.setText("立即开通");

            name.setTextColor(Color.parseColor("#333333"));
            status.setTextColor(Color.parseColor("#999999"));
            vipBg.setBackgroundResource(R.mipmap.bg_game_live_member_no_vip);

            memberConfig();
        }
    }

    private void setNoMemberView() {
        status.setText("未开通>");
    }

    private void setMemberView(long timerMillis) {
        // Formats the end date with a year-month-day pattern before appending the expiry suffix.
        status.setText(TimeUtils.millis2String(timerMillis, "yyyy年MM月dd日") + " 到期>");
    }

    private void setMemberExpireView() {
        status.setText("已到期>");
    }

    private void setSelectedView() {
        // Prices are shown through MoneyLongToString; the current price uses no currency sign,
        // while the original price gets one.
        money.setText(MoneyLongToString.convertWithoutPoint(selectedGameLiveMemberConfig.money));
        original.setText("原价：" + MoneyLongToString.convertWith¥WithoutPoint(selectedGameLiveMemberConfig.originalMoney));
        // ORs the strike-through flag into the existing paint flags, so other flags survive and
        // repeated calls leave the result unchanged.
        original.getPaint().setFlags(original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        year.setText(selectedGameLiveMemberConfig.year + "/年");
    }

    private void setAdapter() {
        adapter = new GameLiveMemberConfigItemAdapter(configList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // The first tap simply marks the tapped plan. A later tap on a plan with a
                // different id clears every item's flag, then marks the new one. For example, with
                // id 3 selected, tapping id 5 leaves only 5 marked, while tapping id 3 again
                // changes nothing but still refreshes the price views.
                if (selectedGameLiveMemberConfig == null) {
                    selectedGameLiveMemberConfig = (GameLiveMemberConfig) adapter.getItem(position);
                    selectedGameLiveMemberConfig.selected = true;
                } else {
                    if (selectedGameLiveMemberConfig.id != ((GameLiveMemberConfig) adapter.getItem(position)).id) {
                        for (GameLiveMemberConfig gameLiveMemberConfig : (List<GameLiveMemberConfig>) adapter.getData()) {
                            gameLiveMemberConfig.selected = false;
                        }
                        selectedGameLiveMemberConfig = (GameLiveMemberConfig) adapter.getItem(position);
                        selectedGameLiveMemberConfig.selected = true;
                    }
                }
                setSelectedView();
                // The whole list is redrawn so that the previously highlighted item loses its
                // highlight as well.
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
    }
    /*----------------------------------网络请求----------------------------------*/

    /**
     * 配置接口
     */
    public void memberConfig() {
        // A loading dialog opens in onStart and is closed in both onError and onNext. The
        // subscription is bound to DESTROY so a late response cannot touch a destroyed activity.
        RetrofitProvider.provideRetrofitInstance(0).create(GameLiveService.class).memberConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GameLiveMemberConfig>>>() {
                  @Override
                  public void onStart() {
                      super.onStart();
                      StyledDialog.buildLoading(GameLiveMemberActivity.this, "请稍后", true, false).show();
                  }

                  @Override
                  public void onComplete() {

                  }

                  @Override
                  public void onError(Throwable e) {
                      StyledDialog.dismissLoading();
                      showNetworkError();
                  }

                  @Override
                  public void onNext(BaseBean<ArrayList<GameLiveMemberConfig>> listBaseBean) {
                      StyledDialog.dismissLoading();
                      // A non-success status shows the server's error tip and leaves the current
                      // list and selection untouched.
                      if (listBaseBean.status.equals("success")) {
                          configList = listBaseBean.value;
                          int selectPosition = 0;
                          // Every plan flagged as default is marked, and the last one found wins
                          // both the selection and the scroll position. If none is flagged,
                          // position 0 is used and selectedGameLiveMemberConfig keeps its prior
                          // value.
                          for (int i = 0; i < configList.size(); i++) {
                              GameLiveMemberConfig gameLiveMemberConfig = configList.get(i);
                              if (gameLiveMemberConfig.defaultConfig) {
                                  gameLiveMemberConfig.selected = true;
                                  selectedGameLiveMemberConfig = gameLiveMemberConfig;
                                  setSelectedView();
                                  selectPosition = i;
                              }
                          }
                          // Hands the adapter the same list just assigned to configList, so
                          // selection flags set above appear on first draw.
                          adapter.setNewData(listBaseBean.value);
                          // Brings the preselected plan into view in the horizontal row.
                          recycler.scrollToPosition(selectPosition);
                      } else {
                          showToast(listBaseBean.errorTip);
                      }
                  }
              });
    }

    /**
     * 下单
     *
     * @param configId 配置项id
     */
    public void order(long configId) {
        // Orders with the user key and plan id. On success the returned record id and the gameLive
        // good type are bundled under the keys id and name for CashierActivity.
        RetrofitProvider.provideRetrofitInstance(0).create(GameLiveService.class)
                .order(TaskManager.getInstance().getUserKey(), configId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
          @Override
          public void onStart() {
              super.onStart();
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable e) {
              // No loading dialog is used here, so a failure only triggers the generic network
              // error.
              showNetworkError();
          }

          @Override
          public void onNext(BaseBean<FoundRecord> base) {
              if (base.getStatus().equals("success")) {
                  Bundle bundle = new Bundle();
                  bundle.putLong("id", base.value.id);
                  bundle.putSerializable("name", GoodType.gameLive);
                  ActivityUtil.startActivity(GameLiveMemberActivity.this, CashierActivity.class, bundle);

              } else {
                  showToast(base.errorTip);
              }
          }
      });
    }

    /**
     * 取用户信息
     */
    private void getUserInfo() {
        // Uses Retrofit instance 6 with the user key and push registration id. Error and
        // non-success results are ignored, which leaves the previous layout on screen.
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<UserInfo>() {

                  @Override
                  public void onNext(@NonNull UserInfo userInfo) {
                      if (userInfo.status.equals("success")) {
                          // Only a logged-in user is synced, and setView reads the same cached
                          // user. The stored copy is rewritten only when the flag or the end date
                          // actually differs.
                          if (TaskManager.getInstance().isLogin()) {
                              User curUser = TaskManager.getInstance().getUser();
                              if (curUser.appointMember != userInfo.appointMember || curUser.appointMemberEndDate != userInfo.appointMemberEndDate) {
                                  curUser.appointMember = userInfo.appointMember;
                                  curUser.appointMemberEndDate = userInfo.appointMemberEndDate;
                                  TaskManager.getInstance().setUser(curUser);
                              }
                              // Expiry is judged against server time rather than the device clock,
                              // so setView runs only after this second request succeeds.
                              getServerCurrentTime();
                          }
                      } else if (userInfo.status.equals("forbidden")) {
                      }
                  }

                  @Override
                  public void onError(@NonNull Throwable e) {
                  }

                  @Override
                  public void onComplete() {
                  }
              });
    }

    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<Long> base) {
                        // Comparing from the literal side avoids a NullPointerException when
                        // status is null; any other result skips setView entirely.
                        if ("success".equals(base.status)) {
                            setView(base.value.longValue());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back and order are separate checks on the clicked view's id.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }

        if (id == R.id.btn) {
            // Prevents ordering before any plan has been chosen or preselected.
            if (selectedGameLiveMemberConfig == null) {
                showToast("请选择套餐");
                return;
            }
            order(selectedGameLiveMemberConfig.id);
        }
    }

    /**
     * 显示到期dialog
     */
    private void showExpireDialog() {
        // Builds the expiry prompt from a two-button layout, overriding its texts and colours in
        // code.
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        // show() returns the Dialog, which both button listeners capture to close it.
        Dialog dialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
        TextView content = customView.findViewById(R.id.content);
        TextView ok = customView.findViewById(R.id.ok);
        TextView cancel = customView.findViewById(R.id.cancel);
        content.setText("您的赛事查询服务已到期");
        ok.setText("立即续费");
        cancel.setText("关闭");
        ok.setTextColor(Color.parseColor("#F8CB73"));
        cancel.setTextColor(Color.parseColor("#666666"));
        content.setTextColor(Color.parseColor("#666666"));
        // Both buttons only dismiss the prompt; renewal itself goes through the plan list and main
        // button below it.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
