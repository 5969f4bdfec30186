/*
 * Builds the gift-sending panel of a live room: it splits the room's regular and privilege gift
 * lists into pages of eight, shows them in a tabbed pager, and displays the viewer's privilege
 * level, progress and coin balance. Other code reports the picked gift through setSelectedGift.
 * The count popup or the custom-count dialog sets giftCount, and the send button checks the
 * balance and the privilege level before posting the gift through LiveService. The balance is
 * fetched through UserService whenever the panel resumes or becomes visible, and the send check
 * reads it from pigeonCoin. A successful send resets the count to 1 and calls the close listener,
 * which a tap on the empty area also calls.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveGift;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.LevelPrivilegeActivity;
import com.belrorel.souge.ui.live.LivePigeonCoinRechargeActivity;
import com.belrorel.souge.ui.live.adapter.LiveGiftListTabIndicatorAdapter;
import com.belrorel.souge.ui.live.adapter.LiveGiftPrivilegeListTabIndicatorAdapter;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.widget.TriangleDrawable;
import com.umeng.analytics.MobclickAgent;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * View fields are only assigned inside onCreateViewLazy, so the public methods setSelectedGift and
 * updateLiveRoom dereference views and assume that method has already run.
 */
public class LiveGiftListFragment extends LazyFragment {

    private View btnContainer;
    private TextView rechargeBtn;
    private TextView rechargeBtn2;
    private TextView geCoin;
    private View empty;
    private TextView sendGiftCount;
    private TextView sendBtn;
    /**
     * Count chooser popup, built once in init; each of its items writes giftCount and the count
     * label.
     */
    private EasyPopup easyPopup;
    /**
     * Shared by the three dialog builders; each show replaces it, and every dialog button
     * dismisses whichever dialog this field holds at click time.
     */
    private Dialog dialog;
    /**
     * Quantity to send. It is reset to 1 on each selection and after a successful send, and it is
     * multiplied by the gift price in the balance check.
     */
    private int giftCount;
    /**
     * Null while no gift is selected; the send button and addLiveGift then do nothing.
     */
    private LiveGift selectedGift;
    /**
     * Input field of the most recently opened custom-count dialog, read by validateInput and that
     * dialog's OK handler.
     */
    private EditText content;
    /**
     * Comes from the "data" argument and can be replaced later by updateLiveRoom.
     */
    private LiveRoom liveRoom;

    private FixedIndicatorView indicatorView;
    private SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private LiveGiftListTabIndicatorAdapter indicatorAdapter;
    private LiveGiftPrivilegeListTabIndicatorAdapter privilegeIndicatorAdapter;
    private IOnCloseClickListener closeClickListener;

    /**
     * Number of eight-gift pages in the regular list; it is given to the adapter and used as the
     * pager's offscreen limit.
     */
    private int pageLength;
    private int privilegePageLength;

