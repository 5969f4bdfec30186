/*
 * Shows one exhibition hall's detail page. onCreate binds the views, sizes two status-bar spacers
 * and wires a collapsing app bar that fades between two title bars. It then reads the
 * ExhibitionBaseInfo passed in the intent and calls loadDetail, which fetches the hall's details
 * on an IO thread and hands a successful result to setView on the main thread. setView picks the
 * background and medal by member level, fills text fields with fallbacks, and sets up the image
 * list and the video entry. The base info must be set before loadDetail runs, because both the
 * request id and the head image come from it.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionHallIntro;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.common.adapter.ImageAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

public class ExhibitionHallIntroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are filled by initView and only valid after setContentView has run.
     */
    AppBarLayout appBarLayout;
    View titleBar, statusBar, titleBar1, statusBar1;
    ImageView bgImg, headView, levelImg;
    TextView nameView, addressView, phoneView, weichatView, contentView;
    RecyclerView recyclerView;
    View videoContainer;
    ImageView videoThumb;

    /**
     * Created on the first response that has images, then reused with setNewData on later
     * responses.
     */
    private ImageAdapter imageAdapter;
    /**
     * Taken from the intent in onCreate; supplies the id for the detail request and the head image
     * URL used by setView.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches the inflated
        // content.
        setContentView(R.layout.activity_exhibition_hall_intro);
        initView();
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        // Both spacer views are given the status bar's height and the full screen width, so each
        // title bar reserves exactly the status bar's space.
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(lp);
        lp = statusBar1.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBar1.setLayoutParams(lp);
        // Cross-fade the two title bars as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Read as a float so the division below is floating point rather than integer.
                float height = appBarLayout.getHeight();
                // Offset is 0 when the app bar is fully expanded and negative as it collapses, so
                // v grows from 0 toward 1; the pixel offset is divided by the bar's pixel height.
                float v = Math.abs(offset) / height;
                // Worked example: with a bar height of 600 and an offset of -300, v is 0.5, so
                // both title bars are half opaque.
                titleBar.setAlpha(v);
                titleBar1.setAlpha(1 - v);
                // Exact comparisons mean the status text color changes only at the fully collapsed
                // or fully expanded position; in between, the last color set stays.
                if (v == 1) {
                    BarUtils.setStatusTextColor(true, ExhibitionHallIntroActivity.this);
                }
                if (v == 0) {
                    BarUtils.setStatusTextColor(false, ExhibitionHallIntroActivity.this);
                }
            }
        });
        // The "data" extra is cast to ExhibitionBaseInfo and must be assigned here, before
        // loadDetail reads its id.
        exhibitionBaseInfo = (ExhibitionBaseInfo) getIntent().getExtras().get("data");
        loadDetail();
    }

    private void initView() {
        appBarLayout = findViewById(R.id.appbar);
        titleBar = findViewById(R.id.title_bar);
        statusBar = findViewById(R.id.status_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        statusBar1 = findViewById(R.id.status_bar1);
        bgImg = findViewById(R.id.bg);
        headView = findViewById(R.id.head_view);
        levelImg = findViewById(R.id.level);
        nameView = findViewById(R.id.name);
        addressView = findViewById(R.id.address);
        phoneView = findViewById(R.id.phone);
        weichatView = findViewById(R.id.weichat);
        contentView = findViewById(R.id.content);
        recyclerView = findViewById(R.id.recycler);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = findViewById(R.id.video);

        // Both back buttons share this activity as their listener and are told apart in onClick.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two back ids fall through to the same branch; other ids do nothing.
        switch (v.getId()) {
            case R.id.back:
            case R.id.back1:
                onBackBtnClick();
                break;
        }
    }

    /**
     * Renders the fetched detail; runs on the main thread from loadDetail's observer.
     */
    private void setView(ExhibitionHallIntro intro) {

        // A level other than V0, V1 or V2 leaves the background and medal as they were.
        if (intro.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_intro_bg_free);
            levelImg.setVisibility(View.GONE);
        }
        if (intro.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V1) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_intro_bg_gold);
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_gold);
        }
        if (intro.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V2) {
            bgImg.setImageResource(R.mipmap.bg_exhibition_intro_bg_diamond);
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(R.mipmap.ic_exhibition_medal_level_diamond);
        }


        RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // The head image comes from the intent's base info, not from the fetched detail, and is
        // cropped to a circle.
        GlideLoadUtils.getInstance().glideLoad(this, exhibitionBaseInfo.headImg, headView, options);

        nameView.setText(intro.name);

        // Empty or null values fall back to a placeholder text, here and in the next three fields.
        if (TextUtils.isEmpty(intro.locationInfo))
            addressView.setText("未知");
        else
            addressView.setText(intro.locationInfo);

        if (TextUtils.isEmpty(intro.telephone))
            phoneView.setText("未知");
        else
            phoneView.setText(intro.telephone);

        if (TextUtils.isEmpty(intro.weixin))
            weichatView.setText("未知");
        else
            weichatView.setText(intro.weixin);

        if (TextUtils.isEmpty(intro.introduction))
            contentView.setText("暂无描述");
        else
            contentView.setText(intro.introduction);

        // images is a comma-separated list, so "a.jpg,b.jpg" becomes two items; when it is empty,
        // any list already shown is left unchanged.
        if (!TextUtils.isEmpty(intro.images)) {
            String[] split = intro.images.split(",");
            if (imageAdapter == null) {
                imageAdapter = new ImageAdapter(Arrays.asList(split));
                // A tap passes the tapped index and the whole unsplit images string to the image
                // browser.
                imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        bundle.putString("data", intro.images);
                        ActivityUtil.startActivity(ExhibitionHallIntroActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
                // The layout manager and adapter are attached only once, when the adapter is first
                // created.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(imageAdapter);
            } else
                imageAdapter.setNewData(Arrays.asList(split));
        }

        RequestOptions options1 = new RequestOptions()
                .centerCrop();
        // The video entry is hidden whenever there is no thumbnail, even if a video URL is
        // present.
        if (TextUtils.isEmpty(intro.videoImg)) {
            videoContainer.setVisibility(View.GONE);
        } else {
            GlideLoadUtils.getInstance().glideLoad(this, intro.videoImg, videoThumb, options1);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The player receives the video URL under "data" and the thumbnail under
                    // "string".
                    bundle.putString("data", intro.videoUrl);
                    bundle.putString("string", intro.videoImg);
                    ActivityUtil.startActivity(ExhibitionHallIntroActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }

    }

    /**
     * Requests the hall's detail by the base info's id and routes the result to setView or a
     * toast.
     */
    private void loadDetail() {
        ExhibitionService service = RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class);
        service.loadDetail(exhibitionBaseInfo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionHallIntro>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionHallIntro> bean) {
                        // Only "success" and "error" statuses are handled; any other status is
                        // ignored.
                        if (bean.getStatus().equals("success"))
                            setView(bean.value);
                        else if (bean.getStatus().equals("error"))
                            showToast(bean.errorTip);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request or delivery failures show the generic network error instead of
                        // updating the views.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
