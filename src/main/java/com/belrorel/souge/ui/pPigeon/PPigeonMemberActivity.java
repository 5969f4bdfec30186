/*
 * Lets the user see their photo-edit membership status and buy a package. onCreate fills the
 * header from the current user, sets up a horizontal package list and loads the packages through
 * psMemberConfig, preselecting the one flagged as default. onResume calls person() each time the
 * screen returns to the foreground, so the ticket count and expiry status reload after leaving the
 * cashier. The chosen package lives in selectedBeautyPigeonConfig, which is shared by the item
 * click handler, the price labels and the buy button. Buying needs a selected package and an
 * accepted agreement (checkbox or dialog); openPsMember then creates a record and passes its id to
 * CashierActivity.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonConfig;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonMemberItemAdapter;
import com.belrorel.souge.ui.pigeonPic.PigeonPicTransactionActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 鸽子修图会员
 **/
public class PPigeonMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives each activity instance: the expiry warning shows at most once per
     * process, not once per visit.
     */
    private static boolean               hasShowDialog = false;
    private ImageView                    back, headView;
    private TextView                     name, status, num, money, count, btn, detail, ruleView;
    private CheckBox                     checkBox;
    private RecyclerView                 recycler;
    /**
     * Starts empty so the adapter has a list before the config request returns; psMemberConfig
     * later reassigns it to the server list.
     */
    private List<BeautyPigeonConfig>     configList    = new ArrayList<>();
    private PPigeonMemberItemAdapter     adapter;
    /**
     * Stays null until the default package arrives or the user taps one; the buy paths check for
     * null before ordering.
     */
    private BeautyPigeonConfig           selectedBeautyPigeonConfig;
    /**
     * Latest status returned by person(); setView and setMemberView read it, so they run only
     * after it has been assigned.
     */
    private BeautyPigeonUserPsLog        psLog;
    /**
     * Kept as a field because the dialog's button listeners are created before the dialog is built
     * and reach it only through this field.
     */
    Dialog                               userProtectDialog;    //会员协议弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_member);
        setStatusBarBgColor("#242933");
        init();
        name.setText(TaskManager.getInstance().getUser().nickName);
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance()
                .getCurrentContext(), TaskManager.getInstance().getUser().headImg, headView, requestOptions);
        setAdapter();
        psMemberConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        person();
    }

    private void init() {
        back = findViewById(R.id.back);
        detail = findViewById(R.id.detail);
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        status = findViewById(R.id.status);
        num = findViewById(R.id.num);
        recycler = findViewById(R.id.recycler);
        money = findViewById(R.id.money);
        count = findViewById(R.id.count);
        btn = findViewById(R.id.btn);
        checkBox = findViewById(R.id.check_btn);
        ruleView = findViewById(R.id.rule);
        // Passing false builds the read-before-buying prompt followed by the agreement link.
        setUrlProtocolText(ruleView, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(layoutManager);
        detail.setOnClickListener(this);
        back.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void setAdapter() {
        adapter = new PPigeonMemberItemAdapter(configList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A first tap selects the item. A tap on a package with a different id clears
                // every flag and selects the new one. A tap on the package already selected keeps
                // it and only refreshes the labels.
                if (selectedBeautyPigeonConfig == null) {
                    selectedBeautyPigeonConfig = (BeautyPigeonConfig) adapter.getItem(position);
                    selectedBeautyPigeonConfig.selected = true;
                } else if (selectedBeautyPigeonConfig.id != ((BeautyPigeonConfig) adapter.getItem(position)).id) {
                    for (Object config : adapter.getData()) {
                        ((BeautyPigeonConfig) config).selected = false;
                    }
                    selectedBeautyPigeonConfig = (BeautyPigeonConfig) adapter.getItem(position);
                    selectedBeautyPigeonConfig.selected = true;
                }
                // The price is shown without a decimal point, followed by "/N张图券", where N is
                // psNum.
                money.setText(MoneyLongToString.convertWithoutPoint(selectedBeautyPigeonConfig.money));
                count.setText("/" + selectedBeautyPigeonConfig.psNum + "张图券");
                // A full refresh redraws both the newly highlighted cell and the one that lost its
                // flag.
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
    }

    private void setView() {
        num.setText(String.valueOf(psLog.residueTicket));
    }

    private void setNoMemberView() {
        status.setText("未开通>");
    }

    private void setMemberView() {
        // photoEndTime is in milliseconds and is shown as a date with a trailing "到期".
        status.setText(TimeUtils.millis2String(psLog.photoEndTime, "yyyy-MM-dd") + " 到期");
    }

    private void setMemberExpireView() {
        status.setText("已到期>");
    }

    public void psMemberConfig() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .psMemberConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonConfig>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request starts and is closed in both
                        // onNext and onError.
                        StyledDialog.buildLoading(PPigeonMemberActivity.this, "请稍后", true, false).show();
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
                    public void onNext(BaseBean<ArrayList<BeautyPigeonConfig>> baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.status.equals("success")) {
                            // configList is reassigned to the same server list that setNewData
                            // receives below.
                            configList = baseBean.value;
                            int index = 0;
                            for (int i = 0; i < configList.size(); i++) {
                                BeautyPigeonConfig config = configList.get(i);
                                // Every package flagged as default is marked selected, but the
                                // last one wins for selectedBeautyPigeonConfig and the scroll
                                // index. With no default, index stays 0 and nothing is selected,
                                // so the buy button asks the user to choose.
                                if (config.defaultConfig) {
                                    config.selected = true;
                                    index = i;
                                    selectedBeautyPigeonConfig = config;
                                    money.setText(MoneyLongToString.convertWithoutPoint(selectedBeautyPigeonConfig.money));
                                    count.setText("/" + selectedBeautyPigeonConfig.psNum + "张图券");
                                }
                            }
                            adapter.setNewData(baseBean.value);
                            // Scrolls the horizontal list so the default package is visible.
                            recycler.scrollToPosition(index);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Creates a purchase record for package id. On success it opens CashierActivity with the
     * record id under "id" and GoodType.pigeonPic under "name".
     */
    public void openPsMember(long id) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .openPsMember(TaskManager.getInstance().getUserKey(), id)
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
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            //购买会员
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", baseBean.value.id);
                            bundle.putSerializable("name", GoodType.pigeonPic);
                            ActivityUtil.startActivity(PPigeonMemberActivity.this, CashierActivity.class, bundle);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The checks are separate ifs, but each view has one id, so at most one branch runs per
        // click.
        if (id == R.id.detail) {
            // An analytics event is logged before navigating.
            MobclickAgent.onEvent(this, "home_design_mypackage_details");
            ActivityUtil.startActivity(this, PigeonPicTransactionActivity.class);
        }
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_mypackage_buy");
            // The selection is checked first, then the agreement; an unchecked box opens the
            // agreement dialog instead of ordering.
            if (selectedBeautyPigeonConfig == null) {
                showToast("请选择套餐类型");
            } else if (!checkBox.isChecked()) {
                showUserProtectDialog();
            } else {
                openPsMember(selectedBeautyPigeonConfig.id);
            }
        }
    }

    public void person() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .person(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> baseBean) {
                        if (baseBean.status.equals("success")) {
                            psLog = baseBean.value;
                            // Missing end time or zero tickets means "not opened", whatever the
                            // dates. An end later than the server's currentTime means active, and
                            // under 3 days left (259,200,000 ms) triggers the one-time warning.
                            // For example, an end 2 days ahead gives 172,800,000, which is below
                            // the limit, so the dialog shows. Any other case means expired.
                            if (psLog.photoEndTime == null || psLog.residueTicket == 0) {
                                setNoMemberView();
                            } else if (psLog.photoEndTime > psLog.currentTime) {
                                setMemberView();
                                if (psLog.photoEndTime - psLog.currentTime < (long) 3 * 24 * 60 * 60 * 1000 && !hasShowDialog) {
                                    showExpireDialog();
                                    hasShowDialog = true;
                                }
                            } else {
                                setMemberExpireView();
                            }
                            // The ticket count is updated in every success branch, including
                            // not-opened and expired.
                            setView();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    private void showExpireDialog() {
        View mDialogView = LayoutInflater.from(PPigeonMemberActivity.this)
                .inflate(R.layout.s_dialog_single_button_light_black_with_title, null);
        final Dialog dialog = StyledDialog.buildCustom(PPigeonMemberActivity.this, mDialogView, Gravity.CENTER).show();
        TextView title = mDialogView.findViewById(R.id.title);
        TextView content = mDialogView.findViewById(R.id.content);
        TextView btn = mDialogView.findViewById(R.id.ok);
        title.setText("温馨提示");
        content.setText("您的设计图券即将到期，将无法使用请尽快使用");
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showUserProtectDialog() {
        // With isAgree true, the dialog text reads "我已阅读", then the link, then "知晓并同意".
        View childView = LayoutInflater.from(this).inflate(R.layout.dialog_p_pigeon_menber_protect, null);
        TextView agreeView = childView.findViewById(R.id.content);
        setUrlProtocolText(agreeView, true);
        childView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing ticks the page checkbox, so later buy taps skip this dialog. The
                // selection is checked again before ordering.
                userProtectDialog.dismiss();
                checkBox.setChecked(true);
                if (selectedBeautyPigeonConfig == null) {
                    showToast("请选择套餐类型");
                } else {
                    openPsMember(selectedBeautyPigeonConfig.id);
                }
            }
        });
        childView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
            }
        });
        // Outside taps and the back key are both disabled below, so only the two buttons close the
        // dialog.
        userProtectDialog = StyledDialog.buildCustom(this, childView, Gravity.BOTTOM, 1.0).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }

    //设置协议文字url链接
    private void setUrlProtocolText(TextView textView, boolean isAgree) {
        // setText replaces any earlier content before the link is appended, so calling this again
        // on the same view does not duplicate the text.
        if (isAgree) {
            textView.setText("我已阅读");
        } else {
            textView.setText("购买前请阅读");
        }
        // The span covers characters 0 to 6, all six characters of 《会员协议》. It is exclusive at both
        // ends, so text appended afterwards is not part of the link.
        SpannableString sp2 = new SpannableString("《会员协议》");
        sp2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.pigeonapp.example/news/newsPage.html?newsId=189337");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in red without an underline.
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(sp2);
        if (isAgree) {
            textView.append("知晓并同意");
        }
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        // resolveActivity returns null when no app handles the VIEW intent; checking it avoids
        // ActivityNotFoundException and shows a toast instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }
}
