/*
 * Shows the user's beauty-pigeon account summary and a horizontal list of packages, keeps one
 * package selected, and on confirm creates an order and opens the cashier screen. onCreate wires
 * the views in init and then fetches the data with getInfo. A successful response fills the
 * header, preselects the first package and builds the list adapter in setPackageList. The
 * beautyPackage field is the single shared selection: the preselection and the item click handler
 * write it, and the confirm button reads it and will not proceed while it is null. Both network
 * calls run on the io scheduler, deliver results on the main thread and are disposed when the
 * activity is destroyed.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackage;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonPackageListAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BeautyPigeonPackageListActivity extends BaseActivity {

    private RecyclerView packageRecycler;
    private BeautyPigeonPackageListAdapter packageListAdapter;
    /**
     * The selected package, or null when none is chosen. It is always an element of the adapter's
     * own list, so setting its selected flag changes what that list draws.
     */
    private BeautyPigeonPackage beautyPackage;
    /**
     * The last successful info response. setPackageList reads its package list, so it must be set
     * before that call.
     */
    private BeautyPigeonPackageInfo info;
    private ImageView headImage;
    private TextView nickname;
    private TextView ticketNum;
    private TextView freeTicketNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_package_list);
        // init has to run first, because getInfo's success callback writes into the header views
        // that init looks up.
        init();
        getInfo();
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        // Sizes the placeholder view to the status bar height and the full screen width, so the
        // header below it starts under the status bar instead of being covered by it.
        View statusBarView = findViewById(R.id.status_bar);
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBarView.setLayoutParams(lp);
        packageRecycler = findViewById(R.id.package_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The packages scroll sideways, one row of cards.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        packageRecycler.setLayoutManager(layoutManager);

        // Puts a white 5 dp gap between cards; dip2px turns the dp value into pixels for the
        // current screen density.
        packageRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#FFFFFF")));

        headImage = findViewById(R.id.head_image);
        nickname = findViewById(R.id.nick_name);
        ticketNum = findViewById(R.id.package_ticket);
        freeTicketNum = findViewById(R.id.free_ticket);
        findViewById(R.id.btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Confirming needs a selection. This is also what guarantees that
                // createPhotoMember never reads a null beautyPackage.
                if (beautyPackage == null) {
                    showToast("请选择套餐类型");
                } else {
                    createPhotoMember();
                }
            }
        });
    }

    private void getInfo() {
        // Fetches the header data and package list with the user's key. Binding to DESTROY drops
        // the response if the activity has closed, so the callback never touches views of a
        // finished screen.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .getInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPackageInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonPackageInfo> beautyPigeonPackageInfoBaseBean) {
                        // Only a "success" status carries usable data; any other status shows the
                        // server's errorTip and leaves the screen empty.
                        if (beautyPigeonPackageInfoBaseBean.status.equals("success")) {
                            RequestOptions options = new RequestOptions().optionalCircleCrop();
                            GlideLoadUtils.getInstance().glideLoad(BeautyPigeonPackageListActivity.this, beautyPigeonPackageInfoBaseBean.value.headImg, headImage, options);
                            nickname.setText(beautyPigeonPackageInfoBaseBean.value.nickName);
                            // The remaining ticket count is the total minus the used ones; for
                            // example 10 total and 3 used shows 7.
                            ticketNum.setText(String.valueOf(beautyPigeonPackageInfoBaseBean.value.totalTicket - beautyPigeonPackageInfoBaseBean.value.usedTicket));
                            freeTicketNum.setText(String.valueOf(beautyPigeonPackageInfoBaseBean.value.freeTicket));
                            // The first package is preselected so the button works without a tap.
                            // An empty list leaves nothing selected.
                            if (!beautyPigeonPackageInfoBaseBean.value.memberPhotoConfigList.isEmpty()) {
                                beautyPigeonPackageInfoBaseBean.value.memberPhotoConfigList.get(0).selected = true;
                                beautyPackage = beautyPigeonPackageInfoBaseBean.value.memberPhotoConfigList.get(0);
                            }
                            // Stored before setPackageList, which builds the adapter from
                            // info.memberPhotoConfigList.
                            info = beautyPigeonPackageInfoBaseBean.value;
                            setPackageList();
                        } else {
                            showToast(beautyPigeonPackageInfoBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures only show the generic network error; nothing
                        // on screen is filled in.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Creates a fresh adapter over the response's list, so the adapter's items and the
     * beautyPackage reference are the same objects.
     */
    private void setPackageList() {
        packageListAdapter = new BeautyPigeonPackageListAdapter(info.memberPhotoConfigList);
        packageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Three cases. With nothing selected, the tapped item becomes the selection.
                // Tapping the selected item again toggles it off and clears the selection. Tapping
                // a different item moves the selection to it.
                if (beautyPackage == null) {
                    beautyPackage = (BeautyPigeonPackage) adapter.getItem(position);
                    beautyPackage.selected = true;
                } else {
                    // Items are matched by id rather than by reference, so a package with the same
                    // id counts as the same choice.
                    if (beautyPackage.id == ((BeautyPigeonPackage) adapter.getItem(position)).id) {
                        beautyPackage.selected = !beautyPackage.selected;
                        if (!beautyPackage.selected) {
                            beautyPackage = null;
                        }
                    } else {
                        // Clears every flag before marking the new item, so at most one package is
                        // ever shown as selected.
                        for (BeautyPigeonPackage item : (List<BeautyPigeonPackage>) adapter.getData()) {
                            item.selected = false;
                        }
                        beautyPackage = (BeautyPigeonPackage) adapter.getItem(position);
                        beautyPackage.selected = true;
                    }
                }
                // Several items may change state in one tap (the old one and the new one), so the
                // whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        packageRecycler.setAdapter(packageListAdapter);
    }

    /**
     * Creates an order for the selected package and passes its id to the cashier. It is reached
     * only from the confirm button, after the null check there.
     */
    private void createPhotoMember() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .createPhotoMember(TaskManager.getInstance().getUserKey(), beautyPackage.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The blocking loading dialog appears as the request is subscribed and is
                        // dismissed in onError or onComplete.
                        StyledDialog.buildLoading(BeautyPigeonPackageListActivity.this, "请稍后", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> foundRecordBaseBean) {
                        if (foundRecordBaseBean.getStatus().equals("success")) {
                            Bundle bundle = new Bundle();
                            // The cashier screen receives the new record's id under "id" and the
                            // goods type under "name".
                            bundle.putLong("id", foundRecordBaseBean.value.id);
                            bundle.putSerializable("name", GoodType.beauty_pigeon);
                            ActivityUtil.startActivity(BeautyPigeonPackageListActivity.this, CashierActivity.class, bundle);
                        } else {
                            showToast(foundRecordBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava never calls onComplete after onError, so the loading dialog has
                        // to be dismissed here as well.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for both success and failure statuses, so the dialog
                        // closes in either case.
                        StyledDialog.dismissLoading();
                    }
                });
    }

}
