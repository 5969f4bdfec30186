/*
 * Shows a picker for medicine categories: a vertical list of top-level categories and a
 * three-column grid of their subcategories, topped by a header title. The parent list is fetched
 * once on creation, and its first entry is auto-selected, which loads its children and sets the
 * header title. Tapping a parent moves the single selection flag, reloads the children and updates
 * the title. Tapping a child opens PigeonMedicineListActivity for that subcategory. Only one child
 * request is kept live at a time, through mChildObserver.
 */
package com.belrorel.souge.ui.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.ui.mall.adapter.PigeonMedicineCategoryChildAdapter;
import com.belrorel.souge.ui.mall.adapter.PigeonMedicineCategoryParentAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PigeonMedicineCategoryActivity extends BaseActivity {

    private RecyclerView mParentRecycler;
    private RecyclerView mChildRecycler;
    private PigeonMedicineCategoryParentAdapter mParentAdapter;
    private PigeonMedicineCategoryChildAdapter mChildAdapter;
    private TextView mTitle;
    /**
     * Holds the in-flight subcategory request so a new parent selection can dispose it before
     * starting another; null until the first child request.
     */
    private DisposableObserver<BaseBean<ArrayList<PigeonMedicineCategory>>> mChildObserver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pigeon_meidicine_category);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("鸽药分类");
        // init must run before addHeadView, which adds the header to the mChildAdapter created in
        // init; the header must exist before the parent request, whose success handler writes into
        // mTitle.
        init();
        addHeadView();
        getPigeonMedicineCategoryParentList();
    }

    /**
     * 初始化
     */
    private void init() {
        mParentRecycler = (RecyclerView) findViewById(R.id.parent_recycler);
        mChildRecycler = (RecyclerView) findViewById(R.id.child_recycler);

        mParentRecycler.setLayoutManager(new LinearLayoutManager(this));
        mChildRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        mParentAdapter = new PigeonMedicineCategoryParentAdapter(new ArrayList<>());
        mParentRecycler.setAdapter(mParentAdapter);
        mParentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PigeonMedicineCategoryActivity.this, "mall_classbtn_big");
                PigeonMedicineCategory category = (PigeonMedicineCategory) adapter.getItem(position);
                // Clears the previous selection, stopping at the first flagged entry, so at most
                // one item carries the flag; if the tapped item was already selected it is cleared
                // here and set again below.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (((PigeonMedicineCategory) adapter.getItem(i)).selected) {
                        ((PigeonMedicineCategory) adapter.getItem(i)).selected = false;
                        break;
                    }
                }
                category.selected = true;
                // A full refresh is used because two rows change: the old selection and the new
                // one.
                mParentAdapter.notifyDataSetChanged();
                // Reloads the grid for the tapped parent; any earlier child request is disposed
                // inside.
                getPigeonMedicineCategoryChildList(category.id);
                mTitle.setText(category.getName());
            }
        });

        mChildAdapter = new PigeonMedicineCategoryChildAdapter(new ArrayList<>());
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(PigeonMedicineCategoryActivity.this, "mall_classbtn_small");
                PigeonMedicineCategory category = (PigeonMedicineCategory) adapter.getItem(position);
                // Opens the goods list with the tapped subcategory as its payload, using the
                // current context from TaskManager cast to Activity.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class, category);
            }
        });
        mChildRecycler.setAdapter(mChildAdapter);
    }

    /**
     * 添加头视图
     */
    private void addHeadView() {
        // Inflates against the grid's parent so the header gets matching layout params, with
        // attachToRoot false so the adapter owns the view.
        View headView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext())
                .inflate(R.layout.header_pigeon_medicine_category, (ViewGroup) mChildRecycler.getParent(), false);
        // Kept in a field because the parent click handler and the first parent load both rewrite
        // this title.
        mTitle = (TextView) headView.findViewById(R.id.title);
        mChildAdapter.addHeaderView(headView);
    }

    /**
     * 请求鸽药的大类
     */
    public void getPigeonMedicineCategoryParentList() {
        RetrofitProvider.provideRetrofitInstance(0).create(MallService.class).getPigeonMedicineCategoryParentList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineCategory>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineCategory>> bean) {
                        // A non-success status shows the server's error tip; network failures fall
                        // to the empty onError, leaving the parent list empty.
                        if (bean.status.equals("success")) {
                            if (bean.getValue().size() != 0) {

                                // The first category is flagged before setNewData so it is drawn
                                // highlighted on first display, e.g. a response of three parents
                                // shows the first selected with its children loading; an empty
                                // response leaves both lists empty and the title unset.
                                PigeonMedicineCategory category = bean.getValue().get(0);
                                category.selected = true;
                                getPigeonMedicineCategoryChildList(category.id);
                                mTitle.setText(category.getName());

                                mParentAdapter.setNewData(bean.getValue());
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * 请求鸽药的小类
     */
    public void getPigeonMedicineCategoryChildList(long parentId) {
        // Disposing the previous request stops a slow response for an earlier parent from arriving
        // late and overwriting the grid for the newer choice.
        if (mChildObserver != null) {
            mChildObserver.dispose();
        }
        mChildObserver = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class).getPigeonMedicineCategoryChildList(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineCategory>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineCategory>> bean) {
                        if (bean.status.equals("success")) {
                            mChildAdapter.setNewData(bean.getValue());
                            // Returns to the top so the header and first subcategories are visible
                            // instead of the previous parent's scroll offset.
                            mChildRecycler.scrollToPosition(0);
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the grid on failure so subcategories of the previously selected
                        // parent are not shown under the new title.
                        mChildAdapter.setNewData(new ArrayList<>());
                        showNetworkError();
                    }
                });
    }
}
