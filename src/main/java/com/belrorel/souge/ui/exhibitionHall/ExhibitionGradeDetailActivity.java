/*
 * Shows one grade record: its title, date, text, a list of images and an optional video thumbnail.
 * It first draws the record passed in the "data" extra, then fetches a fresh copy by id and draws
 * again with it. Tapping an image or the video opens a full-screen viewer, and the menu opens a
 * share dialog. That dialog combines the record with the owner's head image from the "info" extra.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.common.adapter.ImageAdapter;
import com.belrorel.souge.ui.common.fragment.ShareUrlFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

public class ExhibitionGradeDetailActivity extends BaseActivity {

    TextView titleView;
    TextView dateView;
    TextView contentView;
    /**
     * Created on the first draw that has images, then reused so a later draw only swaps its data.
     */
    private ImageAdapter imageAdapter;
    /**
     * Starts as the intent's copy and is replaced by the server copy when the detail request
     * succeeds.
     */
    private ExhibitionGrade exhibitionGrade;

    RecyclerView recyclerView;

    private ExhibitionBaseInfo baseInfo;

    View videoContainer;
    ImageView videoThumb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_grade_detail);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("赛绩详情");
        Bundle bundle = getIntent().getExtras();
        exhibitionGrade = (ExhibitionGrade) bundle.get("data");
        // Both extras are required; "info" is only used for the share image.
        baseInfo = (ExhibitionBaseInfo) getIntent().getExtras().get("info");
        // Draws the intent's copy at once so the screen is filled before the network answers.
        setView();
        loadGameScoreDetail();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        contentView = (TextView) findViewById(R.id.content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        videoContainer = findViewById(R.id.video_container);
        videoThumb = (ImageView) findViewById(R.id.video);

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareFragment();
            }
        });
    }

    private void setView() {
        titleView.setText(exhibitionGrade.title);
        // createTime is read as epoch milliseconds and shown as year-month-day.
        dateView.setText(TimeUtils.millis2String(exhibitionGrade.createTime,"yyyy-MM-dd"));
        contentView.setText(exhibitionGrade.content);

        // images is comma-separated; for example, "a.jpg,b.jpg" gives two rows. When it is empty
        // or null, the image list is cleared.
        if(!TextUtils.isEmpty(exhibitionGrade.images)) {
            String[] imgs = exhibitionGrade.images.split(",");
            // The first draw sets up the listener, layout manager and adapter; the draw after the
            // detail load only replaces the data.
            if (imageAdapter == null) {
                imageAdapter = new ImageAdapter(Arrays.asList(imgs));
                // The listener reads the exhibitionGrade field at click time, so after a refresh
                // it uses the server copy's images.
                imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        // The browser receives the whole comma-separated string and opens at the
                        // tapped image.
                        bundle.putInt("index",position);
                        bundle.putString("data", exhibitionGrade.images);
                        ActivityUtil.startActivity(  ExhibitionGradeDetailActivity.this, ImageBrowseActivity.class, bundle);
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(imageAdapter);
            } else {
                imageAdapter.setNewData(Arrays.asList(imgs));
            }
        } else if (imageAdapter != null) {
            // The list is cleared only if an adapter already exists; if none was ever created, the
            // list has no adapter at all.
            imageAdapter.setNewData(new ArrayList<String>());
        }

        RequestOptions options = new RequestOptions().centerCrop();
        // The video block is shown only when a thumbnail URL is present; videoUrl itself is not
        // checked.
        if (!TextUtils.isEmpty(exhibitionGrade.videoImg)) {
            GlideLoadUtils.getInstance().glideLoad(this,exhibitionGrade.videoImg,videoThumb,options);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The player receives the video URL under "data" and the thumbnail under
                    // "string".
                    bundle.putString("data", exhibitionGrade.videoUrl);
                    bundle.putString("string", exhibitionGrade.videoImg);
                    ActivityUtil.startActivity(ExhibitionGradeDetailActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }else {
            videoContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the record by the id of the copy currently held. A success replaces the field and
     * draws again; a failure keeps the intent's copy on screen.
     */
    private void loadGameScoreDetail() {
        ExhibitionService service = RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class);
        service.loadGameScoreDetail(exhibitionGrade.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionGrade>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionGrade>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionGrade> value) {
                        if (value.getStatus().equals("success")) {
                            exhibitionGrade = value.value;
                            setView();
                        }else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }

    public void showShareFragment() {
        DialogFragment dialogFragment = new ShareUrlFragment();
        Link link = new Link();
        // The share link is built from the record id, the title from the record, and the image
        // from the owner's head image.
        link.url = "http://m.app.example/wap/personal/loadGameScoreDetail.html?gameScoreId=" + exhibitionGrade.id;
        link.title = exhibitionGrade.title;
        link.content = "这羽信鸽不得了了，能飞出这样的成绩~";
        link.imgUrl = baseInfo.headImg;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",link);
        dialogFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The dialog is shown through a new transaction under the tag "share_fragment".
        dialogFragment.show(transaction, "share_fragment");
    }
}
