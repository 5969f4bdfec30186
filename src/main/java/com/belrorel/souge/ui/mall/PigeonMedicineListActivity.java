/*
 * Lists the goods of one category or one subject in a two-column grid, with three sort tabs, a
 * cart button carrying a count badge, and a share button. The launching intent's data extra
 * decides the source: a PigeonMedicineCategory loads through either the child-category or the
 * top-category endpoint, depending on whether its top-category enum is empty, and anything else is
 * treated as a PigeonMedicineSubject. Every request reads the sort state in mCondition and mDesc,
 * so the tab handlers update it and then call callApi to repeat the matching request. All requests
 * go into mDisposables, which onDestroy clears.
 */
package com.belrorel.souge.ui.mall;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.ShareBean;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.view.impl.other.SharePigeonMedicineFragment;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PigeonMedicineListActivity extends BaseActivity implements MallPigeonMedicineItemAdapter.IOnAddCartSuccessListener {
    private RecyclerView mRecycler;
    private MallPigeonMedicineItemAdapter mAdapter;
    private View mCart;
    private Badge mCartBadgeView;
    private TextView mRadio1;
    private TextView mRadio2;
    private TextView mRadio3;
    /**
     * Sort key sent with every goods request: 0, 1 or 2 according to the tab last tapped.
     */
    private int mCondition;
    /**
     * Sort direction sent with every request; it starts at 1, the first two tabs reset it to 1,
     * and the third tab toggles it between 0 and 1.
     */
    private int mDesc = 1;
    /**
     * Only one of category and subject is set in onCreate; callApi and showShareFragment branch on
     * which one is non-null.
     */
    private PigeonMedicineCategory category;
    private PigeonMedicineSubject subject;
    /**
     * Bundle.getInt yields 0 when the index extra is missing, and showShareFragment logs its
     * per-index share event only when this is above 0.
     */
    private int typeIndex;
    /**
     * Collects every goods request so onDestroy can drop them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pigeon_medicine_list);
        setWhiteStatusBar();
        Object data = getIntent().getExtras().get("data");
        if (data instanceof PigeonMedicineCategory) {
            category = (PigeonMedicineCategory) data;
            // The index extra is read for both category paths.
            typeIndex = getIntent().getExtras().getInt("index");
            if (TextUtils.isEmpty(category.pigeonMedicineTopCategoryEnum)) {
                // The first load starts before mAdapter exists; results are delivered on the main
                // thread only after onCreate returns, by which time the adapter below has been
                // created, while the loading dialog appears at once from the observer's onStart.
                getPigeonMedicineCategoryChildWithGoodList(category.id);
            } else {
                getPigeonMedicineTopCategoryWithGoodList(category.pigeonMedicineTopCategoryTypeId, category.pigeonMedicineTopCategoryEnum);
            }
            // A non-empty title wins, otherwise the category name is used, the same rule
            // showShareFragment applies to the share title.
            if (TextUtils.isEmpty(category.title)) {
                setCustomTitle(category.name);
            } else {
                setCustomTitle(category.title);
            }
        } else {
            // Any data that is not a category is cast to a subject, so the extra must be one of
            // the two types.
            subject = (PigeonMedicineSubject) data;
            getPigeonMedicineProjectWithGoodList(subject.id);
            setCustomTitle(subject.title);
        }
        setBackListener();

        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        // Two goods per row; the decoration added below supplies 5 dp spacing in the given color.
        mRecycler.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));

        mAdapter = new MallPigeonMedicineItemAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PigeonMedicineListActivity.this,"mall_home_single");
                GoodsRecord record = (GoodsRecord) adapter.getItem(position);
                ActivityUtil.startActivity(PigeonMedicineListActivity.this, PigeonMedicineDetailActivity.class, record);
            }
        });
        // Registers this activity as the adapter's IOnAddCartSuccessListener, whose addCartSuccess
        // refreshes the badge.
        mAdapter.setAddCartSuccessListener(this);

        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#F4F5F7")));

        mCart = findViewById(R.id.cart);
        mCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PigeonMedicineListActivity.this,"mall_home_mycart");
                // The cart screen needs a signed-in user; otherwise the login flow is started
                // instead.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity(PigeonMedicineListActivity.this, PigeonMedicineCartActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // The badge is pinned to the top end corner of the cart button and starts at 0; onResume
        // fills in the real count through addCartSuccess.
        mCartBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext()).bindTarget(mCart).setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(Color.WHITE)
                .setBadgeTextColor(0xFFDF3031)
                .stroke(0xFFDF3031, 1, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(16, 0, true);

        mRadio1 = (TextView) findViewById(R.id.radio_1);
        mRadio2 = (TextView) findViewById(R.id.radio_2);
        mRadio3 = (TextView) findViewById(R.id.radio_3);
        // The first tab is active on entry, matching the initial mCondition of 0 and mDesc of 1.
        mRadio1.setActivated(true);

        mRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCondition = 0;
                mDesc = 1;
                // The request reads mCondition and mDesc when it is built, so both are set before
                // callApi.
                callApi();
                mRadio1.setActivated(true);
                mRadio2.setActivated(false);
                mRadio3.setActivated(false);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_pigeon_medicine_list_order);
                // Restores the neutral arrow on the third tab, since its direction no longer
                // applies.
                mRadio3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        mRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCondition = 1;
                mDesc = 1;
                callApi();
                mRadio1.setActivated(false);
                mRadio2.setActivated(true);
                mRadio3.setActivated(false);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_pigeon_medicine_list_order);
                mRadio3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        mRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCondition = 2;
                // This activated check must come before setActivated(true) below. Trace: the first
                // tap on an inactive third tab gives mDesc 0 and the up arrow, the next tap flips
                // it to 1 and the down arrow, and another tap returns it to 0.
                if (mRadio3.isActivated()) {
                    if (mDesc == 0) {
                        mDesc = 1;
                    } else {
                        mDesc = 0;
                    }
                } else {
                    mDesc = 0;
                }
                callApi();
                mRadio1.setActivated(false);
                mRadio2.setActivated(false);
                mRadio3.setActivated(true);
                // The arrow follows the direction just chosen: up for 0, down for 1.
                Drawable drawable = mDesc == 0 ? getResources().getDrawable(R.mipmap.ic_pigeon_medicine_list_order_up) : getResources().getDrawable(R.mipmap.ic_pigeon_medicine_list_order_down);
                mRadio3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            }
        });

        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareFragment();
            }
        });
    }

    /**
     * Repeats the load for whichever source is set, using the current sort values; the category
     * branch picks its endpoint by the same enum test as onCreate.
     */
    private void callApi() {
        if (category != null) {
            if (TextUtils.isEmpty(category.pigeonMedicineTopCategoryEnum)) {
                getPigeonMedicineCategoryChildWithGoodList(category.id);
            } else {
                getPigeonMedicineTopCategoryWithGoodList(category.pigeonMedicineTopCategoryTypeId, category.pigeonMedicineTopCategoryEnum);
            }
        }
        if (subject != null) {
            getPigeonMedicineProjectWithGoodList(subject.id);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back, e.g. after the cart screen has
        // changed the count; the argument is not read.
        addCartSuccess(0);
    }

    /**
     * 获取指定鸽药分类下的药品
     */
    public void getPigeonMedicineCategoryChildWithGoodList(long parentId) {
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(MallService.class).getPigeonMedicineCategoryChildWithGoodList(parentId, mCondition, mDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<GoodsRecord>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<GoodsRecord>> bean) {
                        if (bean.status.equals("success")) {
                            // An empty result keeps whatever goods were already shown instead of
                            // clearing the grid.
                            if (bean.getValue().size() != 0) {
                                mAdapter.setNewData(bean.getValue());
                            }
                        } else {
                            // A non-success status only shows the server tip as a toast; the
                            // dialog still closes in onComplete.
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown as soon as the subscription starts and closed in onComplete,
                        // onError or onDestroy.
                        StyledDialog.buildLoading(PigeonMedicineListActivity.this, "正在加载...", true, true).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    /**
     * 获取指定鸽药顶级分类下的药品
     */
    public void getPigeonMedicineTopCategoryWithGoodList(long pigeonMedicineTopCategoryTypeId, String pigeonMedicineTopCategoryEnum) {
        // Same flow as the child-category load, but keyed by the category's top-category type id
        // and enum.
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(MallService.class).getPigeonMedicineTopCategoryWithGoodList(pigeonMedicineTopCategoryTypeId, pigeonMedicineTopCategoryEnum, mCondition, mDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<GoodsRecord>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<GoodsRecord>> bean) {
                        if (bean.status.equals("success")) {
                            if (bean.getValue().size() != 0) {
                                mAdapter.setNewData(bean.getValue());
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineListActivity.this, "正在加载...", true, true).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    /**
     * 获取指定鸽药专题下的所有鸽药
     */
    public void getPigeonMedicineProjectWithGoodList(long id) {
        // Same flow again for a subject, keyed by its id.
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(MallService.class).getPigeonMedicineProjectWithGoodList(id, mCondition, mDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<GoodsRecord>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<GoodsRecord>> bean) {
                        if (bean.status.equals("success")) {
                            if (bean.getValue().size() != 0) {
                                mAdapter.setNewData(bean.getValue());
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonMedicineListActivity.this, "正在加载...", true, true).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so no callback touches the views after destruction; the dialog
        // is closed here because a disposed request never reaches onComplete.
        mDisposables.clear();
        StyledDialog.dismissLoading();
        super.onDestroy();
    }

    @Override
    public void addCartSuccess(int cat) {
        if (TaskManager.getInstance().isLogin()) {
            // The count comes from the stored user's cargoNums, narrowed to int; signed-out users
            // see 0.
            mCartBadgeView.setBadgeNumber((int) TaskManager.getInstance().getUser().cargoNums);
        } else {
            mCartBadgeView.setBadgeNumber(0);
        }
    }

    /**
     * Builds a ShareBean from the current source and opens the share dialog with it under the data
     * key.
     */
    public void showShareFragment() {
        DialogFragment fragment = new SharePigeonMedicineFragment();
        ShareBean shareBean = new ShareBean();
        if (category != null) {
            if (TextUtils.isEmpty(category.pigeonMedicineTopCategoryEnum)) {
                // Brand and type subcategories are shared with different type enums, and both use
                // the category's own id.
                if("PIGEON_MEDICINE_CATEGORY_BRAND".equals(category.pigeonMedicineCategoryEnum)){
                    shareBean.typeEnum = "RECOMMEND_PIGEON_MEDICINE_CATEGORY_TWO_BRAND";
                } else {
                    shareBean.typeEnum = "RECOMMEND_PIGEON_MEDICINE_CATEGORY_TWO_TYPE";
                }
                shareBean.id = category.id;
                if (typeIndex > 0) {
                    MobclickAgent.onEvent(PigeonMedicineListActivity.this, "mall_home_class_" + typeIndex + "_share");
                }
            } else {
                // Top-level entries reuse their type id and enum directly as the share id and
                // type.
                shareBean.id = category.pigeonMedicineTopCategoryTypeId;
                shareBean.typeEnum = category.pigeonMedicineTopCategoryEnum;
            }
            // Both branches set the same content and differ only in the title.
            if (TextUtils.isEmpty(category.title)) {
                shareBean.title = category.name;
                shareBean.content = "搜鸽天下鸽药商城,官方自营保证正品";
            } else {
                shareBean.title = category.title;
                shareBean.content = "搜鸽天下鸽药商城,官方自营保证正品";
            }
        } else if (subject != null) {
            MobclickAgent.onEvent(PigeonMedicineListActivity.this, "mall_home_topic_share");
            shareBean.id = subject.id;
            shareBean.typeEnum = "RECOMMEND_PIGEON_MEDICINE_PROJECT";
            shareBean.title = subject.title;
            shareBean.content = "搜鸽天下鸽药商城,官方自营保证正品";
        }
        // If neither source is set, the bean goes out with its default fields.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", shareBean);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }
}
