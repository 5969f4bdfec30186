/*
 * Queues gift animations by name and plays them one at a time in an SVGAImageView. addAnimation
 * accepts only names that have an asset file in the name map, and it starts playback when nothing
 * is playing. startAnim takes the head of the queue, decodes its asset through the SVGAParser and
 * starts the view; the view's finished callback then starts the next entry. The static isPlaying
 * flag is shared by every instance and marks whether the queue is being drained. clear releases
 * the view and parser and drops the queue.
 */
package com.belrorel.souge.ui.live.utils;

import android.text.TextUtils;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物动画工具类 动画列表
 */
public class SVGAImageUtils {

    private SVGAImageView imageView;
    private SVGAParser svgaParser;
    private Map<String, String> animMap = new HashMap<>();
    private List<String> animationNameList = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; set when an entry is taken from the queue and
     * cleared when the queue is found empty or the view is gone.
     */
    public volatile static boolean isPlaying = false;

    public SVGAImageUtils(SVGAImageView imageView, SVGAParser svgaParser) {
        this.imageView = imageView;
        this.svgaParser = svgaParser;
        initAnimaMap();
        initImgCallBack();
    }

    private void initImgCallBack() {
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Chains playback: each finished animation starts the next queued name, so names
                // play in the order they were added.
                if (animationNameList != null && animationNameList.size() > 0) startAnim();
                else {
                    isPlaying = false;
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    /**
     * Maps gift names to SVGA files in the app assets; a name absent from this map is never
     * queued.
     */
    private void initAnimaMap() {
        animMap.put("比心", "bixin.svga");
        animMap.put("钞票枪", "chaopiaoqiang.svga");
        animMap.put("凤凰比翼", "fenghuang.svga");
        animMap.put("和平鸽", "gezi.svga");
        animMap.put("金龙鱼", "jinlongyu.svga");
        animMap.put("礼炮", "lipao.svga");
        animMap.put("迎财神", "yingcaishen.svga");
        animMap.put("浪漫游轮", "youlun.svga");
        animMap.put("月饼节", "yuebing.svga");
        animMap.put("招财猫", "zhaocaimao.svga");
        animMap.put("超级6", "chaoji666.svga");
        animMap.put("福袋", "fudai.svga");
        animMap.put("怦然心动", "aixin.svga");
        animMap.put("劳斯莱斯", "paoche.svga");
        animMap.put("烟花", "yanhua.svga");
        animMap.put("火箭", "huojian.svga");
        animMap.put("穿云箭", "chuanyunjian.svga");
    }

    /**
     * 添加动画
     */
    public void addAnimation(String name) {
        try {
            // A name without an asset file, such as one missing from the map, is dropped, but the
            // play check below still runs.
            if (!TextUtils.isEmpty(animMap.get(name))) {
                animationNameList.add(name);
            }
        } catch (Exception ignored) {

        }
        if (!isPlaying) {
            startAnim();
        }
    }

    private void startAnim() {
        if (animationNameList.size() == 0) {
            isPlaying = false;
            return;
        }
        // The head is removed before decoding, so each queued name is tried once even if its
        // decode fails.
        String fileName = animMap.get(animationNameList.get(0));
        isPlaying = true;
        animationNameList.remove(0);
        svgaParser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                // The view may have been released by clear while decoding ran; playback then stops
                // and isPlaying resets.
                if (imageView == null) {
                    isPlaying = false;
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();
            }

            @Override
            public void onError() {
                // A failed decode skips to the next queued name instead of ending the chain.
                if (animationNameList != null && animationNameList.size() > 0) {
                    startAnim();
                } else isPlaying = false;
            }
        }, null);
    }

    public void clear() {
        imageView = null;
        svgaParser = null;
        animationNameList.clear();
        animationNameList = null;
    }
}
