/*
 * Shows a two-column staggered grid of picture templates inside a lazily created fragment and
 * fills it from one network request made as soon as the view is built. Tapping a row's "btn" child
 * hands that template to the hosting PPigeonEditActivity, and the "empty" view asks the same
 * activity to remove the fragment. Both callbacks cast the host activity, so the fragment only
 * works when attached to PPigeonEditActivity. The request's loading dialog opens in the observer's
 * onStart and closes in onNext or onError. The subscription is disposed when the fragment reaches
 * DESTROY.
 */
package com.belrorel.souge.ui.pPigeon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.PPigeonEditActivity;
import com.belrorel.souge.ui.pPigeon.adapter.PTemplateAllAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PTemplateSelectFragment extends LazyFragment{

    /**
     * Set in init; psTemplateList only touches the adapter, but the adapter is attached to this
     * view.
     */
    private RecyclerView mRecyclerView;
    private PTemplateAllAdapter adapter;

    /**
     * Passed unchanged as the only argument of the template request.
     */
    private Boolean vertical;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_p_template_select);

        // init must run before psTemplateList, because the request callbacks call methods on
        // adapter, which init creates.
        init();

        psTemplateList();
    }

    private void init(){
        mRecyclerView=(RecyclerView) findViewById(R.id.recycler);
        // Starts with an empty list, so the empty view set below shows until data arrives.
        adapter=new PTemplateAllAdapter(new ArrayList<>());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置样式
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //给RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);

        // Inflated with no parent, using the context TaskManager reports as current; the adapter
        // shows it whenever its data list is empty.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView text= (TextView) emptyView.findViewById(R.id.text);
        text.setText("没有相关内容哦");
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the "btn" child reacts; clicks on other child views fall through and do
                // nothing.
                if (view.getId() == R.id.btn)//使用
                {
                    // The position indexes the adapter's current data, which onNext replaces with
                    // each successful response.
                    BeautyPigeonPsTemplate template= (BeautyPigeonPsTemplate) adapter.getItem(position);
                    ((PPigeonEditActivity)activity).setTemplate(template);
                }
            }
        });

        // Searched in the fragment's own content view, so the layout must contain a view with this
        // id.
        findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PPigeonEditActivity)activity).removeFragment();
            }
        });

    }

    public void psTemplateList(){

        // Retrofit instance 0 builds the service; the call runs on the io scheduler and delivers
        // results on the main thread.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .psTemplateList(vertical)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonPsTemplate>>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog opened in onStart; onComplete does not close it, so
                        // both onNext and onError must.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonPsTemplate>> value) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(value.status)) {
                            // An empty successful list clears any earlier templates rather than
                            // keeping them. For example, 4 shown items become 0, with a toast.
                            if (value.getValue().size() < 1) {
                                showToast("没有更多了");
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Replaces the whole data list, so a repeated call never appends
                            // duplicates.
                            adapter.setNewData(value.value);
                        } else {
                            // A non-"success" status keeps the current list and shows only the
                            // server's errorTip.
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown before the request is sent; the flag arguments are passed straight
                        // to StyledDialog.
                        StyledDialog.buildLoading(activity, "请稍后", true, false).show();
                    }
                });
    }


}