    private TextView tvSeePrivilege;
    private TextView tvNoVIP;
    private  TextView tvRecormend;
    private TextView tvPrivilege;
    private ProgressBar progressBar;
    private ImageView imgLevelLabel;
    private TextView tvLevelContent;
    private Context mContext;
    private LevelUtils levelUtils;
    /**
     * Last fetched coin balance; it stays 0 until the first response arrives and is set to 0 when
     * a response is not "success".
     */
    private long pigeonCoin;
    /**
     * Holds the balance requests so onDestroyViewLazy can cancel any still pending.
     */
    private final CompositeDisposable coinDisposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for starting LevelPrivilegeActivity from the level dialog's button.
        mContext = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_live_gift_list);

        // The "data" argument must hold a LiveRoom, because page counting and the level views read
        // it right away.
        liveRoom = (LiveRoom) getArguments().get("data");

        // Page counts must exist before init creates the adapters that take them.
        getPageCount();

        // Must be created before initViews, which calls updateLevelAndProgress and uses it.
        levelUtils = new LevelUtils();

        initViews();

        // Runs after initViews because changeTopTab, called from init, recolours tvRecormend and
        // tvPrivilege, which initViews assigns.
        init();
    }

    /**
     * Ceiling division by eight. For example, 17 gifts gives 17 / 8 = 2 with remainder 1, so 3
     * pages; 16 gives exactly 2; an empty list gives 0.
     */
    private void getPageCount() {
        pageLength = liveRoom.liveGiftList.size() / 8;
        if ((liveRoom.liveGiftList.size() % 8) != 0) {
            pageLength++;
        }

        // Same ceiling division for the privilege gift list.
        privilegePageLength = liveRoom.livePrivilegeGiftList.size() / 8;
        if ((liveRoom.livePrivilegeGiftList.size() % 8) != 0) {
            privilegePageLength++;
        }

    }

    private void initViews() {
        tvPrivilege = (TextView) findViewById(R.id.tv_privilege);
        tvRecormend = (TextView) findViewById(R.id.tv_recommend);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        imgLevelLabel = (ImageView) findViewById(R.id.img_level);
        tvLevelContent = (TextView) findViewById(R.id.tv_level_content);
        tvSeePrivilege = (TextView) findViewById(R.id.tv_see_privilege);
        tvNoVIP = (TextView) findViewById(R.id.tv_no_vip);

        // Opens the level privilege page directly, without checking the level.
        tvSeePrivilege.setOnClickListener((view)->{
            startActivity(new Intent(getContext(), LevelPrivilegeActivity.class));
        });
        // The two top labels switch the pager between the regular and privilege adapters.
        tvRecormend.setOnClickListener((view)->{
            changeTopTab(true);
        });
        tvPrivilege.setOnClickListener((view)->{
            changeTopTab(false);
        });

        // Fills the level section once from the initial room data.
        updateLevelAndProgress();
    }

    /**
     * Leaves every level view untouched when the room has no privilege data. Example: level 2,
     * highest price 500, monetary 320 gives a bar at 320 of 500 and text naming level 3 with 180
     * points to go.
     */
    private void updateLevelAndProgress() {
        if (liveRoom.livePrivilege == null) {
            return;
        }
        int level = liveRoom.livePrivilege.getLevel();
        // The no-VIP hint shows only at level 0.
        if (level == 0) {
            tvNoVIP.setVisibility(View.VISIBLE);
        } else {
            tvNoVIP.setVisibility(View.GONE);
        }
        // The label index is looked up for level - 1; a negative result hides the label image, and
        // any other value is passed to the image loader as is.
        int labelIndex = levelUtils.getLevelLabelIndex(level - 1);
        if (labelIndex < 0) {
            imgLevelLabel.setVisibility(View.GONE);
        } else {
            imgLevelLabel.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImgNormal(getContext(), labelIndex, imgLevelLabel);
        }
        // The bar's maximum is the next threshold and its progress is the amount reached so far,
        // so the fill shows the share already earned.
        progressBar.setMax(liveRoom.livePrivilege.getHighestPrice());
        progressBar.setProgress(liveRoom.livePrivilege.getMonetary());
        // Incremented only so the text names the next level; the bar above used the unchanged
        // value.
        level++;
        int spacing = liveRoom.livePrivilege.getHighestPrice() - liveRoom.livePrivilege.getMonetary();
        tvLevelContent.setText("距离" + level + "级还差" + spacing + "积分");
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // A true flag shows the second recharge button instead of the first; init and
        // onHiddenChanged use the same rule.
        if (TaskManager.getInstance().getUser().pigeonCoinFirstRecharge) {
            rechargeBtn.setVisibility(View.GONE);
            rechargeBtn2.setVisibility(View.VISIBLE);
        } else {
            rechargeBtn.setVisibility(View.VISIBLE);
            rechargeBtn2.setVisibility(View.GONE);
        }

        getUserAccountPigeonCoinNum();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            getUserAccountPigeonCoinNum();

            if (TaskManager.getInstance().getUser().pigeonCoinFirstRecharge) {
                rechargeBtn.setVisibility(View.GONE);
                rechargeBtn2.setVisibility(View.VISIBLE);
            } else {
                rechargeBtn.setVisibility(View.VISIBLE);
                rechargeBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The gift's own selected flag decides everything. Selected: the gift is stored and the count
     * label shows with the count reset to 1. Not selected: the stored gift is cleared and the
     * label hidden. The send button and the container's activated state follow the same flag.
     */
    public void setSelectedGift(LiveGift selectedGift) {
        if (selectedGift.selected) {
            this.selectedGift = selectedGift;
            sendGiftCount.setVisibility(View.VISIBLE);
            giftCount = 1;
            sendGiftCount.setText(String.valueOf(giftCount));
        } else {
            this.selectedGift = null;
            sendGiftCount.setVisibility(View.GONE);
        }
        sendBtn.setEnabled(selectedGift.selected);
        btnContainer.setActivated(selectedGift.selected);
    }

    /**
     * Wires the pager, the recharge and send buttons and the count popup. The send button starts
     * disabled with the count hidden until a gift is selected.
     */
    private void init() {
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        viewPager = (SViewPager) findViewById(R.id.view_pager);

        // Both adapters get their page counts here, so the counts reflect the gift lists present
        // at creation.
        indicatorAdapter = new LiveGiftListTabIndicatorAdapter(getChildFragmentManager(),getActivity(), pageLength);
        privilegeIndicatorAdapter = new LiveGiftPrivilegeListTabIndicatorAdapter(getChildFragmentManager(), getActivity(), privilegePageLength);

        // The panel opens on the regular gift tab.
        changeTopTab(true);

        indicatorAdapter.setLiveRoom(liveRoom);
        privilegeIndicatorAdapter.setLiveRoom(liveRoom);

        viewPager.setCanScroll(true);

        empty = findViewById(R.id.empty);

        // A tap outside the panel content asks the host, through the listener, to close it.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClick();
                }
            }
        });

        rechargeBtn = (TextView) findViewById(R.id.recharge);
        rechargeBtn2 = (TextView) findViewById(R.id.recharge2);
        geCoin = (TextView) findViewById(R.id.money);

        btnContainer = findViewById(R.id.btn_container);
        sendGiftCount = (TextView) findViewById(R.id.count);
        sendBtn = (TextView) findViewById(R.id.btn);

        // Initial state matches "nothing selected": inactive container, hidden count, disabled
        // send.
        btnContainer.setActivated(false);
        sendGiftCount.setVisibility(View.GONE);
        sendBtn.setEnabled(false);

        sendGiftCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(sendGiftCount);
            }
        });

        // Same first-recharge rule as onResumeLazy, applied while the views are first set up.
        if (TaskManager.getInstance().getUser().pigeonCoinFirstRecharge) {
            rechargeBtn.setVisibility(View.GONE);
            rechargeBtn2.setVisibility(View.VISIBLE);
        } else {
            rechargeBtn.setVisibility(View.VISIBLE);
            rechargeBtn2.setVisibility(View.GONE);
        }

        // Logs an analytics event, then opens the recharge screen with an empty "keyfrom" extra.
        // TaskManager's current context is cast to Activity, so it must be one.
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "home_live_entry_gift_pay");

                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LivePigeonCoinRechargeActivity.class,bundle);
            }
        });
        rechargeBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "home_live_entry_gift_pay");

                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LivePigeonCoinRechargeActivity.class,bundle);
            }
        });
        // Checks run in order: a gift is selected; the balance covers price times count (price 10
        // with count 66 needs 660); a privilege gift also needs privilege data and a level at
        // least the gift's required level. Any failed check opens a dialog instead of sending.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedGift != null) {
                    if (pigeonCoin < selectedGift.giftPriceEqualPigeonCoin * giftCount) {
                        //余额不足
                        showNeedRechargeDialog();
                    } else {
                        if (selectedGift.privilegeGift) {
                            if (liveRoom.livePrivilege == null || liveRoom.livePrivilege.getLevel() < selectedGift.privilegeLevel) {
                                //等级不足不能赠送该礼物
                                showLevelNotEnoughDialog();
                            } else {
                                MobclickAgent.onEvent(getContext(), "home_live_entry_gift_send");
                                addLiveGift();
                            }
                        } else {
                            MobclickAgent.onEvent(getContext(), "home_live_entry_gift_send");
                            addLiveGift();
                        }
                    }
                }
            }
        });

        // Built once with TaskManager's current context. Its view listener draws the arrow and
        // wires the count items when the popup's view is created.
        easyPopup = EasyPopup.create().setContentView(TaskManager.getInstance().getCurrentContext(), R.layout.easy_popup_live_gift_price)
                .setAnimationStyle(R.style.BottomPopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {

                        View arrow = view.findViewById(R.id.arrow);
                        arrow.setBackground(new TriangleDrawable(13, Color.parseColor("#EE353433")));

                        initEasyPopupItem(view);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .apply();
    }

    /**
     * Offers a close button and a button relabelled to open the privilege page. The result is
     * stored in dialog so both handlers can dismiss it.
     */
    private void showLevelNotEnoughDialog() {
        Activity currentActivity = (Activity) TaskManager.getInstance().getCurrentContext();

        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        ((TextView) dialogView.findViewById(R.id.title)).setText("您当前的用户等级不够，解锁等级特权后才可送该礼物");
        ((TextView) dialogView.findViewById(R.id.title)).setTypeface(Typeface.DEFAULT);
        ((TextView) dialogView.findViewById(R.id.title)).setGravity(Gravity.CENTER);

        // Only the title line is used, so the content line is hidden.
        dialogView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialogView.findViewById(R.id.cancel)).setText("查看特权");
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LevelPrivilegeActivity.class));
                dialog.dismiss();
            }
        });

        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }

    /**
     * Five items set fixed counts (1, 10, 66, 168 and 666) and update the label; the sixth opens
     * the custom-count dialog. Every item closes the popup.
     */
    private void initEasyPopupItem(View contentView) {
        View container1 = contentView.findViewById(R.id.container1);
        View container2 = contentView.findViewById(R.id.container2);
        View container3 = contentView.findViewById(R.id.container3);
        View container4 = contentView.findViewById(R.id.container4);
        View container5 = contentView.findViewById(R.id.container5);
        View container6 = contentView.findViewById(R.id.container6);


        container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftCount = 1;
                sendGiftCount.setText(String.valueOf(giftCount));
                easyPopup.dismiss();
            }
        });
        container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftCount = 10;
                sendGiftCount.setText(String.valueOf(giftCount));
                easyPopup.dismiss();
            }
        });
        container3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftCount = 66;
                sendGiftCount.setText(String.valueOf(giftCount));
                easyPopup.dismiss();
            }
        });
        container4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftCount = 168;
                sendGiftCount.setText(String.valueOf(giftCount));
                easyPopup.dismiss();
            }
        });
        container5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftCount = 666;
                sendGiftCount.setText(String.valueOf(giftCount));
                easyPopup.dismiss();
            }
        });
        container6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom dialog is shown before the popup is dismissed.
                showCoinCustomDialog();

                easyPopup.dismiss();
            }
        });
    }

    /**
     * OK first requires non-empty input, then parses it as an int. A failed parse shows a toast
     * and leaves the dialog and the count unchanged. On success it updates the label, toggles the
     * soft keyboard and closes the dialog.
     */
    private void showCoinCustomDialog() {
        Activity currentActivity = (Activity) TaskManager.getInstance().getCurrentContext();

        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_input, null);

        ((TextView) dialogView.findViewById(R.id.title)).setText("输入赠送该礼物的数量");
        // Replaces the field on every open, so validateInput always reads the current dialog's
        // input.
        content = dialogView.findViewById(R.id.content);
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    try {
                        // Integer.parseInt throws NumberFormatException for non-digit text and for
                        // values outside the int range; both cases land in the catch.
                        giftCount = Integer.parseInt(content.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("请输入要送出的礼物数量");
                        return;
                    }
                    sendGiftCount.setText(String.valueOf(giftCount));

                    KeyboardUtils.toggleSoftInput();
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }

    /**
     * The OK button is relabelled to recharge and opens the same recharge screen as the panel's
     * recharge buttons before dismissing.
     */
    private void showNeedRechargeDialog() {
        Activity currentActivity = (Activity) TaskManager.getInstance().getCurrentContext();

        View dialogView = currentActivity.getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);

        ((TextView) dialogView.findViewById(R.id.title)).setText("余额不足");
        ((TextView) dialogView.findViewById(R.id.content)).setText("您的鸽币不足，充值后即可给主播送礼物");
        TextView okView = dialogView.findViewById(R.id.ok);
        okView.setText("充值");
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyfrom", "");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), LivePigeonCoinRechargeActivity.class,bundle);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.CENTER).show();
    }

    /**
     * Rejects only input that is empty after trimming; whether it is numeric is decided by the
     * caller's parse.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToast("请输入要送出的礼物数量");
            return false;
        }

        return true;
    }

    /**
     * Anchors the count popup to the count label; the position values are passed to EasyPopup
     * unchanged.
     */
    private void showPop(View view) {
        easyPopup.showAtAnchorView(view, 1, 0, 0, -30);
    }

    /**
     * Runs the request on the io scheduler and delivers results on the main thread. A loading
     * dialog shows on start and closes on completion or error. A "success" response sets
     * pigeonCoin from the value, anything else sets it to 0, and the label is updated either way.
     * On error the previous balance stays.
     */
    private void getUserAccountPigeonCoinNum() {
        coinDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).
                getUserAccountPigeonCoinNum(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false).show();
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
                    public void onNext(BaseBean<Long> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            pigeonCoin = baseBean.value;
                        } else {
                            pigeonCoin = 0;
                        }
                        geCoin.setText(String.valueOf(pigeonCoin));
                    }
                }));
    }

    /**
     * Clearing cancels pending balance requests so their callbacks don't write to views of a
     * destroyed layout; the loading dialog those requests may have opened is dismissed as well.
     */
    @Override
    protected void onDestroyViewLazy() {
        coinDisposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroyViewLazy();
    }

    /**
     * Sends the user id, live id, chatroom id, gift id and the count as a string. A "success"
     * status toasts the result, resets the count and closes the panel; any other status toasts the
     * server's errorTip. A failed request only closes the loading dialog.
     */
    private void addLiveGift() {
        if (selectedGift == null) {
            return;
        }

        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).
                addLiveGift(TaskManager.getInstance().getUser().uid, liveRoom.live.id, liveRoom.live.chatroomId, selectedGift.id, String.valueOf(giftCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在发送", false, false).show();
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
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // The message is built before giftCount is reset, so it shows the
                            // quantity actually sent.
                            showToast("成功送给主播" + giftCount + "个" + selectedGift.getGiftName());

                            giftCount = 1;
                            sendGiftCount.setText(String.valueOf(giftCount));

                            if (closeClickListener != null) {
                                closeClickListener.closeClick();
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setCloseClickListener(IOnCloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * Each switch wraps the same indicator and pager in a new IndicatorViewPager, sets the chosen
     * tab's adapter and highlights that tab's label.
     */
    private void changeTopTab(boolean isRecommend) {
        if (null != indicatorViewPager) {
            indicatorViewPager = null;
        }

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        if (isRecommend) {
            tvRecormend.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFCD00));
            tvPrivilege.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_trans));
            indicatorViewPager.setAdapter(indicatorAdapter);
            // The offscreen limit equals the page count, so every page of the tab stays alive;
            // with 3 pages the limit is 3.
            viewPager.setOffscreenPageLimit(pageLength);
        } else {
            tvRecormend.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_trans));
            tvPrivilege.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFCD00));
            indicatorViewPager.setAdapter(privilegeIndicatorAdapter);
            viewPager.setOffscreenPageLimit(privilegePageLength);
        }
    }

    /**
     * Replaces the room and refreshes only the level section. The page counts and the adapters
     * keep the room they were given in onCreateViewLazy.
     */
    public void updateLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;

        updateLevelAndProgress();
    }

    /**
     * Callback fired after a tap on the empty area and after a successful send.
     */
    public interface IOnCloseClickListener {
        void closeClick();
    }
}
