/*
 * Lets the user sync one pigeon to their exhibition hall, or edit or cancel an existing sync, by
 * choosing a directory, a display status, a price with freight, and a top flag. onCreate takes the
 * pigeon from the intent and calls getPigeonDetail. On success that call replaces the pigeon with
 * the server copy and runs init and setView to fill the form. The first such load can also raise
 * the forbidden or expiry dialog. The ok button leads through the quota check and validate to
 * saveToShowHall, which posts an event and finishes. The cancel button leads through a confirm
 * dialog to deleteShowHallPigeon, which reloads the detail. The fields showHallStatusType,
 * showHallDirectoryId, price, transportationFee and toped are written by setView, the dialogs,
 * onActivityResult and validate, and saveToShowHall sends them.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventLoftExhibitionStatusChangeSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.bean.exhibition.enums.ShowHallStatusEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDirActivity;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallPlanActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoftAdd2ExhibitionHallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the directory picker, matched again in onActivityResult.
     */
    private static final int DIR = 3;
    private Dialog fullDialog, expireDialog, forbiddenDialog;
    private Rongyun rongyun;
    /**
     * Number of topped pigeons in the hall, not counting this one, set by setView and compared
     * with totalTopNum when the switch is turned on.
     */
    private int topNum;
    /**
     * Amounts in hundredths (fen). Only validate writes them, and only for status 2, so they stay
     * 0 until a priced sale is validated.
     */
    private long price, transportationFee;
    /**
     * Null means no status chosen yet, which validate rejects. The picker writes 1 or 2, and
     * setView writes enum indices.
     */
    private Integer showHallStatusType;

    /**
     * Starts as the intent copy and is replaced on every successful detail load. Its showHallDTO
     * may be null, and most handlers branch on that.
     */
    private Pigeon pigeon;
    private Dialog statusSelectDialog;
    View dirContainer, statusContainer, priceContainer, topItem;
    TextView dirView, statusView, ok;
    EditText priceView, freightView;
    SwitchButton switchButton;
    View cancel, tips, topTips;
    /**
     * Null until a directory is picked or setView restores it for an already synced pigeon.
     */
    private Long showHallDirectoryId;
    /**
     * toped mirrors the switch and is sent on save. hasShowFirstTips decides whether the first
     * sale tip is shown.
     */
    private boolean toped, hasShowFirstTips;
    private Dialog deleteDialog, setTopPigeonDialog;
    /**
     * Cleared by the first successful load that carries hall info, so the forbidden and expiry
     * dialogs appear once per screen.
     */
    private boolean firstCallPigeonDetailAPI = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_add2_exhibition_hall);
        initView();
        // The pigeon must come in the "data" extra. Until the detail call returns, only this copy
        // exists, and getPigeonDetail needs its id.
        pigeon = (Pigeon) getIntent().getExtras().get("data");
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("同步到展厅");
        // The flag is read once here. The btn click and a successful sale save set it to true in
        // the same "sougetianxia" store.
        SPUtils spUtils = new SPUtils("sougetianxia");
        hasShowFirstTips = spUtils.getBoolean("exhibition_show_sale_first_tips", false);
        // The form stays empty until this load succeeds and runs init and setView.
        getPigeonDetail();
    }

    private void initView() {
        dirContainer = findViewById(R.id.dir_container);
        dirView = findViewById(R.id.dir);
        statusContainer = findViewById(R.id.status_container);
        statusView = findViewById(R.id.status);
        priceContainer = findViewById(R.id.price_container);
        priceView = findViewById(R.id.price);
        freightView = findViewById(R.id.freight);
        topItem = findViewById(R.id.top_item);
        switchButton = findViewById(R.id.switch_btn);
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.ok);
        topTips = findViewById(R.id.top_tips);
        tips = findViewById(R.id.tips);
        dirContainer.setOnClickListener(this);
        statusContainer.setOnClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The btn view dismisses the first sale tip for good.
        findViewById(R.id.btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dir_container:
                // The directory picker needs the hall info. Without it, the tap reloads the detail
                // instead, so a later tap can open the picker.
                if (pigeon.showHallDTO != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", pigeon.showHallDTO.uid);
                    bundle.putSerializable("data", pigeon.showHallDTO);

                    // The chosen directory comes back through onActivityResult under the DIR
                    // request code.
                    ActivityUtil.startActivityForResult(this, ExhibitionDirActivity.class, bundle, DIR);
                } else {

                    getPigeonDetail();
                }
                break;
            case R.id.status_container:

                // Free V0 members cannot open the status picker at all. setView disables
                // statusView for them, but the container itself still takes clicks, so it is
                // checked here.
                if (pigeon.showHallDTO != null && pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
                    showToast("您是展厅的免费用户，暂时无法将信鸽的展示转态设置为售卖，请开通展厅的高级功能");
                } else {
                    showStatusSelectDialog();
                }
                break;
            case R.id.ok:
                // The analytics event is logged before any check, so it counts taps rather than
                // saves.
                MobclickAgent.onEvent(this,"home_Pigeonmanage_list_showroom_deter");
                if (pigeon.showHallDTO != null) {

                    // The quota check comes before validation and applies only to a new sync: an
                    // already synced pigeon holds its slot. A used count that reaches the total
                    // counts as full.
                    if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅 && pigeon.showHallDTO.usedShowNum >= pigeon.showHallDTO.totalShowNum) {

                        showFullDialog();
                    } else {
                        if (validate()) {
                            saveToShowHall();
                        }
                    }
                } else {
                    // Exhibition hall info is missing, reload the pigeon detail first
                    getPigeonDetail();
                }
                break;
            case R.id.cancel:
                // As with ok, the analytics event is recorded before the confirm dialog appears.
                MobclickAgent.onEvent(this,"home_Pigeonmanage_list_showroom_concel");
                showDeleteDialog();
                break;
            case R.id.btn:
                // The dismissal is stored in preferences so later visits open without the tip.
                SPUtils spUtils = new SPUtils("sougetianxia");
                spUtils.put("exhibition_show_sale_first_tips", true);
                hasShowFirstTips = true;
                topTips.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previously chosen directory in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DIR:
                    // The picker returns an ExhibitionDir in the "data" extra. Its id is kept for
                    // the save and its name is shown.
                    ExhibitionDir exhibitionDir = (ExhibitionDir) data.getExtras().get("data");
                    showHallDirectoryId = exhibitionDir.id;
                    dirView.setText(exhibitionDir.name);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bottom sheet with "display only" (type 1), "priced sale" (type 2) and cancel. Each choice
     * writes showHallStatusType, toggles the price fields and tips, and dismisses through the
     * statusSelectDialog field, which is assigned when the sheet is shown.
     */
    private void showStatusSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_exhibition_status_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing type 1 hides the price fields. Their text stays, but validate does not
                // parse it for this type.
                showHallStatusType = 1;
                statusView.setText("仅展示");
                priceContainer.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                topTips.setVisibility(View.GONE);
                statusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same V0 check as the container click guards the sale option itself.
                if (pigeon.showHallDTO != null && pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
                    showToast("您是展厅的免费用户，暂时无法将信鸽的展示转态设置为售卖，请开通展厅的高级功能");
                } else {
                    showHallStatusType = 2;
                    statusView.setText("定价销售");
                    priceContainer.setVisibility(View.VISIBLE);
                    tips.setVisibility(View.VISIBLE);
                    // The top tip shows only while the user has neither dismissed it with btn nor
                    // saved a sale.
                    if (hasShowFirstTips) {
                        topTips.setVisibility(View.GONE);
                    } else {
                        topTips.setVisibility(View.VISIBLE);
                    }
                    statusSelectDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                statusSelectDialog.dismiss();
            }
        });

        // The sheet is built and shown, and the field the button listeners dismiss is assigned
        // here.
        statusSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        statusSelectDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Runs after each successful load and replaces the previous switch listener. The listener
     * reads pigeon.showHallDTO, and setView only shows the top item when that is non-null.
     */
    private void init() {
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                toped = isChecked;
                // Example: totalTopNum 3 and topNum 3 from other pigeons, so switching on opens
                // the limit dialog. Switching off never prompts.
                if (topNum >= pigeon.showHallDTO.totalTopNum && toped) {
                    showSetTopPigeonDialog();
                }
            }
        });
    }

    /**
     * The blocks run in order and later ones override earlier ones. The membership block at the
     * end forces type 1 and "display only" for V0 members, whatever the sync status set before.
     */
    private void setView() {
        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅) {
            cancel.setVisibility(View.GONE);
            ok.setText("同步到展厅");
        } else {
            cancel.setVisibility(View.VISIBLE);
            ok.setText("保存");
        }
        // The directory is restored only for synced pigeons. For an unsynced one,
        // showHallDirectoryId keeps any value picked earlier on this screen.
        if (pigeon.showHallStatusEnum != PigeonShowHallStatusEnum.未同步到展厅 && pigeon.showHallDirectory != null) {
            showHallDirectoryId = pigeon.showHallDirectory.id;
            dirView.setText(pigeon.showHallDirectory.name);
        }
        // An unsynced pigeon has no status, so the user must pick one before validate passes.
        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅) {
            showHallStatusType = null;
            statusView.setText("");
            tips.setVisibility(View.GONE);
        }
        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.售卖) {
            showHallStatusType = PigeonShowHallStatusEnum.售卖.getIndex();
            statusView.setText("定价销售");
            tips.setVisibility(View.VISIBLE);

            // Re-enabled here because a reload may follow a state where these were disabled.
            statusContainer.setEnabled(true);
            statusView.setEnabled(true);

            priceContainer.setVisibility(View.VISIBLE);
            // Server amounts are written back into the edit fields so a plain save keeps them
            // visible.
            priceView.setText(MoneyLongToString.convertWithoutPoint(pigeon.price));
            freightView.setText(MoneyLongToString.convertWithoutPoint(pigeon.transportationFee));
        }

        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.仅展示) {
            showHallStatusType = PigeonShowHallStatusEnum.仅展示.getIndex();
            statusView.setText("仅展示");
            tips.setVisibility(View.GONE);
            priceContainer.setVisibility(View.GONE);
        }

        // A sold pigeon has its status picker, price and freight locked, and its stored amounts
        // are shown read-only.
        if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.已售出) {
            showHallStatusType = PigeonShowHallStatusEnum.已售出.getIndex();
            statusView.setText("已售出");
            tips.setVisibility(View.GONE);
            statusContainer.setEnabled(false);
            statusView.setEnabled(false);

            priceContainer.setVisibility(View.VISIBLE);
            priceView.setText(MoneyLongToString.convertWithoutPoint(pigeon.price));
            freightView.setText(MoneyLongToString.convertWithoutPoint(pigeon.transportationFee));
            priceView.setEnabled(false);
            freightView.setEnabled(false);
        }

        if (pigeon.showHallDTO != null) {
            // Number of top pigeons not counting this one
            topNum = pigeon.showHallDTO.topNum;
            // Example: hall topNum 3 and this pigeon already topped gives topNum 2, so keeping
            // this pigeon on does not count against itself.
            if (pigeon.toped) {
                topNum--;
            }

            // Free members can only display, not sell or set top
            if (pigeon.showHallDTO.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {

                topItem.setVisibility(View.GONE);
                showHallStatusType = 1;
                statusView.setText("仅展示");
                statusView.setEnabled(false);
            } else {

                topItem.setVisibility(View.VISIBLE);
                statusView.setEnabled(true);
            }
        } else {
            topItem.setVisibility(View.GONE);
        }

        // The switch is set last, from the server value, after the top item's visibility is
        // decided.
        toped = pigeon.toped;
        switchButton.setChecked(toped);


    }

    /**
     * Loads the pigeon detail under a loading dialog and is tied to the activity's destroy event.
     * Success replaces pigeon and rebuilds the form. A server "error" shows its tip, and a failed
     * request shows a network error.
     */
    private void getPigeonDetail() {
        LoftService service = RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class);
        service.getPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Pigeon>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftAdd2ExhibitionHallActivity.this, "正在加载", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<Pigeon> baseBean) {
                        // Statuses other than "success" and "error" are ignored.
                        if (baseBean.getStatus().equals("success")) {
                            pigeon = baseBean.value;
                            if (pigeon.showHallDTO != null && pigeon.showHallDTO.forbidStatus) {
                                // The support chat account is fetched early so the forbidden
                                // dialog's contact button can open a chat straight away.
                                getSystemRongYunAccount();
                            }
                            // Notify other pages of the latest pigeon state
                            EventBus.getDefault().post(new EventLoftExhibitionStatusChangeSuccess(pigeon));

                            init();
                            setView();
                            // The forbidden and expired dialogs appear only on the first
                            // successful load with hall info. Later reloads, such as the one after cancelling
                            // sync or after a retry from a click, refresh the view without them.
                            // Forbidden takes precedence, and the expiry dialog is not shown when
                            // the hall is forbidden.
                            if (firstCallPigeonDetailAPI && pigeon.showHallDTO != null) {
                                firstCallPigeonDetailAPI = false;
                                if (pigeon.showHallDTO.forbidStatus) {

                                    showForbiddenDialog();
                                } else {

                                    if (pigeon.showHallDTO.memberStatusEnum == MemberStatusEnum.MEMBER_EXPIRED) {
                                        showExpireDialog();
                                    }
                                }

                            }
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is dismissed here too, because RxJava does not call
                        // onComplete after onError.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Cancels the sync without a loading dialog. On success it reloads the detail, which puts the
     * form back into unsynced mode, hiding cancel and changing the ok text, while the screen stays
     * open.
     */
    private void deleteShowHallPigeon() {
        LoftService service = RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class);
        service.deleteShowHallPigeon(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ToastUtil.show_icon(LoftAdd2ExhibitionHallActivity.this, "已取消同步");

                            getPigeonDetail();

                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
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
     * Limit dialog shown when topping would exceed totalTopNum. Its button unchecks the switch so
     * the extra top is not kept.
     */
    private void showSetTopPigeonDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        TextView tip = view.findViewById(R.id.content);
        TextView okBtn = view.findViewById(R.id.ok);
        tip.setText("置顶数量已超过3羽，需先取消其他置顶才能再次置顶");

        okBtn.setText("我知道了");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                }
                setTopPigeonDialog.dismiss();
            }
        });

        setTopPigeonDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

    }

    /**
     * Confirm dialog for cancelling the sync. Ok starts the delete request and then dismisses the
     * dialog.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView okBtn = view.findViewById(R.id.ok);
        TextView cancelBtn = view.findViewById(R.id.cancel);
        title.setText("确认取消同步到展厅");
        content.setText("取消同步 展厅不会显示该信鸽");
        cancelBtn.setText("取消");
        okBtn.setText("确定");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShowHallPigeon();
                deleteDialog.dismiss();
            }
        });

        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Sends the chosen status, directory, amounts and top flag. validate runs first, so
     * showHallStatusType and showHallDirectoryId are non-null here.
     */
    private void saveToShowHall() {

        LoftService service = RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class);
        service.saveToShowHall(TaskManager.getInstance().getUserKey(),
                showHallStatusType, pigeon.id,
                showHallDirectoryId, price, transportationFee, toped, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftAdd2ExhibitionHallActivity.this, "正在同步...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // pigeon still holds the state from before the save here, so this
                            // picks the "synced" toast for a new sync and the "saved" toast for an
                            // edit.
                            if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.未同步到展厅) {
                                ToastUtil.show_icon(LoftAdd2ExhibitionHallActivity.this, "已同步到展厅");
                            } else {
                                ToastUtil.show_icon(LoftAdd2ExhibitionHallActivity.this, "已保存成功");
                            }
                            // Saving a sale also counts as having seen the first sale tip. The
                            // unboxing is safe because validate rejected a null status.
                            if (showHallStatusType == ShowHallStatusEnum.售卖.getIndex()) {
                                SPUtils spUtils = new SPUtils("sougetianxia");
                                spUtils.put("exhibition_show_sale_first_tips", true);
                            }
                            // Update the local pigeon to the newly saved status before notifying listeners
                            pigeon.showHallStatusEnum = PigeonShowHallStatusEnum.valueOf(PigeonShowHallStatusEnum.getName(showHallStatusType));
                            EventBus.getDefault().post(new EventLoftExhibitionStatusChangeSuccess(pigeon));
                            // The event is posted before finish so other pages refresh. The
                            // loading dialog closes in onComplete.
                            finish();
                        } else {
                            // Any status other than "success" ends here and shows the server tip.
                            showToast(baseBean.errorTip);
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
     * Checks the directory, then the status, then, for type 2 only, the price and freight. It
     * stops at the first failure, so only one toast appears.
     */
    private boolean validate() {
        String priceStr = priceView.getText().toString().trim();
        String freightStr = freightView.getText().toString().trim();

        // The directory is checked first, so an empty form reports the missing directory before
        // the missing status.
        if (showHallDirectoryId == null) {
            showToast("请选择目录");
            return false;
        }

        if (showHallStatusType == null) {
            showToast("请选择展品状态");
            return false;
        } else if (showHallStatusType == 2) {
            if (TextUtils.isEmpty(priceStr)) {
                showToast("请输入信鸽价格");
                return false;
            } else {

                // The amount is kept in fen: "1288.5" gives 128850. Price and freight are only
                // parsed when the status is 2, so for other statuses the previous field values are
                // sent unchanged.
                price = new BigDecimal(priceStr).movePointRight(2).longValue();
            }

            if (TextUtils.isEmpty(freightStr)) {
                showToast("请输入信鸽运费");
                return false;
            } else {
                // Example: freight "20" gives 2000, and "1.234" gives 123.4, which longValue cuts
                // to 123.
                transportationFee = new BigDecimal(freightStr).movePointRight(2).longValue();
            }
        }


        return true;
    }

    /**
     * Expiry dialog offered once on the first load. Renew opens the plan screen with the boolean
     * extra false, while the full dialog passes true.
     */
    private void showExpireDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);

        TextView content = view.findViewById(R.id.content);
        content.setText("展厅已过期，将影响您正常使用，建议您赶紧续费哦~");
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("去续费");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("取消");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                expireDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon.showHallDTO);
                bundle.putBoolean("boolean", false);
                ActivityUtil.startActivity(LoftAdd2ExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, bundle);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireDialog.dismiss();
            }
        });

        expireDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Forbidden dialog showing the server's forbidMsg. If the support account has not arrived yet,
     * contact only starts the fetch and opens no chat, and the dialog closes either way.
     */
    private void showForbiddenDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(pigeon.showHallDTO.forbidMsg);
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("联系客服");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("取消");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rongyun == null) {
                    getSystemRongYunAccount();
                } else {
                    ChatRoomKit.startConversation(LoftAdd2ExhibitionHallActivity.this,
                            rongyun.eUserId, rongyun.nickName);
                }
                forbiddenDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenDialog.dismiss();
            }
        });

        forbiddenDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }


    /**
     * Shown only when a new sync would exceed totalShowNum. Upgrade opens the plan screen and then
     * closes the dialog.
     */
    private void showFullDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);


        TextView content = view.findViewById(R.id.content);
        content.setText("展品数量已达到上限，升级展厅可获得更多权限");
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("去升级");
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText("不了，谢谢");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", pigeon.showHallDTO);
                bundle.putBoolean("boolean", true);
                ActivityUtil.startActivity(LoftAdd2ExhibitionHallActivity.this, ExhibitionHallPlanActivity.class, bundle);

                fullDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });

        fullDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Fetches the support chat account, which is called both after a forbidden load and from the
     * forbidden dialog. The reply map is copied into a new Rongyun by reflection and registered
     * with ChatRoomKit as user info, and each call replaces rongyun.
     */
    private void getSystemRongYunAccount() {

        UserService service = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        service.getSystemRongYunAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {

                        if (baseBean.getStatus().equals("success")) {

                            rongyun = new Rongyun();
                            Map map = (Map) baseBean.getValue();
                            ReflectUtil.mapToObject(map, rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);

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

}
