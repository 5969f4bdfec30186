/*
 * Maps a user level to its range and to the resources for that range: label background, range
 * name, chat skin, entry-effect image, and a per-level label from the live_levels array.
 * getLevelInRange turns any level into the start of its range (1, 10, 25, 30, 38, 50 or 70), which
 * is the key the maps are filled with. getChatSkin does its own range check instead. The
 * constructor reads resources through TaskManager's current context, so one must be available when
 * an instance is created.
 */
package com.belrorel.souge.ui.live.utils;

import android.content.res.TypedArray;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelUtils {
    /**
     * Keyed by range start, not by every level.
     */
    private Map<Integer,Integer> levelBgMap = new HashMap<>();
    private Map<Integer,String> levelName = new HashMap<>();
    /**
     * Resource IDs from the live_levels array in array order, so index n holds the label for level
     * n.
     */
    private List<Integer> levelLabelList = new ArrayList<>();
    /**
     1-9     黄铜
     10-24   青铜
     25-29   白银
     30-37   紫星
     38-49   蓝钻
     50-69   星冠
     70-无限  荣耀
     */
    public static final int LEVEL_1_MIN = 1;
    public static final int LEVEL_1_MAX = 9;
    public static final int LEVEL_2_MIN = 10;
    public static final int LEVEL_2_MAX = 24;
    public static final int LEVEL_3_MIN = 25;
    public static final int LEVEL_3_MAX = 29;
    public static final int LEVEL_4_MIN = 30;
    public static final int LEVEL_4_MAX = 37;
    public static final int LEVEL_5_MIN = 38;
    public static final int LEVEL_5_MAX = 49;
    public static final int LEVEL_6_MIN = 50;
    public static final int LEVEL_6_MAX = 69;
    public static final int LEVEL_7 = 70;

    public static final String LEVEL_NAME0 = "普通";
    public static final String LEVEL_NAME1 = "黄铜";
    public static final String LEVEL_NAME2 = "青铜";
    public static final String LEVEL_NAME3 = "白银";
    public static final String LEVEL_NAME4 = "紫星";
    public static final String LEVEL_NAME5 = "蓝钻";
    public static final String LEVEL_NAME6 = "星冠";
    public static final String LEVEL_NAME7 = "荣耀";
    public Map<Integer, Integer> chatSkinMap = new HashMap<>();
    public Map<Integer, Integer> enterSpecialBgMap = new HashMap<>();

    public LevelUtils(){
        levelBgMap.put(LEVEL_1_MIN,R.drawable.ic_level_label_1);
        levelBgMap.put(LEVEL_2_MIN,R.drawable.ic_level_label_2);
        levelBgMap.put(LEVEL_3_MIN,R.drawable.ic_level_label_3);
        levelBgMap.put(LEVEL_4_MIN,R.drawable.ic_level_label_4);
        levelBgMap.put(LEVEL_5_MIN,R.drawable.ic_level_label_5);
        levelBgMap.put(LEVEL_6_MIN,R.drawable.ic_level_label_6);
        levelBgMap.put(LEVEL_7,R.drawable.ic_level_label_7);

        levelName.put(LEVEL_1_MIN,LEVEL_NAME1);
        levelName.put(LEVEL_2_MIN,LEVEL_NAME2);
        levelName.put(LEVEL_3_MIN,LEVEL_NAME3);
        levelName.put(LEVEL_4_MIN,LEVEL_NAME4);
        levelName.put(LEVEL_5_MIN,LEVEL_NAME5);
        levelName.put(LEVEL_6_MIN,LEVEL_NAME6);
        levelName.put(LEVEL_7,LEVEL_NAME7);

        chatSkinMap.put(LEVEL_6_MIN, R.drawable.bg_chat_skin_red);
        chatSkinMap.put(LEVEL_7, R.drawable.bg_chat_skin_yellow);

        enterSpecialBgMap.put(LEVEL_4_MIN,R.drawable.ic_enter_effect_4);
        enterSpecialBgMap.put(LEVEL_5_MIN,R.drawable.ic_enter_effect_5);
        enterSpecialBgMap.put(LEVEL_6_MIN,R.drawable.ic_enter_effect_6);
        enterSpecialBgMap.put(LEVEL_7,R.drawable.ic_enter_effect_7);

        // An array entry without a resource ID is stored as -1. recycle returns the TypedArray to
        // the system, and it is not read afterwards.
        TypedArray typedArray = TaskManager.getInstance().getCurrentContext().getResources().obtainTypedArray(R.array.live_levels);
        int length=typedArray.length();
        for(int i=0;i<length;i++){
            int labelID = typedArray.getResourceId(i,-1);
            levelLabelList.add(labelID);
        }
        typedArray.recycle();
    }
    /**
     * level must be a range start, because any other value has no entry and unboxing the missing
     * value throws NullPointerException.
     */
    public int getLevgelBg(int level) throws Exception {
        return levelBgMap.get(level);
    }
    public String getLevelName(int level){
        String name = "";
        try{
            // A level that is not a range start gives null here, not the empty string.
            name = levelName.get(level);
        }catch (Exception e){
            name = "";
        }
        return name;
    }
    /**
     * Indexes the list directly by level, so level 12 reads the thirteenth array entry. Levels
     * below zero or past the array end give -1.
     */
    public Integer getLevelLabelIndex(int level){
        Integer id = -1;
        try {
            id = levelLabelList.get(level);
        }catch (IndexOutOfBoundsException e){
            id = -1;
        }
        return id;
    }

    /**
     * Unlike the other lookups, this accepts any level: 55 gives the red skin, 80 the yellow one,
     * and anything under 50 gives -1.
     */
    public Integer getChatSkin(int level){
        int levelRange = 0;
        if(LEVEL_6_MIN <= level && level <= LEVEL_6_MAX){
            levelRange = LEVEL_6_MIN;
        }else if(level >= LEVEL_7){
            levelRange = LEVEL_7;
        }
        if(levelRange > 0){
            return chatSkinMap.get(levelRange);
        }
        return -1;
    }
    /**
     * Matches only the exact keys 30, 38, 50 and 70, and other levels give the null the map
     * returns.
     */
    public Integer getEnterSpecialBg(int level){
        Integer bg = -1;
        try {
            bg = enterSpecialBgMap.get(level);
        }catch (Exception e){
            bg =  -1;
        }
        return bg;

    }
    /**
     * For example, 42 falls in 38..49 and gives 38, and 70 and above give 70. Levels below 1 give
     * 0, which no map here has a key for.
     */
    public int getLevelInRange(int level){
        int levelRange = 0;
        if(LEVEL_1_MIN <= level && level <= LEVEL_1_MAX){
            levelRange = LEVEL_1_MIN;
        }else if(LEVEL_2_MIN <= level && level <= LEVEL_2_MAX){
            levelRange = LEVEL_2_MIN;
        }else if(LEVEL_3_MIN <= level && level <= LEVEL_3_MAX){
            levelRange = LEVEL_3_MIN;
        }else if(LEVEL_4_MIN <= level && level <= LEVEL_4_MAX){
            levelRange = LEVEL_4_MIN;
        }else if(LEVEL_5_MIN <= level && level <= LEVEL_5_MAX){
            levelRange = LEVEL_5_MIN;
        }else if(LEVEL_6_MIN <= level && level <= LEVEL_6_MAX){
            levelRange = LEVEL_6_MIN;
        }else if(level >= LEVEL_7){
            levelRange = LEVEL_7;
        }
        return levelRange;
    }
}
