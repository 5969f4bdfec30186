/*
 * Builds a bottom-sheet dialog where a live-room host sets up a red packet paid in cash or in
 * pigeon coins, checks the total, the recipient count and the start delay as they are typed, and
 * submits them to the server. Each field's TextWatcher stores its parsed value in a field, sets a
 * matching enable flag and tip, recolors the field's views, and slides an error strip open or
 * closed. validate() only reads those flags, so the watchers must have run before submit can pass.
 * A successful cash request opens CashierActivity. A coin request posts
 * EventRedPacketCreateSuccess and closes the dialog, and receiving that event through EventBus
 * also closes it.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventRedPacketCreateSuccess;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.LivePigeonCoinRechargeActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.widget.TriangleDrawable;
import com.umeng.analytics.MobclickAgent;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;

/**
 * The per-packet minimums redEnvelopeMoney and redEnvelopePigeonCoin come from the LiveRoom
 * argument. The fragment itself is the click listener for the record, intro, type selector, submit
 * and recharge views.
 */
public class HostSendRedPacketFragment extends DialogFragment implements View.OnClickListener {


    /**
     * These type codes are sent to the server as redPacketType in createRedEnvelope. RED_PACKET is
     * the cash mode and GEBI is the pigeon-coin mode.
     */
    private static final int RED_PACKET = 0;
    private static final int GEBI = 1;
    View redPacketRecordBtn, introBtn, typeSelectBtn;
    TextView typeTextView, unitTextView, inputNumTexView, inputNumUnit, minutesTextView, minutesUnitTextView;
    TextView rmbUnitTextView,gbUnitTextView;
    EditText inputMoney, inputNum, inputMinutes,inputTipsView;
    TextView moneyTextView;
    View container, btn,rechargeBtn;

    TextView toast;
    FrameLayout toastContainer;

    /**
     * Only the text watchers write these validity flags, and validate() reads them. All three
     * start false, so each field must be edited into a valid state before submit can pass.
     */
    private boolean moneyEnable;
    private boolean redPacketNumEnable;
    private boolean minutesEnable;
    /**
     * Holds the parsed total. In cash mode it is in hundredths of a yuan, so input "12.34" becomes
     * 1234. In coin mode it is a whole coin count. Emptying the field leaves the last parsed value
     * in place.
     */
    private long money;
    /**
     * validate() shows these tips for a failing field. Each watcher overwrites its tip with the
     * message for the latest failure.
     */
    private String moneyTips = "请输入红包金额";
    private String redPacketNumTips = "请输入抢红包人数";
    private String minutesTips = "请输入开抢时间";
    /**
     * The start delay sent to the server. The watcher replaces this default only with non-empty
     * input. Because minutesEnable starts false, the field must still be filled with 5 or more.
     */
    private long minutes = 30;
    private long redPacketNum;
    private LiveRoom liveRoom;
    private String tips;
    /**
     * The pigeon-coin balance, fetched in onResume. It is set to 0 when the request errors or
     * returns a non-success status, and then any positive coin total fails the over-balance check.
     */
    private long pigeonCoin;

    private EasyPopup easyPopup;

    /**
     * The current mode, switched by the popup items. The amount and count watchers branch on it,
     * and createRedEnvelope sends it.
     */
    private int redPacketType=RED_PACKET;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialogTheme, together with the bottom gravity and MATCH_PARENT width set below,
        // places the dialog full-width along the bottom of the screen.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_host_send_red_packet);
        // Back presses and outside touches both cancel the dialog without checking or keeping the
        // entered values.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;


        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // Views must be looked up here, before the popup, the filters, the collapse animator and
        // the watchers below use them.
        initView(dialog);


