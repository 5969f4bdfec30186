/*
 * Shows a seller's package description screen. onCreate binds the views, creates empty lists and
 * starts getDataInfo, which fetches the config detail on an IO thread and handles it on the main
 * thread. onNext fills the row list (one locally built row, then the server rows), sets the head
 * text, takes the server's FAQ list and only then calls init to attach adapters to both
 * RecyclerViews. The pending request is kept in detailDisposable so onDestroy can cancel it before
 * the activity goes away.
 */
package com.belrorel.souge.ui.seller;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SellerMemberConfigDetailInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.adapter.SellerSetMealDetailedDescriptionAdapter;
import com.belrorel.souge.ui.seller.adapter.SellerSetMealDetailedDescriptionBottomAdapter;
import com.belrorel.souge.utils.BarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SellerSetMealDetailedDescriptionActivity extends BaseActivity {

    /**
     * Rows for the upper list: index 0 is the row built in onNext, followed by the server rows in
     * server order; the upper adapter is given this same list instance.
     */
    private List<SellerMemberConfigDetailInfo.ListBean> sellerMemberConfigDetailInfos;
    /**
     * Replaced by the server's FAQ list in onNext before init runs, so the bottom adapter never
     * sees the empty list created in onCreate.
     */
    private List<SellerMemberConfigDetailInfo.faqList> faqLists;
    private SellerSetMealDetailedDescriptionAdapter sellerSetMealDetailedDescriptionAdapter;
    private SellerSetMealDetailedDescriptionBottomAdapter sellerSetMealDetailedDescriptionBottomAdapter;
    RecyclerView sellerDetailedRy;
    TextView sellerDetailedHead;
    RecyclerView sellerDetailedBottom;
    LinearLayout sellerDetailedLy;

    private List<String>stringList;
    /**
     * Kept so onDestroy can dispose the request and stop onNext from touching views of a destroyed
     * activity.
     */
    private Disposable detailDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detailed);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);
        setCustomTitle("套餐详细说明");

        setBackListener();
        // Must exist before getDataInfo, because onNext adds to this list instead of assigning it.
        sellerMemberConfigDetailInfos=new ArrayList<>();
        faqLists=new ArrayList<>();
        getDataInfo();
    }

    @Override
    protected void onDestroy() {
        // Guard for the case where getDataInfo did not assign the subscription.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        sellerDetailedRy= findViewById(R.id.seller_detailed_ry);
        sellerDetailedHead= findViewById(R.id.seller_detailed_head);
        sellerDetailedBottom= findViewById(R.id.seller_detailed_bottom);
        sellerDetailedLy= findViewById(R.id.seller_detailed_ly);
    }

    /**
     * Runs only from onNext, after both lists hold their data; each call builds new adapters and
     * layout managers, so calling it again replaces the previous ones.
     */
    private void init() {
        sellerSetMealDetailedDescriptionAdapter=new SellerSetMealDetailedDescriptionAdapter(sellerMemberConfigDetailInfos);
        // The layout manager takes its context from TaskManager's current context rather than from
        // this activity.
        LinearLayoutManager layoutManager=new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        sellerDetailedRy.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that changing items will not change its own size, and
        // disabling nested scrolling leaves scrolling to the surrounding layout.
        sellerDetailedRy.setHasFixedSize(true);
        sellerDetailedRy.setNestedScrollingEnabled(false);
        sellerDetailedRy.setAdapter(sellerSetMealDetailedDescriptionAdapter);
        sellerDetailedRy.setHasFixedSize(true);
        sellerDetailedRy.setNestedScrollingEnabled(false);

        sellerSetMealDetailedDescriptionBottomAdapter=new SellerSetMealDetailedDescriptionBottomAdapter(faqLists);
        LinearLayoutManager layoutManager1=new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        sellerDetailedBottom.setLayoutManager(layoutManager1);
        sellerDetailedBottom.setAdapter(sellerSetMealDetailedDescriptionBottomAdapter);
        sellerDetailedBottom.setHasFixedSize(true);
        sellerDetailedBottom.setNestedScrollingEnabled(false);
    }

    private void getDataInfo() {
        // The 0 passed to provideRetrofitInstance selects which Retrofit instance builds the
        // SellerService.
        SellerService service=RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class);
        detailDisposable = service.getSellerMemberConfigDetailInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<SellerMemberConfigDetailInfo>>() {
                    @Override
                    public void onNext(BaseBean<SellerMemberConfigDetailInfo> sellerMemberConfigDetailInfoBaseBean) {
                        // Builds a row with an empty title and four fixed labels in this order; it
                        // is inserted first so it becomes the top row of the list.
                        SellerMemberConfigDetailInfo.ListBean listBean=new SellerMemberConfigDetailInfo.ListBean();

                        List<SellerMemberConfigDetailInfo.ListBean.ContentsBean> contentsBeans=new ArrayList<>();

                        SellerMemberConfigDetailInfo.ListBean.ContentsBean contentsBean=new SellerMemberConfigDetailInfo.ListBean.ContentsBean();
                        contentsBean.setContent("免费套餐");
                        contentsBeans.add(contentsBean);

                        SellerMemberConfigDetailInfo.ListBean.ContentsBean contentsBean1=new SellerMemberConfigDetailInfo.ListBean.ContentsBean();
                        contentsBean1.setContent("普通套餐");
                        contentsBeans.add(contentsBean1);

                        SellerMemberConfigDetailInfo.ListBean.ContentsBean contentsBean2=new SellerMemberConfigDetailInfo.ListBean.ContentsBean();
                        contentsBean2.setContent("高级套餐");
                        contentsBeans.add(contentsBean2);

                        SellerMemberConfigDetailInfo.ListBean.ContentsBean contentsBean3=new SellerMemberConfigDetailInfo.ListBean.ContentsBean();
                        contentsBean3.setContent("金牌套餐");
                        contentsBeans.add(contentsBean3);
                       listBean.setTitle("");
                       listBean.setContents(contentsBeans);
                       sellerMemberConfigDetailInfos.add(listBean);
                        // Appends every server row after the built row, so a response with three
                        // rows gives four entries; a null value or list throws here.
                        for (int i=0;i<sellerMemberConfigDetailInfoBaseBean.getValue().getList().size();i++){
                            sellerMemberConfigDetailInfos.add(sellerMemberConfigDetailInfoBaseBean.getValue().getList().get(i));
                        }
                        sellerDetailedHead.setText(sellerMemberConfigDetailInfoBaseBean.getValue().getHead().getContent());
                        String s=new String();
                        for (int i=0;i<sellerMemberConfigDetailInfoBaseBean.getValue().getFaq().size();i++){
                            s=s+sellerMemberConfigDetailInfoBaseBean.getValue().getFaq().get(i);
                        }
                        // The field now refers to the response's own list, and init hands that
                        // instance to the bottom adapter.
                        faqLists=sellerMemberConfigDetailInfoBaseBean.getValue().getFaq();
                        init();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Inserts des so that it starts at index pos of src: ("abcd", "X", 2) gives "abXcd". A pos
     * below 0 or above src's length throws StringIndexOutOfBoundsException.
     */
    public String insertStringInParticularPosition(String src, String des, int pos) {
        StringBuffer result = new StringBuffer(src);
        result.insert(pos,des);
        return result.toString();
    }
}
