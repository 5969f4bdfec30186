/*
 * Part of the stand-in for EmotionKeyboard (com.wanyong.emotionkeyboard), a library the Maven
 * registry does not serve: the table of emotions. Each "[name]" code in text is shown as an image
 * of the matching emoji character (the library's own pictures are not available).
 */
package com.wanyong.emotionkeyboard.utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmotionUtils {

    /** The one emotion set (the type argument of SpanStringUtils.getEmotionContent). */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    private static final Map<String, String> EMOTIONS = new LinkedHashMap<>();

    static {
        put("[微笑]", 0x1F642);
        put("[撇嘴]", 0x1F615);
        put("[色]", 0x1F60D);
        put("[发呆]", 0x1F633);
        put("[得意]", 0x1F60E);
        put("[流泪]", 0x1F622);
        put("[害羞]", 0x1F60A);
        put("[闭嘴]", 0x1F910);
        put("[睡]", 0x1F634);
        put("[大哭]", 0x1F62D);
        put("[尴尬]", 0x1F605);
        put("[发怒]", 0x1F621);
        put("[调皮]", 0x1F61C);
        put("[呲牙]", 0x1F601);
        put("[惊讶]", 0x1F62E);
        put("[难过]", 0x1F641);
        put("[冷汗]", 0x1F630);
        put("[抓狂]", 0x1F62B);
        put("[吐]", 0x1F92E);
        put("[偷笑]", 0x1F92D);
        put("[白眼]", 0x1F644);
        put("[傲慢]", 0x1F624);
        put("[困]", 0x1F62A);
        put("[惊恐]", 0x1F631);
        put("[憨笑]", 0x1F604);
        put("[奋斗]", 0x1F4AA);
        put("[疑问]", 0x2753);
        put("[嘘]", 0x1F92B);
        put("[晕]", 0x1F635);
        put("[再见]", 0x1F44B);
        put("[擦汗]", 0x1F613);
        put("[鼓掌]", 0x1F44F);
        put("[坏笑]", 0x1F60F);
        put("[委屈]", 0x1F97A);
        put("[亲亲]", 0x1F618);
        put("[爱心]", 0x2764);
        put("[心碎]", 0x1F494);
        put("[强]", 0x1F44D);
        put("[弱]", 0x1F44E);
        put("[握手]", 0x1F91D);
        put("[胜利]", 0x270C);
        put("[抱拳]", 0x1F64F);
        put("[OK]", 0x1F44C);
        put("[玫瑰]", 0x1F339);
        put("[太阳]", 0x2600);
        put("[月亮]", 0x1F319);
        put("[礼物]", 0x1F381);
        put("[蛋糕]", 0x1F382);
        put("[咖啡]", 0x2615);
        put("[啤酒]", 0x1F37A);
        put("[炸弹]", 0x1F4A3);
        put("[便便]", 0x1F4A9);
    }

    private static void put(String name, int codePoint) {
        EMOTIONS.put(name, new String(Character.toChars(codePoint)));
    }

    /** Emotion codes ("[name]") in panel order, with the character each is drawn as. */
    public static Map<String, String> getEmojiMap(int type) {
        return Collections.unmodifiableMap(EMOTIONS);
    }

    /** The character drawn for a code, or null when the code is not an emotion. */
    public static String getGlyph(int type, String name) {
        return EMOTIONS.get(name);
    }
}
