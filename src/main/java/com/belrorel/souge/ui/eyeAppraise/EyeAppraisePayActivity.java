/*
 * Lets the user choose a price option for an eye appraisal, pay for it, and then start the
 * appraisal. The price data and image address(es) come from the launching intent; onCreate splits
 * the address to pick single or double mode. The first price option is preselected, and taps on
 * the grid move the selection and update the shown amount. The submit button calls order(), whose
 * success opens CashierActivity. When an EventEyeAppraisePaySuccess event arrives on the EventBus,
 * identify() runs, and its success shows a dialog whose button closes the activity.
 */
package com.belrorel.souge.ui.eyeAppraise;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventEyeAppraisePaySuccess;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePriceBase;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.EyeAppraiseService;
import com.belrorel.souge.ui.eyeAppraise.adapter.EyeAppraisePayItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付
 */
public class EyeAppraisePayActivity extends BaseActivity {
    private EyeAppraisePayItemAdapter adapter;
    /**
     * Filled from the "data" extra; its id is sent by both order() and identify().
     */
    private EyeAppraisePrice eyeAppraisePrice;
    /**
     * Only one option is selected at a time; its id goes into the order request, and its money is
     * the amount on screen.
     */
    private EyeAppraisePriceBase selectedEyeAppraisePriceBase;
    private String imgUrl;
    /**
     * Set only when the "url" extra holds a comma, so an empty value means single mode.
     */
    private String imgUrl1;//只有双鸽的时候时候

