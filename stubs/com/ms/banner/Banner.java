/*
 * Stand-in for Banner (com.ms.banner), a library the Maven registry does not serve. Written from
 * the project's callers: a ViewPager whose pages are made by the caller's BannerViewHolder from
 * the list given to setPages; start() shows them and, with auto-play on, turns to the next page
 * every delay time (wrapping to the first); a tap on a page calls OnBannerClickListener with its
 * index, and page changes go to the caller's ViewPager.OnPageChangeListener (positions 0..n-1).
 * Banner style: 0 no indicator, 1 dots, 2 "n/total", 3 "n/total" and title, 4 dots and title,
 * 5 title with the dots inside its bar.
 */
package com.ms.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** Indicator gravity values for setIndicatorGravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final IndicatorView indicator;
    private final TextView titleView;
    private final List<Object> datas = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private HolderCreator<BannerViewHolder> creator;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private boolean started;
    private OnBannerClickListener onBannerClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (count > 1 && autoPlay && started) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = context.getResources().getDisplayMetrics().density;
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setBackgroundColor(0x44000000);
        titleView.setSingleLine(true);
        int pad = (int) (8 * density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        indicator = new IndicatorView(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * density), Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        updateIndicator();
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        updateIndicator();
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        indicator.invalidate();
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        updateIndicator();
        return this;
    }

    public Banner setPages(List<?> datas, HolderCreator<BannerViewHolder> creator) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        this.creator = creator;
        if (started) {
            viewPager.setAdapter(new BannerAdapter());
            updateIndicator();
        }
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /** Shows the pages; call after the setters. */
    public Banner start() {
        started = true;
        viewPager.setAdapter(new BannerAdapter());
        updateIndicator();
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(autoTask);
        if (started && autoPlay) {
            postDelayed(autoTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(autoTask);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public List<?> getPages() {
        return datas;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the auto-play; it resumes when the finger lifts.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    private void updateIndicator() {
        int pos = viewPager.getCurrentItem();
        boolean showTitle = bannerStyle == NUM_INDICATOR_TITLE || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        if (showTitle && pos < titles.size()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titles.get(pos));
        } else {
            titleView.setVisibility(GONE);
        }
        indicator.setVisibility(bannerStyle == NOT_INDICATOR || datas.size() < 1 ? GONE : VISIBLE);
        indicator.invalidate();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return creator == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            BannerViewHolder<Object> holder = creator.createViewHolder();
            View page = holder.createView(container.getContext(), position, datas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Dots or "n/total" at the bottom, by the banner style. */
    private class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndicatorView(Context context) {
            super(context);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = datas.size();
            if (count == 0) {
                return;
            }
            int current = viewPager.getCurrentItem();
            float density = getResources().getDisplayMetrics().density;
            float cy = getHeight() / 2f;
            if (bannerStyle == NUM_INDICATOR || bannerStyle == NUM_INDICATOR_TITLE) {
                String text = (current + 1) + "/" + count;
                paint.setColor(0xFFFFFFFF);
                float w = paint.measureText(text);
                canvas.drawText(text, getWidth() - w - 10 * density, cy - (paint.descent() + paint.ascent()) / 2, paint);
                return;
            }
            float radius = 3 * density;
            float gap = 10 * density;
            float total = (count - 1) * gap;
            float startX;
            if (indicatorGravity == LEFT) {
                startX = 10 * density + radius;
            } else if (indicatorGravity == RIGHT || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE) {
                startX = getWidth() - 10 * density - radius - total;
            } else {
                startX = (getWidth() - total) / 2f;
            }
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
                canvas.drawCircle(startX + i * gap, cy, radius, paint);
            }
        }
    }
}
