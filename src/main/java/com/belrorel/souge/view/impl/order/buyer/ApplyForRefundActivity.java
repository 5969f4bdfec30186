/*
 * Lets a buyer file a refund request, or file one again, for an order passed in through the
 * intent. onCreate fills in the first order item's picture and title, the total, and the maximum
 * refundable amount. It then calls init, which sets up the type and reason spinners, the
 * description box and the picture grid. The submit button runs validate, which also stores the
 * trimmed description in tips. With pictures chosen, UploadImage uploads them and the
 * uploadCompleted callback sends the request; otherwise the request goes out at once.
 * drawBackApply or drawBackApplyAgain is used depending on whether the order already carries a
 * drawBackRecord.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.DrawBackRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.widget.FJEditTextCount;
import com.belrorel.souge.widget.spinner.NiceSpinner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the UploadImage listener, so the upload's start, completion and error callbacks drive
 * the loading dialog and the final submission.
 */
public class ApplyForRefundActivity extends BaseActivity implements UploadImage.IUploadImageListener {

    ImageView img;
    TextView num, price;
    TextView title;
    TextView tipsView;
    private String orderId;
    NiceSpinner typeSppiner;
    NiceSpinner reasonSpinner;
    FJEditTextCount editTextCount;
    Button btn;
    RecyclerView recyclerView;
    /**
     * Values sent as the refund type. They differ from spinner positions because position 0 is the
     * placeholder: position 1 sends 0 and position 2 sends 1.
     */
    private final int TYPE_RETURN_GOODS = 1;
    private final int TYPE_REFUND = 0;
    /**
     * Reason codes are the reason spinner position minus one, so position 1 sends 0 and position 7
     * sends 6.
     */
    private final int REASON_1 = 0;
    private final int REASON_2 = 1;
    private final int REASON_3 = 2;
    private final int REASON_4 = 3;
    private final int REASON_5 = 4;
    private final int REASON_6 = 5;
    private final int REASON_7 = 6;
    /**
     * -1 marks that nothing has been chosen yet. The spinner listeners reset to it when the
     * placeholder row is picked, and validate rejects it.
     */
    private int applyType = -1;
    private int applyReason = -1;
    /**
     * Shared by the grid adapter, the picker and the upload. onActivityResult replaces the list
     * object, so code must read the field rather than keep an old reference.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    private GridImageAdapter adapter;
    private int selectMode = 2;
    /**
     * The same cap is given to the grid adapter and to the picker.
     */
    private int maxSelectNum = 3;
    private boolean isShow = true;//相册和拍照
    private int chooseMode = SelectMimeType.ofImage();
    /**
     * Value returned by the picture upload and sent with the refund request. It stays null when no
     * picture has been uploaded from this screen.
     */
    private String timeStamp;
    /**
     * Filled by validate with the trimmed description text, then read by both request methods.
     */
    private String tips;
    private Order order;
    private ImageEngine imageEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_refund);
        initView();
        setBackListener();
        setCustomTitle("申请退款");
        // The launching intent must carry an Order under the key "data" in its extras.
        order = (Order) getIntent().getExtras().get("data");
        orderId = order.id + "";
        // Only the first order record is shown. Its goodType decides whether the picture and title
        // come from the auction record, the pigeon record or the goods record.
        if (order.orderRecordList.get(0).goodType == GoodType.auction) {
            GlideLoadUtils.getInstance().glideLoad(this, order.orderRecordList.get(0).auctionRecord.titleImg, img);
            title.setText(order.orderRecordList.get(0).auctionRecord.auctionTitle);
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(this, order.orderRecordList.get(0).pigeon.titleImg, img);
            title.setText(order.orderRecordList.get(0).pigeon.name);
        } else {
            GlideLoadUtils.getInstance().glideLoad(this, order.orderRecordList.get(0).goodRecord.titleImg, img);
            // Goods without a title fall back to their content text.
            if (TextUtils.isEmpty(order.orderRecordList.get(0).goodRecord.title)) {
                title.setText(order.orderRecordList.get(0).goodRecord.content);
            } else {
                title.setText(order.orderRecordList.get(0).goodRecord.title);
            }
        }

        price.setText(MoneyLongToString.convertWith¥(order.totalFee));
        num.setText("共" + order.orderNums + "件商品");
        // The cap depends on order state. After payment success it includes freight; after the
        // seller has shipped it leaves freight out; any other state leaves it at 0. Example:
        // commoidtyFee 5000, transportationFee 800 and totalDiscountMoney 300 give 5500 when paid
        // and 4700 when shipped.
        long maxRefundAmount = 0;
        if (order.orderState.equals("卖家发货")) {
            maxRefundAmount = order.commoidtyFee - order.totalDiscountMoney;
        } else if (order.orderState.equals("付款成功")) {
            maxRefundAmount = (order.commoidtyFee + order.transportationFee) - order.totalDiscountMoney;
        }
        String maxMoney = MoneyLongToString.convertWith¥(maxRefundAmount);
        SpannableString spannableString = new SpannableString(maxMoney);
        // The colour span covers the whole formatted amount, so only the amount inside the
        // parentheses is highlighted.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, maxMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText("(最多可退");
        tipsView.append(spannableString);
        tipsView.append(")");
        // init reads order.orderState, so it must run after order is assigned above.
        init();
    }

    private void initView() {
        img = findViewById(R.id.img);
        title = findViewById(R.id.title_text);
        price = findViewById(R.id.price);
        num = findViewById(R.id.num);
        typeSppiner = findViewById(R.id.niceSpinner);
        reasonSpinner = findViewById(R.id.spinner_reason);
        editTextCount = findViewById(R.id.fjEdit);
        tipsView = findViewById(R.id.tips);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first because it also fills tips, which the later request sends.
                if (validate()) {
                    // With pictures chosen, the request waits for the upload to finish in
                    // uploadCompleted. Without pictures, it is sent right away.
                    if (selectMedia.size() > 0) {
                        uploadImg();
                    } else {
                        // An existing drawBackRecord means a refund was applied for before, so the
                        // re-apply endpoint is used.
                        if (order.drawBackRecord == null) {
                            applyRefund();
                        } else {
                            drawBackApplyAgain();
                        }
                    }
                }
            }
        });
    }

    private void init() {
        List<String> dataset = null;
        // && binds tighter than ||, so the short list is used when the current state is payment
        // success, or when a non-empty oldOrderState equals it. Those orders get only the
        // refund-only option; others can also choose return and refund.
        if (order.orderState.equals("付款成功") || !TextUtils.isEmpty(order.oldOrderState) && order.oldOrderState.equals("付款成功")) {
            dataset = new LinkedList<>(Arrays.asList("--请选择退款类型--", "仅退款"));
        } else {
            dataset = new LinkedList<>(Arrays.asList("--请选择退款类型--", "仅退款", "退货、退款"));
        }
        typeSppiner.attachDataSource(dataset);
        typeSppiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map to the TYPE_ constants. Position 2 exists only in the longer list.
                switch (i) {
                    case 0:
                        applyType = -1;
                        break;
                    case 1:
                        applyType = TYPE_REFUND;
                        break;
                    case 2:
                        applyType = TYPE_RETURN_GOODS;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        List<String> dataset1 = new LinkedList<>(Arrays.asList("--请选择退款原因--", "多拍错拍不想要不喜欢", "协商一致退款", "卖家漏发错发", "款式型号颜色问题可换货", "假货", "未收到货", "收到商品与描述不符"));
        reasonSpinner.attachDataSource(dataset1);
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        applyReason = -1;
                        break;
                    case 1:
                        applyReason = REASON_1;
                        break;
                    case 2:
                        applyReason = REASON_2;
                        break;
                    case 3:
                        applyReason = REASON_3;
                        break;
                    case 4:
                        applyReason = REASON_4;
                        break;
                    case 5:
                        applyReason = REASON_5;
                        break;
                    case 6:
                        applyReason = REASON_6;
                        break;
                    case 7:
                        applyReason = REASON_7;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // setLength limits the description to 50 characters, matching the hint.
        editTextCount.setEtHint("填写退款描述(限50字)")
                .setEtMinHeight(100)
                .setLength(50)
                .setType("Singular")
                .setLineColor("#003F51B5")
                .show();
        editTextCount.setEditTextSize(14.0f);
        // Three-column grid that shows selectMedia, with the same cap of 3 as the picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        // Listeners are attached last because they use adapter and imageEngine, both created
        // above.
        setAdapterListener();
    }

    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the selectMedia field at click time, so the preview uses the list last set
                // by onActivityResult.
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });

    }

    /**
     * Opens a full-screen preview at the tapped position, with the zoom effect anchored to the
     * grid.
     */
    private void picPreView(int position, ArrayList<LocalMedia> selectMedia, RecyclerView recyclerView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)//外部传入视频播放器
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, selectMedia);
    }

    private void selectPic() {
        // The camera entry is shown only when the memory figure from TaskManager exceeds 128. It
        // is checked again each time the picker opens.
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        // Passing the current choices through setSelectedData makes the picker start with them
        // selected. The result returns to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)
                .setSelectedData(selectMedia)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    /**
     * Sends a first refund application: user key, order id, upload timestamp, type and reason
     * codes as strings, and the description. It runs on an IO thread and reports back on the main
     * thread.
     */
    private void applyRefund() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .drawBackApply(TaskManager.getInstance().getUserKey(), orderId, timeStamp, applyType + "", applyReason + "", tips)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown when the subscription starts and closed in
                        // onComplete or onError.
                        StyledDialog.buildLoading(ApplyForRefundActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // On success, the response value is a map copied into a new DrawBackRecord
                        // and stored on the order. The order list and refund detail screens are
                        // closed, the order list is reopened fresh, and this screen finishes. On
                        // failure, the value is a message string shown as a toast.
                        if (value.getStatus().equals("success")) {
                            DrawBackRecord record = new DrawBackRecord();
                            ReflectUtil.mapToObjectFromNet((Map<String, Object>) value.getValue(), record);
                            order.drawBackRecord = record;
                            showToast("退款申请提交成功");
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                            TaskManager.getInstance().finishActivity(RefundDetailActivity.class);
                            ActivityUtil.startActivity(ApplyForRefundActivity.this, MaijiaOrderActivity.class);
                            finish();
                        } else {
                            showToast((String) value.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not run after an error, so the dialog must be closed
                        // here as well.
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
     * Same as applyRefund but calls the re-apply endpoint, used when the order already has a
     * refund record. Success and failure are handled identically.
     */
    private void drawBackApplyAgain() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .drawBackApplyAgain(TaskManager.getInstance().getUserKey(), orderId, timeStamp, applyType + "", applyReason + "", tips)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ApplyForRefundActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            DrawBackRecord record = new DrawBackRecord();
                            ReflectUtil.mapToObjectFromNet((Map<String, Object>) value.getValue(), record);
                            order.drawBackRecord = record;
                            showToast("退款申请提交成功");
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                            TaskManager.getInstance().finishActivity(RefundDetailActivity.class);
                            ActivityUtil.startActivity(ApplyForRefundActivity.this, MaijiaOrderActivity.class);
                            finish();
                        } else {
                            showToast((String) value.getValue());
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

    private void uploadImg() {
        // Upload progress comes back through this activity's listener callbacks. The returned
        // timestamp is kept for the refund request.
        UploadImage uploadImg = new UploadImage("5", selectMedia, this);
        timeStamp = uploadImg.uploadImg();
    }

    @Override
    public void uploadError(String message) {
    }

    @Override
    public void uploadSuccess(String message) {
    }

    @Override
    public void onError(Throwable e) {
        // An upload failure closes the dialog opened in uploadStart and shows the network error.
        // No refund request is sent.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        // Closes the upload dialog before the request opens its own loading dialog. It then picks
        // a first or repeated application the same way the button handler does.
        StyledDialog.dismissLoading();
        if (order.drawBackRecord == null) {
            applyRefund();
        } else {
            drawBackApplyAgain();
        }
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    private boolean validate() {
        // tips is stored even when a later check fails. The checks run in order (type, reason,
        // description) and stop at the first problem with a toast.
        tips = editTextCount.getText().toString().trim();
        if (applyType == -1) {
            showToast("请选择退款类型");
            return false;
        }
        if (applyReason == -1) {
            showToast("请选择退款原因");
            return false;
        }
        if (TextUtils.isEmpty(tips)) {
            showToast("请填写退款描述");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Replaces selectMedia with the picker's full result list instead of appending, since
            // the picker was seeded with the previous selection. The adapter receives the new list
            // too.
            selectMedia = PictureSelector.obtainSelectorList(data);
            adapter.setData(selectMedia);
        }
    }
}
