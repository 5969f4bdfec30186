/*
 * Maps gift names to image resource IDs and turns a gift name into text drawn as that image.
 * GIFT_MAP is filled once in the static initializer. getImgByName looks a name up in it, and
 * getGiftContent builds on that lookup to return a SpannableString covered by a scaled ImageSpan,
 * or plain text when the name has no image.
 */
package com.belrorel.souge.ui.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 根据名字获取礼物
 */
public class GiftImgUtils {
    /**
     * Keys are the exact gift names as text, and values mix mipmap and drawable resource IDs, both
     * of which BitmapFactory.decodeResource accepts. The map is public and mutable, so any entry
     * put later is seen by every lookup.
     */
    public static Map<String,Integer> GIFT_MAP = new HashMap<>();


    static {
        GIFT_MAP.put("玫瑰",R.mipmap.ic_live_gift_meiguihua);
        GIFT_MAP.put("棒棒糖",R.mipmap.ic_live_gift_bangbangtang);
        GIFT_MAP.put("安排",R.mipmap.ic_live_gift_anpai);
        GIFT_MAP.put("6",R.mipmap.ic_live_gift_liu);
        GIFT_MAP.put("牛",R.mipmap.ic_live_gift_niu);
        GIFT_MAP.put("浪",R.mipmap.ic_live_gift_lang);
        GIFT_MAP.put("啤酒",R.mipmap.ic_live_gift_pijiu);
        GIFT_MAP.put("凉凉",R.mipmap.ic_live_gift_liangliang);
        GIFT_MAP.put("老铁",R.mipmap.ic_live_gift_laotie);
        GIFT_MAP.put("超级6",R.mipmap.ic_live_gift_chaojiliu);
        GIFT_MAP.put("烟花",R.mipmap.ic_live_gift_yanhua);
        GIFT_MAP.put("怦然心动",R.mipmap.ic_live_gift_pengranxindong);
        GIFT_MAP.put("穿云箭",R.mipmap.ic_live_gift_chanyunjian);
        GIFT_MAP.put("火箭",R.mipmap.ic_live_gift_huojian);
        GIFT_MAP.put("劳斯莱斯",R.mipmap.ic_live_gift_paoche);
        GIFT_MAP.put("爱心",R.mipmap.ic_live_gift_love);
        GIFT_MAP.put("大礼盒",R.mipmap.ic_live_gift_gift_box);
        GIFT_MAP.put("福袋",R.mipmap.ic_live_gift_luck_bag);
        GIFT_MAP.put("红包",R.mipmap.ic_live_gift_red_package);
        GIFT_MAP.put("冠军奖杯",R.mipmap.ic_live_gift_trophy);
        GIFT_MAP.put("金戒指",R.mipmap.ic_live_gift_ring);
        GIFT_MAP.put("幸运彩蛋",R.mipmap.ic_live_gift_golden_egg);
        GIFT_MAP.put("昂贵手表",R.mipmap.ic_live_gift_watch);

        GIFT_MAP.put("比心", R.drawable.ic_bixin);
        GIFT_MAP.put("钞票枪", R.drawable.ic_chaopiaoqiang);
        GIFT_MAP.put("凤凰比翼", R.drawable.ic_fenghuang);
        GIFT_MAP.put("和平鸽", R.drawable.ic_gezi);
        GIFT_MAP.put("金龙鱼", R.drawable.ic_jinlongyu);
        GIFT_MAP.put("礼炮", R.drawable.ic_lipao);
        GIFT_MAP.put("迎财神", R.drawable.ic_yingcaishen);
        GIFT_MAP.put("浪漫游轮", R.drawable.ic_youlun);
        GIFT_MAP.put("月饼节", R.drawable.ic_yuebing);
        GIFT_MAP.put("招财猫", R.drawable.ic_zhaocaimao);

    }
    /**
     * @desc 根据名字获取对象的礼物图片ID
     */
    public static int getImgByName(String name){
        // -1 is the "no image" result, and a name that is not a key, including null, leaves it
        // unchanged.
        int res = -1;
        Integer drawable = GIFT_MAP.get(name);
        if(drawable != null){
            res = drawable;
        }
        return res;
    }

    /**
     * @desc 获取显示ImageSpan的文字的SpannableString对象
     */
    public static SpannableString getGiftContent(Context context,String text){
        SpannableString spannableString = new SpannableString(text);
        // Only an exact, whole-string match gets an image, so text with anything added around a
        // gift name stays plain.
        int drawable = getImgByName(text);
        if(drawable != -1){
            // Width and height both take this one value, so every gift image is drawn square at
            // the size DisplayUtil.dip2px returns for 25, whatever its source aspect ratio.
            int heightSize = DisplayUtil.dip2px(context, 25);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
            // decodeResource returns null when the resource cannot be decoded, and the text is
            // then returned without an image.
            if (null != bitmap) {
                bitmap = Bitmap.createScaledBitmap(bitmap, heightSize, heightSize, true);
                if (null != bitmap) {
                    ImageSpan span = new ImageSpan(context, bitmap);
                    // The span covers the whole string, so the name's characters are drawn as the
                    // image instead of as text.
                    spannableString.setSpan(span, 0, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }
}
