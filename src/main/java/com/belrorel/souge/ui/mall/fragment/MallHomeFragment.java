/*
 * Builds the mall home screen as a lazily created fragment with four sections: a top banner
 * carousel with its own row of dots, a four-column category grid, a subject list and a two-column
 * grid of recommended goods. Each section is filled by its own network request. The requests start
 * right after init, which must run first because their observers write into the views and adapters
 * it creates. Each observer adds itself to the shared disposables container when it starts, and
 * that container is cleared when the view is destroyed. Taps log an analytics event, then open a
 * category, search, list, detail or article screen chosen from the tapped item's type string.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineBannerVo;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MallService;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineCategoryActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineSearchActivity;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineItemAdapter;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineSubjectAdapter;
import com.belrorel.souge.ui.mall.adapter.MallTypeGridAdapter;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MallHomeFragment extends LazyFragment {

    private Banner banner;
    /**
     * Replaced as a whole by each successful non-empty banner response. Its size sets how many
     * dots are drawn and is the modulus used when moving the selected dot. Banner clicks index
     * into it by page position.
     */
    private List<PigeonMedicineBannerVo> mallBannerVos = new ArrayList<>();
    /**
     * Holds one dot per banner entry, rebuilt in initIndicator, so dot i belongs to entry i of
     * mallBannerVos.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private LinearLayout indicator;
    private View subject;
    private View categoryBtn;
    private View searchBtn;
    private RecyclerView typeListView;
    private RecyclerView subjectListView;
    private MallTypeGridAdapter mallTypeGridAdapter;
    private MallPigeonMedicineSubjectAdapter mallPigeonMedicineSubjectAdapter;
    /**
     * Holds image URLs in the same order as mallBannerVos and is handed to the banner as its
     * pages. It is cleared before each refill so a repeated response does not append a second
     * copy.
     */
    private List<String> bannerImgs = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * Page whose dot was last drawn selected, so onPageSelected can turn it back to unselected. It
     * starts at 0 to match the first dot, which initIndicator draws selected.
     */
    private int lastPosition = 0;
    private RecyclerView recommendRecycler;
    private MallPigeonMedicineItemAdapter recommendAdapter;
    private View recommendContainer;
    /**
     * Collects every request observer. It is cleared with the view so responses arriving
     * afterwards are no longer delivered to released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // setContentView must come before init, whose findViewById calls read this layout. init
        // must finish before the requests, whose callbacks use banner, subject and the three
        // adapters. The four requests run independently, with no order between their responses.
        this.setContentView(R.layout.fragment_mall_home);
        init();
        getPigeonMedicineTopSlideList();
        getPigeonMedicineTopCategoryList();
        getPigeonMedicineProjectList();
        getPigeonMedicineRecommendGoodList();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Carousel autoplay runs only between the lazy start and stop callbacks, so pages do not
        // advance while the fragment is stopped.
        banner.startAutoPlay();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // clear disposes the observers added so far but leaves the container usable, so requests
        // from a later recreated view can still register in it.
        disposables.clear();
    }
    private void init() {
        banner = (Banner)findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Width fills the screen and height follows from it. For example, 1080 px wide gives
        // (int)(1080/1.77) = 610 px after truncation.
        layoutParams.width = ScreenUtils.getScreenWidth();
        // banner keeps a 1.77:1 aspect ratio
        layoutParams.height = (int) (ScreenUtils.getScreenWidth()/1.77);
        banner.setLayoutParams(layoutParams);
        indicator = (LinearLayout)this.findViewById(R.id.indicator);
        categoryBtn = (View)this.findViewById(R.id.category);
        searchBtn = (View)this.findViewById(R.id.search);
        typeListView = (RecyclerView)findViewById(R.id.type_list_view);
        // Category grid with four cells per row.
        GridLayoutManager typeLayoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(),4);
        typeListView.setLayoutManager(typeLayoutManager);
        subject = findViewById(R.id.subject);
        // Hidden until the subject request returns a non-empty success.
        subject.setVisibility(View.GONE);
        subjectListView = (RecyclerView)findViewById(R.id.subject_list_view);
        LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        subjectLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself to its items. Together with nested scrolling
        // turned off below, the list does not scroll by itself.
        subjectLayoutManager.setAutoMeasureEnabled(true);
        subjectListView.setLayoutManager(subjectLayoutManager);
        categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event first, then opens the category screen from the current
                // activity held by TaskManager.
                MobclickAgent.onEvent(getContext(),  "mall_classbtn");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCategoryActivity.class);
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),  "mall_search");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineSearchActivity.class);
            }
        });

        // Starts empty; the category response replaces its data through setNewData.
        mallTypeGridAdapter = new MallTypeGridAdapter(new ArrayList<PigeonMedicineCategory>());
        typeListView.setAdapter(mallTypeGridAdapter);
        typeListView.setHasFixedSize(true);
        typeListView.setNestedScrollingEnabled(false);
        mallTypeGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext(),  "mall_home_class");
                // Adds a per-cell event numbered from 1, so the cell at position 0 logs
                // "mall_home_class_1".
                MobclickAgent.onEvent(getContext(),  "mall_home_class_"+(position+1));
                PigeonMedicineCategory category = (PigeonMedicineCategory)adapter.getItem(position);
                // The "more" cell, identified by its type string, opens the full category screen.
                // Any other cell passes its category object to the list screen.
                if("RECOMMEND_PIGEON_MEDICINE_CATEGORY_MORE".equals(category.pigeonMedicineTopCategoryEnum)){
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineCategoryActivity.class);
                }else{
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class,category);
                }

            }
        });

        mallPigeonMedicineSubjectAdapter = new MallPigeonMedicineSubjectAdapter(new ArrayList<PigeonMedicineSubject>());
        subjectListView.setAdapter(mallPigeonMedicineSubjectAdapter);
        subjectListView.setHasFixedSize(true);
        subjectListView.setNestedScrollingEnabled(false);
        // Only taps on the child view with id img navigate; child clicks on any other id fall
        // through the switch and do nothing.
        mallPigeonMedicineSubjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.img:
                        MobclickAgent.onEvent(getContext(),  "mall_home_topic_pic");
                        PigeonMedicineSubject subject = (PigeonMedicineSubject)adapter.getItem(position);
                        ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class,subject);
                        break;
                }
            }
        });

        recommendContainer = this.findViewById(R.id.recommend);
        recommendRecycler = (RecyclerView)findViewById(R.id.recommend_recycler);
        // Hidden until the recommend request returns a non-empty success. No code here hides it
        // again once shown.
        recommendContainer.setVisibility(View.GONE);
        GridLayoutManager recommendLayoutManager = new GridLayoutManager(TaskManager.getInstance().getCurrentContext(),2);
        recommendLayoutManager.setSmoothScrollbarEnabled(true);
        recommendLayoutManager.setAutoMeasureEnabled(true);
        recommendRecycler.setLayoutManager(recommendLayoutManager);
        recommendAdapter = new MallPigeonMedicineItemAdapter(new ArrayList<GoodsRecord>());
        recommendAdapter.setFromMallHome(true);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext(),  "mall_home_single");
                Bundle bundle = new Bundle();
                // Passes the tapped goods record under "data", together with a flag marking that
                // it came from the pigeon medicine mall.
                bundle.putSerializable("data",(GoodsRecord) adapter.getItem(position));
                bundle.putBoolean("mall_pigeon_medicine",true);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineDetailActivity.class,bundle);
            }
        });
        recommendAdapter.setAddCartSuccessListener(new MallPigeonMedicineItemAdapter.IOnAddCartSuccessListener() {
            @Override
            public void addCartSuccess(int cartNum) {
                ((MallActivity)getActivity()).setCartNum(cartNum);
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);
        // Spaces items 5 dp apart, converted to pixels, with a white fill.
        recommendRecycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(),5), Color.parseColor("#FFFFFF")));

    }


    /**
     * Rebuilds the dots from scratch and reconfigures the banner. It runs on every successful
     * non-empty banner response, so old dots are removed first. Only the first dot starts
     * selected.
     */
    private void initIndicator(){
        indicator.removeAllViews();
        indicatorImages.clear();
        for(int i = 0;i<mallBannerVos.size();i++){
            ImageView imageView = new ImageView(TaskManager.getInstance().getCurrentContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
        // The offscreen limit equals the image count, so with 4 images up to 4 pages on each side
        // stay built. Each page view comes from CustomViewHolder.
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerImgs.size())
                .setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setBannerStyle(0);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Adding the size before the modulo keeps the index in range for negative
                // positions as well. With 3 entries, position 4 maps to (4+3)%3 = 1 and position
                // -1 maps to (-1+3)%3 = 2. The old dot is reset before the new one is set, so when
                // both map to the same index it ends up selected.
                indicatorImages.get((lastPosition+mallBannerVos.size())%mallBannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position+mallBannerVos.size())%mallBannerVos.size()).setImageResource(mIndicatorSelectedResId);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Logs a generic banner event and a per-slide event numbered from 1.
                MobclickAgent.onEvent(getContext(),  "mall_home_banner");
                MobclickAgent.onEvent(getContext(), "mall_home_banner"+(position+1));
                // The reported click position is used directly as an index into the current banner
                // list.
                PigeonMedicineBannerVo vo = mallBannerVos.get(position);
                // Chooses the target from the entry's type string. A project opens the list screen
                // as a subject, and a brand or type category opens it as a category, both built
                // from businessId and title. A coupon switches the host pager, and an article
                // opens BannerSplashActivity. The no-jump type, any unknown type and a null entry
                // do nothing.
                if(vo!=null&&"PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(vo.pigeonMedicineTopSlideEnum)){
                    PigeonMedicineSubject subject = new PigeonMedicineSubject();
                    subject.id = vo.businessId;
                    subject.title = vo.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class,subject);
                }else if(vo!=null&&("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(vo.pigeonMedicineTopSlideEnum)||"PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(vo.pigeonMedicineTopSlideEnum))){
                    PigeonMedicineCategory category = new PigeonMedicineCategory();
                    category.id = vo.businessId;
                    category.title = vo.title;
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineListActivity.class,category);
                }else if(vo!=null&&"PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(vo.pigeonMedicineTopSlideEnum)){
                    ((MallActivity)getActivity()).viewPager.setCurrentItem(1,true);
                    getActivity().findViewById(R.id.layout_topbar_back).setVisibility(View.GONE);
                    ((MallActivity)getActivity()).couponMy.setVisibility(View.VISIBLE);
                    ((MallActivity)getActivity()).setCustomTitle("鸽药商城领券中心");
                }else if(vo!=null&&"PIGEON_MEDICINE_TOP_SLIDE_NO_JUMP".equals(vo.pigeonMedicineTopSlideEnum)){
                    // no navigation for this banner type
                }else if(vo!=null&&"PIGEON_MEDICINE_TOP_SLIDE_ARTICLE".equals(vo.pigeonMedicineTopSlideEnum)){
                    // This local variable shadows the banner field inside this branch only.
                    HomeBanner banner = new HomeBanner();
                    banner.homeSlideType = "news";
                    // The article screen receives the id as text and the type "news".
                    banner.businessId = String.valueOf(vo.businessId);
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), BannerSplashActivity.class,banner);
                }
            }
        });
        // Starts the carousel only after pages, style and listeners are all set.
        banner.start();
    }
    /*鸽药商城顶部轮播图*/
    public void getPigeonMedicineTopSlideList(){
        // Outcomes: a network error or an empty success list hides the banner. A non-empty success
        // shows it and rebuilds the pages. A non-success status shows the server's errorTip in a
        // toast and leaves visibility unchanged.
        MallService mallService = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class);
        mallService.getPigeonMedicineTopSlideList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineBannerVo>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registers in disposables as soon as subscription starts, so
                        // onDestroyViewLazy can cancel a request that is still in flight.
                        disposables.add(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineBannerVo>> listBaseBean) {
                        if(listBaseBean.status.equals("success")){
                            if(listBaseBean.getValue().size()==0){
                                banner.setVisibility(View.GONE);
                            }else{
                                banner.setVisibility(View.VISIBLE);
                                // Keeps the response list itself rather than copying it; the click
                                // handler and the dot logic read this same list.
                                mallBannerVos = listBaseBean.getValue();
                                bannerImgs.clear();
                                for(PigeonMedicineBannerVo vo :mallBannerVos){
                                    bannerImgs.add(vo.getImageUrl());
                                }
                                initIndicator();
                            }
                        }else{
                            showToast(listBaseBean.errorTip);
                        }
                    }
                });
    }

    public void getPigeonMedicineTopCategoryList(){
        // Network errors are ignored, and an empty success leaves the grid's current data in
        // place. Only a non-empty success replaces the cells, and a non-success status shows
        // errorTip.
        MallService mallService = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class);
        mallService.getPigeonMedicineTopCategoryList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineCategory>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        disposables.add(this);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineCategory>> listBaseBean) {
                        if(listBaseBean.status.equals("success")){
                            if(listBaseBean.getValue().size()!=0){
                                // setNewData swaps the grid's whole data set for the response
                                // list.
                                mallTypeGridAdapter.setNewData(listBaseBean.getValue());
                            }
                        }else{
                            showToast(listBaseBean.errorTip);
                        }
                    }
                });
    }


    public void getPigeonMedicineProjectList(){
        // Shows the subject section only for a non-empty success. A network error or a non-success
        // status hides it, and an empty success leaves its current visibility, which is GONE at
        // first.
        MallService mallService = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class);
        mallService.getPigeonMedicineProjectList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PigeonMedicineSubject>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        disposables.add(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        subject.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonMedicineSubject>> listBaseBean) {
                        if(listBaseBean.status.equals("success")){
                            if(listBaseBean.getValue().size()!=0){
                                subject.setVisibility(View.VISIBLE);
                                mallPigeonMedicineSubjectAdapter.setNewData(listBaseBean.getValue());
                            }
                        }else{
                            subject.setVisibility(View.GONE);
                            showToast(listBaseBean.errorTip);
                        }
                    }
                });
    }

    public void getPigeonMedicineRecommendGoodList(){
        // Shows the recommend container and fills its grid only for a non-empty success. Network
        // errors and empty lists leave the section as it was, and a non-success status shows
        // errorTip.
        MallService mallService = RetrofitProvider.provideRetrofitInstance(0).create(MallService.class);
        mallService.getPigeonMedicineRecommendGoodList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<GoodsRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        disposables.add(this);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<GoodsRecord>> listBaseBean) {
                        if(listBaseBean.status.equals("success")){
                            if(listBaseBean.getValue().size()!=0){
                                recommendContainer.setVisibility(View.VISIBLE);
                                recommendAdapter.setNewData(listBaseBean.getValue());
                            }
                        }else{
                            showToast(listBaseBean.errorTip);
                        }
                    }
                });
    }


}
