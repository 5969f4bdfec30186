/*
 * Full-screen image viewer: the "data" string is split into a list of addresses, a ViewPager shows
 * one zoomable image per page, and a counter text tracks the current page. The list is filled once
 * in onCreate, before the adapter is attached, and the adapter reads it for the page count and
 * each page's address.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouch;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动翻页，双指缩放，单击关闭。
 * 打开方传 "data"：逗号分隔的图片地址；"index"：从第几张开始（0 起）。
 */
public class ImageBrowseActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexText;

    private final List<String> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        BarUtils.setTranslucent(this);
        setEnableSlidingBack(false);

        String data = getIntent().getStringExtra("data");
        int index = getIntent().getIntExtra("index", 0);
        // Filled before the adapter is set, so the pager sees the full count when attached.
        mImages.addAll(splitImages(data));
        // An out-of-range start, such as 5 for three images, falls back to the first image.
        if (index < 0 || index >= mImages.size()) {
            index = 0;
        }

        mViewPager = findViewById(R.id.image_browse_pager);
        mIndexText = findViewById(R.id.image_browse_index);

        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(index, false);
        // Called directly because jumping with setCurrentItem does not fire onPageSelected when
        // the pager is already on that page, as with index 0.
        showIndex(index);
    }

    /**
     * 把逗号分隔的地址拆成列表，去掉空项
     */
    static List<String> splitImages(String data) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return list;
        }
        for (String url : data.split(",")) {
            // Entries are trimmed and blank ones dropped: "a.jpg, ,b.jpg," gives [a.jpg, b.jpg].
            if (!TextUtils.isEmpty(url.trim())) {
                list.add(url.trim());
            }
        }
        return list;
    }

    private void showIndex(int position) {
        if (mImages.size() == 0) {
            // With no images the counter reads 0/0 instead of 1/0.
            mIndexText.setText("0/0");
        } else {
            mIndexText.setText((position + 1) + "/" + mImages.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new view, loaded by Glide and added to the container; the view
            // itself is returned as the page key that isViewFromObject compares against.
            ImageViewTouch imageView = new ImageViewTouch(ImageBrowseActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(ImageBrowseActivity.this).load(mImages.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view when the pager drops that page.
            container.removeView((View) object);
        }
    }
}