        // The type popup is built here and shown by showPop. Its initViews callback wires the cash
        // and coin items through initEasyPopupItem.
        easyPopup = EasyPopup.create()
                .setContentView(TaskManager.getInstance().getCurrentContext(), R.layout.pop_red_packet_type_select)
                .setAnimationStyle(R.style.RightTop2PopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup easyPopup) {


                        view.findViewById(R.id.arrow).setBackground(new TriangleDrawable(12, Color.parseColor("#FFFFFF")));
                        initEasyPopupItem(view);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                }).apply();

        inputMoney.setFilters(new InputFilter[]{new MoneyInputFilter()});
        // The 18-character limit on the count and minutes fields keeps digit-only text within
        // Long.parseLong. The largest 18-digit number, 999999999999999999, is below
        // Long.MAX_VALUE, which is about 9.22e18.
        inputNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        inputMinutes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        inputTipsView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});





        // This must run before setTextChangeListener, because every amount and count check reads
        // the minimums on liveRoom.
        liveRoom = (LiveRoom) getArguments().get("data");

        // The recharge button starts hidden. Only the coin-mode over-balance branch shows it, and
        // hideToast hides it again once the strip has fully collapsed.
        rechargeBtn.setVisibility(View.GONE);

        // Collapse the toast area right away
        ValueAnimator anim = ValueAnimator.ofInt(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 36), 0);
        // A zero duration animates no frames, so the container ends at height 0. showToast's
        // height-zero test then treats the strip as closed from the start.
        anim.setDuration(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = toastContainer.getLayoutParams();
                layoutParams.height = value;
                toastContainer.setLayoutParams(layoutParams);
            }
        });
        anim.start();

        setTextChangeListener();

        // This registration pairs with the unregister in onDestroy. While registered, an
        // EventRedPacketCreateSuccess posted from anywhere closes this dialog.
        EventBus.getDefault().register(this);

        btn.requestFocus();
        return dialog;
    }

    /**
     * Looks up every view from the dialog's content and makes this fragment the click listener for
     * five of them. Any of those five ids missing from the layout would cause a
     * NullPointerException on its setOnClickListener line.
     */
    private void initView(Dialog dialog) {
        redPacketRecordBtn = dialog.findViewById(R.id.record);
        introBtn = dialog.findViewById(R.id.intro);
        typeSelectBtn = dialog.findViewById(R.id.type_select);
        typeTextView = dialog.findViewById(R.id.type);
        unitTextView = dialog.findViewById(R.id.unit);
        inputMoney = dialog.findViewById(R.id.input_money);
        moneyTextView = dialog.findViewById(R.id.money);
        inputNum = dialog.findViewById(R.id.input_num);
        inputNumTexView = dialog.findViewById(R.id.input_num_text);
        inputNumUnit = dialog.findViewById(R.id.input_num_unit);
        inputMinutes = dialog.findViewById(R.id.input_time);
        minutesTextView = dialog.findViewById(R.id.time_text);
        minutesUnitTextView = dialog.findViewById(R.id.time_unit);
        inputTipsView = dialog.findViewById(R.id.text);
        rmbUnitTextView = dialog.findViewById(R.id.rmb);
        gbUnitTextView = dialog.findViewById(R.id.gb);
        container = dialog.findViewById(R.id.container);
        toast = dialog.findViewById(R.id.toast);
        btn = dialog.findViewById(R.id.btn);
        toastContainer = dialog.findViewById(R.id.toast_container);
        rechargeBtn = dialog.findViewById(R.id.recharge);


        redPacketRecordBtn.setOnClickListener(this);
        introBtn.setOnClickListener(this);
        typeSelectBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the recharge screen refreshes pigeonCoin. Each
        // call shows the loading dialog again.
        getUserAccountPigeonCoinNum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventRedPacketCreateSuccess delivered while registered dismisses this dialog, whichever
     * code posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventRedPacketCreateSuccess event) {
        dismiss();
    }

    private void setTextChangeListener() {
        inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview mirrors the raw text on every keystroke, even when the amount is
                // invalid.
                moneyTextView.setText(s);

                if (redPacketType == RED_PACKET) {
                    // Cash checks run in this order: empty, over 200000 (2000 yuan in hundredths),
                    // below one packet's minimum, then below count times the minimum. Each failure
                    // sets moneyEnable false, stores and shows a tip, and turns the three amount
                    // views red.
                    String input = s.toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        moneyEnable = false;
                        moneyTips = "单个红包不小于" + MoneyLongToString.convertWithY(liveRoom.redEnvelopeMoney);

                        showToast(moneyTips);

                        inputMoney.setTextColor(Color.parseColor("#D9483B"));
                        typeTextView.setTextColor(Color.parseColor("#D9483B"));
                        unitTextView.setTextColor(Color.parseColor("#D9483B"));
                    } else {

                        // movePointRight(2) converts yuan to hundredths, and longValue drops
                        // anything past two decimals. For example, "5.5" becomes 550 and "0.999"
                        // becomes 99.
                        money = new BigDecimal(input).movePointRight(2).longValue();

                        if (money > 200000) {
                            moneyEnable = false;
                            moneyTips = "红包总额不能超过2000元";

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else if (money < liveRoom.redEnvelopeMoney) {
                            moneyEnable = false;
                            moneyTips = "单个红包不小于" + MoneyLongToString.convertWithY(liveRoom.redEnvelopeMoney);

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else if (redPacketNum != 0 && money < redPacketNum * liveRoom.redEnvelopeMoney) {
                            moneyEnable = false;
                            moneyTips = "单个红包不小于" + MoneyLongToString.convertWithY(liveRoom.redEnvelopeMoney);

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else {
                            moneyEnable = true;

                            inputMoney.setTextColor(Color.parseColor("#424242"));
                            typeTextView.setTextColor(Color.parseColor("#424242"));
                            unitTextView.setTextColor(Color.parseColor("#424242"));
                            hideToast();

                            // A valid total also clears a filled-in count field's error state. Only
                            // the last edited field re-runs the combined check.
                            if (!redPacketNumEnable && !TextUtils.isEmpty(inputNum.getText().toString().trim())) {
                                redPacketNumEnable = true;
                                inputNumTexView.setTextColor(Color.parseColor("#424242"));
                                inputNumUnit.setTextColor(Color.parseColor("#424242"));
                                inputNum.setTextColor(Color.parseColor("#424242"));
                            }
                        }
                    }
                }

                // Coin mode uses the same order of checks. The upper bound is the fetched
                // pigeonCoin balance rather than a fixed cap.
                if(redPacketType==GEBI){
                    String input = s.toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        moneyEnable = false;
                        moneyTips = "单个红包不小于" + liveRoom.redEnvelopePigeonCoin+"鸽币";

                        showToast(moneyTips);

                        inputMoney.setTextColor(Color.parseColor("#D9483B"));
                        typeTextView.setTextColor(Color.parseColor("#D9483B"));
                        unitTextView.setTextColor(Color.parseColor("#D9483B"));
                    } else {

                        // Parsed as a whole number, because the coin item switches this field to
                        // integer-only input.
                        money = Long.parseLong(input);

                        // The balance is checked first, so an amount that is over balance reports
                        // that problem even if it is also below the minimum.
                        if (money > pigeonCoin) {

                            // Only this branch reveals the recharge button. Other failures leave
                            // its visibility as it was.
                            rechargeBtn.setVisibility(View.VISIBLE);

                            moneyEnable = false;
                            moneyTips = "鸽币余额不足";

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else if (money < liveRoom.redEnvelopePigeonCoin) {
                            moneyEnable = false;
                            moneyTips = "单个红包不小于" + liveRoom.redEnvelopePigeonCoin+"鸽币";

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else if (redPacketNum != 0 && money < redPacketNum * liveRoom.redEnvelopePigeonCoin) {
                            moneyEnable = false;
                            moneyTips = "单个红包不小于" + liveRoom.redEnvelopePigeonCoin+"鸽币";

                            showToast(moneyTips);

                            inputMoney.setTextColor(Color.parseColor("#D9483B"));
                            typeTextView.setTextColor(Color.parseColor("#D9483B"));
                            unitTextView.setTextColor(Color.parseColor("#D9483B"));
                        } else {
                            moneyEnable = true;

                            inputMoney.setTextColor(Color.parseColor("#424242"));
                            typeTextView.setTextColor(Color.parseColor("#424242"));
                            unitTextView.setTextColor(Color.parseColor("#424242"));
                            hideToast();

                            if (!redPacketNumEnable && !TextUtils.isEmpty(inputNum.getText().toString().trim())) {
                                redPacketNumEnable = true;
                                inputNumTexView.setTextColor(Color.parseColor("#424242"));
                                inputNumUnit.setTextColor(Color.parseColor("#424242"));
                                inputNum.setTextColor(Color.parseColor("#424242"));
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher serves both modes and picks the per-packet minimum from
                // redPacketType.
                String input = s.toString().trim();

                // Emptying the count does not reset redPacketNum, so the amount watcher's combined
                // check keeps using the last count parsed.
                if (TextUtils.isEmpty(input)) {
                    redPacketNumTips = "请输入抢红包人数";
                    redPacketNumEnable = false;

                    showToast(redPacketNumTips);

                    inputNumTexView.setTextColor(Color.parseColor("#D9483B"));
                    inputNumUnit.setTextColor(Color.parseColor("#D9483B"));
                    inputNum.setTextColor(Color.parseColor("#D9483B"));
                } else {
                    redPacketNum = Long.parseLong(input);

                    // The combined check is skipped while money is 0. With a cash minimum of 100
                    // and a money value of 1000, a count of 10 passes because 1000 is not below
                    // 1000, while a count of 11 fails because 1000 < 1100.
                    if (money != 0 && money < redPacketNum * (redPacketType==RED_PACKET?liveRoom.redEnvelopeMoney:liveRoom.redEnvelopePigeonCoin)) {
                        if(redPacketType==RED_PACKET){
                            redPacketNumTips = "单个红包不小于" + MoneyLongToString.convertWithY(liveRoom.redEnvelopeMoney);
                        }else {
                            redPacketNumTips = "单个红包不小于" + liveRoom.redEnvelopePigeonCoin+"鸽币";
                        }

                        redPacketNumEnable = false;

                        showToast(redPacketNumTips);

                        inputNumTexView.setTextColor(Color.parseColor("#D9483B"));
                        inputNumUnit.setTextColor(Color.parseColor("#D9483B"));
                        inputNum.setTextColor(Color.parseColor("#D9483B"));
                    } else {
                        redPacketNumEnable = true;
                        inputNumTexView.setTextColor(Color.parseColor("#424242"));
                        inputNumUnit.setTextColor(Color.parseColor("#424242"));
                        inputNum.setTextColor(Color.parseColor("#424242"));
                        hideToast();

                        // A valid count clears the amount field's error state once the entered
                        // amount is within its own limits.
                        if (!moneyEnable && !TextUtils.isEmpty(inputMoney.getText().toString().trim())
                                && money >= (redPacketType==RED_PACKET?liveRoom.redEnvelopeMoney:liveRoom.redEnvelopePigeonCoin)
                                && money <= (redPacketType==RED_PACKET?200000:pigeonCoin)) {
                            moneyEnable = true;

                            inputMoney.setTextColor(Color.parseColor("#424242"));
                            typeTextView.setTextColor(Color.parseColor("#424242"));
                            unitTextView.setTextColor(Color.parseColor("#424242"));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty minutes field changes nothing. minutes and minutesEnable keep their
                // previous values, so clearing the field neither fails nor newly passes
                // validation.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    minutes = Long.parseLong(s.toString().trim());
                    // Values 0 to 4 fail and 5 or more pass. For example, "4" turns the minutes
                    // views red, while "5" clears them.
                    if (minutes < 5) {
                        minutesEnable = false;
                        minutesTips = "开抢时间需大于5分钟";

                        showToast(minutesTips);

                        inputMinutes.setTextColor(Color.parseColor("#D9483B"));
                        minutesTextView.setTextColor(Color.parseColor("#D9483B"));
                        minutesUnitTextView.setTextColor(Color.parseColor("#D9483B"));
                    } else {
                        minutesEnable = true;

                        inputMinutes.setTextColor(Color.parseColor("#424242"));
                        minutesTextView.setTextColor(Color.parseColor("#424242"));
                        minutesUnitTextView.setTextColor(Color.parseColor("#424242"));
                        hideToast();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputTipsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tips stays null until this field is typed into, and its current trimmed text is
                // what createRedEnvelope sends.
                tips = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Highlights whichever popup item's text equals the current type label, so the popup reflects
     * the active mode. The two click handlers below switch the mode and close the popup.
     */
    private void initEasyPopupItem(View view) {
        TextView money = view.findViewById(R.id.money);
        TextView coin = view.findViewById(R.id.coin);

        if(money.getText().toString().trim().equals(typeTextView.getText().toString().trim())){
            money.setTextColor(Color.parseColor("#FFD9483B"));
            coin.setTextColor(Color.parseColor("#424242"));
        }else {
            money.setTextColor(Color.parseColor("#424242"));
            coin.setTextColor(Color.parseColor("#FFD9483B"));
        }

        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_redenvelope_money");
                // redPacketType is set before inputMoney.setText("") below. The amount watcher
                // triggered by that clear then already applies cash rules and shows the
                // empty-amount tip.
                redPacketType = RED_PACKET;

                money.setTextColor(Color.parseColor("#FFD9483B"));
                coin.setTextColor(Color.parseColor("#424242"));

                typeTextView.setText("总金额");
                unitTextView.setText("元");
                inputMoney.setHint("0.00");
                inputMoney.setText("");
                // Cash mode allows a decimal point. The coin item below switches the field back to
                // integer-only input.
                inputMoney.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                moneyTextView.setText("0.00");

                rmbUnitTextView.setVisibility(View.VISIBLE);
                gbUnitTextView.setVisibility(View.GONE);

                easyPopup.dismiss();
            }
        });

        coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_redenvelope_coin");
                redPacketType = GEBI;

                money.setTextColor(Color.parseColor("#424242"));
                coin.setTextColor(Color.parseColor("#FFD9483B"));

                typeTextView.setText("总鸽币");
                unitTextView.setText("个");
                // The hint shows the balance known at click time. Nothing in the shown code
                // updates it if pigeonCoin changes afterwards.
                inputMoney.setHint("最多可发送"+pigeonCoin+"个");
                inputMoney.setText("");
                inputMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
                moneyTextView.setText("0");

                rmbUnitTextView.setVisibility(View.GONE);
                gbUnitTextView.setVisibility(View.VISIBLE);

                easyPopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The view id is tested by independent ifs, and each of the five ids matches exactly one
        // branch.
        if (v.getId() == R.id.record) {
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_redenvelope_record");
            showHostRedPacketRecordFragment();
        }

        if (v.getId() == R.id.intro) {
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_redenvelope_description");
            showHostRedPacketIntroFragment();
        }

        if (v.getId() == R.id.type_select) {
            showPop(v);
        }

        // The analytics event is sent on every press, before validate() runs and whether or not a
        // request follows.
        if(v.getId()==R.id.btn){
            MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"live_entry_redenvelope_success");
            if(validate()){
                createRedEnvelope();
            }
        }

        // Opens the recharge screen with an empty "keyfrom" value. When this fragment resumes
        // afterwards, onResume fetches the balance again.
        if(v.getId()==R.id.recharge){
            Bundle bundle = new Bundle();
            bundle.putString("keyfrom","");
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                    LivePigeonCoinRechargeActivity.class,bundle);
        }
    }

    private void showPop(View view) {
        easyPopup.showAtAnchorView(view, 2, 0, 0, -30);
    }

    public void showHostRedPacketIntroFragment() {
        // The container's laid-out height is handed to the child under the key "int". It is 0 if
        // read before layout. Both child dialogs are shown through the child fragment manager
        // under the same tag.
        int height = container.getHeight();
        HostRedPacketIntroFragment hostRedPacketIntroFragment = new HostRedPacketIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", height);
        hostRedPacketIntroFragment.setArguments(bundle);
        hostRedPacketIntroFragment.show(getChildFragmentManager().beginTransaction(), "ShareLiveFragment");
    }

    public void showHostRedPacketRecordFragment() {
        int height = container.getHeight();

        HostRedPacketRecordFragment hostRedPacketRecordFragment = new HostRedPacketRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", height);
        // The record dialog also receives the live id under the key "long".
        bundle.putLong("long", liveRoom.live.id);
        hostRedPacketRecordFragment.setArguments(bundle);
        hostRedPacketRecordFragment.show(getChildFragmentManager().beginTransaction(), "ShareLiveFragment");
    }

    /**
     * Always replaces the text. The strip animates open to 36dp over 100 ms only when it is fully
     * collapsed, so repeated errors while it is open just swap the message.
     */
    private void showToast(String tips) {
        toast.setText(tips);
        if (toastContainer.getHeight() == 0) {
            ValueAnimator anim = ValueAnimator.ofInt(0, DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 36));
            anim.setDuration(100);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = toastContainer.getLayoutParams();
                    layoutParams.height = value;
                    toastContainer.setLayoutParams(layoutParams);
                }
            });
            anim.start();
        }
    }

    private void hideToast() {
        // Tests the toast view's own height rather than toastContainer's. When that test fails, no
        // animation runs and the recharge button keeps its visibility.
        if (toast.getHeight() > 0) {
            ValueAnimator anim = ValueAnimator.ofInt(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 36), 0);
            anim.setDuration(100);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = toastContainer.getLayoutParams();
                    layoutParams.height = value;
                    toastContainer.setLayoutParams(layoutParams);

                    // The recharge button is hidden only on the final frame, once the strip has
                    // fully closed.
                    if(value==0)
                        rechargeBtn.setVisibility(View.GONE);
                }
            });
            anim.start();
        }
    }

    /**
     * Checks amount, count and minutes in that fixed order and returns false at the first failing
     * flag. Only that field's stored tip is shown.
     */
    private boolean validate(){
        if(!moneyEnable){
            showToast(moneyTips);
            return moneyEnable;
        }

        if(!redPacketNumEnable){
            showToast(redPacketNumTips);
            return redPacketNumEnable;
        }

        if(!minutesEnable){
            showToast(minutesTips);
            return minutesEnable;
        }

        // Reached only when all three flags are true. The strip is closed before the request
        // starts.
        hideToast();
        return true;
    }

    /**
     * Requests the balance for the current user key. The loading dialog shown in onStart is
     * dismissed on either completion or error.
     */
    private void getUserAccountPigeonCoinNum(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUserAccountPigeonCoinNum(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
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
                        pigeonCoin = 0;
                    }

                    @Override
                    public void onNext(BaseBean<Long> value) {
                        // Only a "success" status supplies the balance. Any other status resets it
                        // to 0, like a network error does.
                        if("success".equals(value.status)){
                            pigeonCoin = value.value;
                        }else {
                            pigeonCoin = 0;
                        }
                    }
                });
    }

    /**
     * Sends the values the watchers parsed. money is in hundredths of a yuan for cash and in coins
     * for coin packets, and redPacketType tells the server which applies.
     */
    private void createRedEnvelope(){
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .createRedEnvelope(TaskManager.getInstance().getUserKey(),liveRoom.live.id
                        ,redPacketType,money,redPacketNum,tips,minutes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<RedPacket>>() {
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
                        // Request failures appear in the same error strip as validation messages,
                        // and the dialog stays open so the host can press submit again.
                        showToast("红包创建失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<RedPacket> value) {
                        if("success".equals(value.status)){
                            // A cash packet opens CashierActivity with the returned foundRecordId
                            // and GoodType.redPacket, and this dialog stays open. It closes only
                            // when an EventRedPacketCreateSuccess reaches loadImgSuccess.
                            if("RED_ENVELOPE_TYPE_CASH".equals(value.value.redEnvelopeTypeEnum)){
                                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), CashierActivity.class);
                                intent.putExtra("id",value.value.foundRecordId);
                                intent.putExtra("name", GoodType.redPacket);
                                startActivity(intent);
                            }else {
                                // Besides this fragment's loadImgSuccess, every other registered
                                // subscriber to this event is notified.
                                EventBus.getDefault().post(new EventRedPacketCreateSuccess());

                                dismiss();
                            }
                        }else {
                            // When the server rejects the request, the errorTip from its response
                            // is shown in the error strip.
                            showToast(value.errorTip);
                        }
                    }
                });
    }
}
