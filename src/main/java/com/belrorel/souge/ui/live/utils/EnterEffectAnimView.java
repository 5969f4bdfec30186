/*
 * Shows queued room-entry banners one at a time. addData appends a DataBean and, if nothing is
 * playing, startAnim fills the label image, name text and level background from the head of the
 * queue. Three animation phases are chained through listeners: a slide in with fade, a short
 * drift, then a slide out. When the last phase ends, the view hides and the next queued entry, if
 * any, starts. dataList and isAniming are the shared state that keeps entries from overlapping.
 */
package com.belrorel.souge.ui.live.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaygoo.widget.Utils;
import com.belrorel.souge.R;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterEffectAnimView extends FrameLayout {
    /**
     * One queued entry: the viewer's level and the name shown in the banner.
     */
    public static class DataBean {
        public int level;
        public String name;
    }

    private Context mContext;
    private ImageView imgLabel;
    private TextView textView;
    private LinearLayout layoutRoot;
    private List<DataBean> dataList = new ArrayList<>();
    /**
     * True from the start of phase one until phase three ends. addData starts playback only when
     * it is false.
     */
    private boolean isAniming = false;
    private LevelUtils levelUtils;

    public EnterEffectAnimView(Context context) {
        this(context, null);
    }

    public EnterEffectAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EnterEffectAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The view stays hidden until the first entry starts playing.
        setVisibility(View.GONE);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot set to false and then added explicitly, so the inflated
        // layout becomes this frame's only child.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_enter_effect, this, false);
        imgLabel = rootView.findViewById(R.id.img_label);
        textView = rootView.findViewById(R.id.tv_content);
        layoutRoot = rootView.findViewById(R.id.layout_root);
        levelUtils = new LevelUtils();
        addView(rootView);
    }

    public void addData(DataBean dataBean) {
        dataList.add(dataBean);
        if (!isAniming) {
            startAnim();
        }
    }

    private void startAnim() {
        // Reads the head of the queue without removing it; listener1 removes it once phase one
        // starts.
        if (dataList.size() == 0) return;
        DataBean dataBean = dataList.get(0);
        // A positive result from levelUtils is loaded into imgLabel. Zero or less hides the label.
        int level = levelUtils.getLevelLabelIndex(dataBean.level - 1);
        if (level > 0) {
            imgLabel.setVisibility(VISIBLE);
            ImageLoadUtils.loadImgNormal(mContext, level, imgLabel);
        } else {
            imgLabel.setVisibility(GONE);
        }
        textView.setText(dataBean.name);
        // The level is mapped through getLevelInRange before the background lookup. A positive
        // result is used as a drawable resource. Otherwise the content row is hidden and its
        // background cleared.
        int levelInRange = levelUtils.getLevelInRange(dataBean.level);
        int enterSpecialBg = levelUtils.getEnterSpecialBg(levelInRange);
        if (enterSpecialBg > 0) {
            layoutRoot.setVisibility(VISIBLE);
            layoutRoot.setBackground(ContextCompat.getDrawable(mContext, enterSpecialBg));
        } else {
            layoutRoot.setVisibility(GONE);
            layoutRoot.setBackground(null);
        }
        animation1(listener1);
    }

    private AnimationSelectEventListener listener1 = new AnimationSelectEventListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            setVisibility(View.VISIBLE);
            // The entry is dequeued only when the banner becomes visible, so it stays in the queue
            // until playback begins.
            if (dataList.size() > 0) {
                dataList.remove(0);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animation2(listener2);
        }
    };

    private AnimationSelectEventListener listener2 = new AnimationSelectEventListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            animation3(listener3);
        }
    };


    /**
     * Phase one slides the banner in from 200 dp to the right over 700 ms while it fades in over
     * 500 ms, with deceleration. fillAfter keeps the end state. The listener is attached after
     * startAnimation and still receives the start callback, because the animation begins on a
     * later frame.
     */
    private void animation1(Animation.AnimationListener listener) {
        isAniming = true;
        // 组合动画
        AnimationSet mAnimationSet = new AnimationSet(false);
        TranslateAnimation mTAnim
                = new TranslateAnimation(
                Utils.dp2px(mContext, 200), 0, 0,
                0);
        mTAnim.setDuration(700);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        mAnimationSet.addAnimation(mTAnim);
        mAnimationSet.addAnimation(alphaAnimation);
        mAnimationSet.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.setFillAfter(true);
        startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(listener);
    }

    private AnimationSelectEventListener listener3 = new AnimationSelectEventListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the banner, marks the view idle and plays the next entry if one arrived in the
            // meantime.
            setVisibility(View.GONE);
            isAniming = false;
            if (dataList.size() > 0) {
                startAnim();
            }
        }
    };

    /**
     * Phase two drifts the banner 5 dp left over 1500 ms with overshoot and holds it at -5 dp,
     * which is where phase three begins.
     */
    private void animation2(Animation.AnimationListener listener) {
        // 组合动画
        AnimationSet mAnimationSet = new AnimationSet(false);
        TranslateAnimation mTAnim
                = new TranslateAnimation(
                0, -Utils.dp2px(mContext, 5), 0,
                0);
        mTAnim.setDuration(1500);
        mAnimationSet.addAnimation(mTAnim);
        mAnimationSet.setInterpolator(new OvershootInterpolator());
        mAnimationSet.setFillAfter(true);
        startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(listener);
    }

    /**
     * Phase three moves the banner from -5 dp to -300 dp over 600 ms. fillAfter is false, so the
     * offset is dropped when the phase ends and the next banner starts at its layout position.
     */
    private void animation3(Animation.AnimationListener listener) {
        //组合动画
        AnimationSet mAnimationSet = new AnimationSet(false);
        TranslateAnimation mTAnim
                = new TranslateAnimation(
                -Utils.dp2px(mContext, 5), -Utils.dp2px(mContext, 300),
                0, 0);
        mTAnim.setDuration(600);
        mAnimationSet.addAnimation(mTAnim);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mAnimationSet.setFillAfter(false);
        startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(listener);
    }
}