    private ImageView imgView1;//单鸽
    private View doubleContainer;//双鸽
    private ImageView imgView2;
    private ImageView imgView3;
    private TextView moneyView;
    private View btn;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_appraise_pay);
        // Registered here and unregistered in onDestroy, so payment events are only delivered
        // while this activity exists.
        EventBus.getDefault().register(this);

        setWhiteStatusBar();
        Bundle bd = getIntent().getExtras();
        // The intent must carry extras with "data" and a non-null "url"; otherwise these reads
        // throw.
        eyeAppraisePrice = (EyeAppraisePrice) bd.get("data");
        imgUrl = bd.getString("url");
        // Example: "a.jpg,b.jpg" gives imgUrl "a.jpg" and imgUrl1 "b.jpg"; any parts after the
        // second are ignored.
        if (imgUrl.contains(",")) {
            String[] strings = imgUrl.split(",");
            imgUrl = strings[0];
            imgUrl1 = strings[1];
        }
        if (TextUtils.isEmpty(imgUrl1)) {
            setCustomTitle("单鸽眼鉴定");
        } else {
            setCustomTitle("双鸽眼配对鉴定");
        }
        setBackListener();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //支付结束后
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEyeAppraisePaySuccess(EventEyeAppraisePaySuccess event) {
        // Runs on the main thread because of ThreadMode.MAIN, so identify() can show its loading
        // dialog directly.
        identify();
    }

    private void initView() {
        imgView1 = findViewById(R.id.img1);
        doubleContainer = findViewById(R.id.double_container);
        imgView2 = findViewById(R.id.img2);
        imgView3 = findViewById(R.id.img3);
        moneyView = findViewById(R.id.money);
        btn = findViewById(R.id.btn);
        recycler = findViewById(R.id.recycler);
        if (TextUtils.isEmpty(imgUrl1)) {
            // INVISIBLE rather than GONE keeps the hidden container's space in the layout, so both
            // modes keep the same positions.
            doubleContainer.setVisibility(View.INVISIBLE);
            imgView1.setVisibility(View.VISIBLE);
            // Single mode draws its one image circle-cropped into img1, and double mode draws its
            // two images into img2 and img3 with the same options.
            RequestOptions options = new RequestOptions().optionalCircleCrop();
            GlideLoadUtils.getInstance().glideLoad(this, imgUrl, imgView1, options);
        } else {
            doubleContainer.setVisibility(View.VISIBLE);
            imgView1.setVisibility(View.INVISIBLE);
            RequestOptions options = new RequestOptions().optionalCircleCrop();
            GlideLoadUtils.getInstance().glideLoad(this, imgUrl, imgView2, options);
            GlideLoadUtils.getInstance().glideLoad(this, imgUrl1, imgView3, options);
        }
        // The price options are laid out in two vertical columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(gridLayoutManager);
        // priceList must hold at least one entry, since its first option is preselected here and
        // its money is shown before any tap.
        eyeAppraisePrice.priceList.get(0).selected = true;
        selectedEyeAppraisePriceBase = eyeAppraisePrice.priceList.get(0);
        moneyView.setText(MoneyLongToString.convert(selectedEyeAppraisePriceBase.money));
        adapter = new EyeAppraisePayItemAdapter(eyeAppraisePrice.priceList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection moves only when the tapped option has a different id: every flag is
                // cleared, then the tapped one is flagged. Tapping the current option leaves it
                // selected.
                if (selectedEyeAppraisePriceBase == null) {
                    selectedEyeAppraisePriceBase = (EyeAppraisePriceBase) adapter.getItem(position);
                    selectedEyeAppraisePriceBase.selected = true;
                } else {
                    if (selectedEyeAppraisePriceBase.id != ((EyeAppraisePriceBase) adapter.getItem(position)).id) {
                        for (EyeAppraisePriceBase obj : (List<EyeAppraisePriceBase>) adapter.getData()) {
                            obj.selected = false;
                        }
                        selectedEyeAppraisePriceBase = (EyeAppraisePriceBase) adapter.getItem(position);
                        selectedEyeAppraisePriceBase.selected = true;
                    }
                }
                // notifyDataSetChanged redraws every row, so the cleared flags and the new flag
                // all show at once.
                moneyView.setText(MoneyLongToString.convert(selectedEyeAppraisePriceBase.money));
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
        btn.setOnClickListener(v -> {
            if (selectedEyeAppraisePriceBase == null) {
                showToast("请选择鉴定类型");
                return;
            }
            order();
        });
    }

    public void order() {
        // Creates an order from the user key, the appraisal's id and the selected option's id; a
        // loading dialog covers the request until onComplete or onError.
        RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class)
                .order(TaskManager.getInstance().getUserKey(), eyeAppraisePrice.id, selectedEyeAppraisePriceBase.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(EyeAppraisePayActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> value) {
                        if (value.getStatus().equals("success")) {
                            Bundle bd = new Bundle();
                            // The returned record's id and the eyeApprise good type are the only
                            // data CashierActivity receives; payment success comes back through
                            // the EventBus.
                            bd.putLong("id", value.value.id);
                            bd.putSerializable("name", GoodType.eyeApprise);
                            ActivityUtil.startActivity(EyeAppraisePayActivity.this, CashierActivity.class, bd);
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }


    /**
     * 正式开始鉴定
     */
    public void identify() {
        // Starts the appraisal for the paid record; the DESTROY binding drops the callbacks if the
        // activity is gone before the reply arrives.
        RetrofitProvider.provideRetrofitInstance(0).create(EyeAppraiseService.class)
                .identify(eyeAppraisePrice.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(EyeAppraisePayActivity.this, "请稍后...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        if (value.getStatus().equals("success")) {
                            // The loading dialog is closed here before the result dialog opens,
                            // and onComplete dismisses it again afterwards.
                            StyledDialog.dismissLoading();
                            showDialog(value.value);
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }

    private void showDialog(String value) {
        // The server's message is shown in a one-button dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // Touches outside are ignored, so the button is the only way to close the dialog and leave
        // the screen.
        dialog.setCanceledOnTouchOutside(false);
        TextView mContent = view.findViewById(R.id.content);
        TextView mButton = view.findViewById(R.id.ok);
        mContent.setText(value);
        mButton.setText("我知道了");

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishing after the dialog closes returns the user to the previous screen, which
                // is the history list when the flow began there.
                finish();
            }
        });
    }
}
