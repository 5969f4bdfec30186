/*
 * A full-screen pager over one pigeon's attached files, passed in as the "data" extra, with a
 * "current/total" title. onCreate splits the relations into videoMap (url to cover) and an image
 * url list, and the page count is the total of the two. initView then builds every page view up
 * front, video players first and then zoomable image views. Each image view is filled once Glide
 * has downloaded its file, and the image is scaled to the screen width. The PagerAdapter only
 * attaches and detaches these prebuilt views by position.
 */
package com.belrorel.souge.ui.qrp;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.qrp.QRPEnterAndClearFileRelation;
import com.belrorel.souge.bean.qrp.QRPPigeon;
import com.belrorel.souge.bean.qrp.enums.EnterAndClearFileEnum;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.widget.videoPlayView.VideoPlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QRPVideoImageActivity extends BaseActivity {


    private ViewPager viewPager;
    private ArrayList<View> views;
    private TextView title;
    private List<String> urls = new ArrayList<>();
    private Map<String, String> videoMap = new HashMap<>();
    private int viewPagerPageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_p_video_image);
        setStatusBarBgColor("#00000000");
        QRPPigeon pigeon = (QRPPigeon) getIntent().getExtras().get("data");

        for (QRPEnterAndClearFileRelation relation : pigeon.enterAndClearFileRelationList) {
            if (EnterAndClearFileEnum.VIDEO.equals(relation.enterAndClearFileEnum)) {
                // Videos are keyed by url, so for a repeated url the later relation's cover
                // overwrites the earlier one.
                videoMap.put(relation.url, relation.cover);
            } else {
                urls.add(relation.url);
            }
        }
        // The page count is the number of distinct videos plus the number of images.
        viewPagerPageSize = videoMap.size() + urls.size();
        initView();
        // The title starts at page one; for two videos and three images it reads "1/5".
        title.setText("1/" + viewPagerPageSize);
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        views = new ArrayList<View>();

        // HashMap iteration order does not follow the server's order, so video pages may appear in
        // any order among themselves, but all of them come before the images.
        if (!videoMap.isEmpty()) {
            Set<String> strings = videoMap.keySet();
            for (String url : strings) {
                String cover = videoMap.get(url);
                View video = getVideoView(cover, url);
                views.add(video);
            }
        }

        // 以屏幕宽度作为图片初始缩放的基准
        final int screenWidth = ScreenUtils.getScreenWidth();
        for (int i = 0; i < urls.size(); i++) {
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) inflater.inflate(R.layout.full_image, null);
            imageView.setMinimumScaleType(0x00000003);
            imageView.setMinScale(0.5f);
            // The view is added to the list before its file arrives, so page positions follow urls
            // order no matter which download finishes first.
            views.add(imageView);
            // 通过Glide下载图片后回调获取文件
            Glide.with(QRPVideoImageActivity.this).load(urls.get(i)).downloadOnly(new SimpleTarget<File>() {

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // 得到本地图片宽度和高度
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding bounds only fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getPath(), options);
                    // 计算当前图片的缩放值 以根据屏幕宽度自适应
                    float scale = (float) screenWidth / (float) options.outWidth;
                    // For example, a 1080px-wide screen and a 2160px-wide image give a scale of
                    // 0.5. The state is anchored at source point (0,0) with no rotation.
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)),
                            new ImageViewState(scale, new PointF(0, 0), 0));
                }
            });
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // This equals views.size(), because each map entry and each url added exactly one
                // view.
                return viewPagerPageSize;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == o;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions start at zero, so selecting position 2 of 5 shows "3/5".
                title.setText((i + 1) + "/" + viewPagerPageSize);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    private View getVideoView(String coverPath, String path) {
        // Each player gets its cover and video path and is set not to start on prepare, so nothing
        // plays until the user starts it.
        VideoPlayView videoPlayView = (VideoPlayView) LayoutInflater.from(this).inflate(R.layout.goods_title_image_view_player, null);
        videoPlayView.setCoverViewPath(coverPath);
        videoPlayView.setVideoPath(path);
        videoPlayView.setIsPlayOnPrepared(false);
        return videoPlayView;
    }

}
