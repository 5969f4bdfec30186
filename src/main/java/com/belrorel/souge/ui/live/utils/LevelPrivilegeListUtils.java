/*
 * Drives the level-privilege screen of LevelPrivilegeActivity, setting the level text, lock icons
 * and preview images for a selected level-range start. initDatas fills lookup tables keyed by the
 * range starts 1, 10, 25, 30, 38, 50 and 70. vpagerSelect reads those tables for one key. recycler
 * drops the activity and the maps, so it has to be the last call.
 */
package com.belrorel.souge.ui.live.utils;

import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LevelPrivilegeBean;
import com.belrorel.souge.ui.live.LevelPrivilegeActivity;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelPrivilegeListUtils {
    private LevelPrivilegeActivity mActivity;
    /**
     * Maps a range start to the level number shown in the "Lv." text. Most keys map to themselves,
     * but 38 shows 40 and 50 shows 60.
     */
    private Map<Integer,Integer> fiexdLevelMap = new HashMap<>();
    private Map<Integer,Integer> labelMap = new HashMap<>();
    /**
     * Entry effects exist only from 30 up and chat skins only from 50 up, matching the thresholds
     * in vpagerSelect.
     */
    private Map<Integer,Integer> enterSpecialMap = new HashMap<>();
    private Map<Integer,Integer> chatSkinMap = new HashMap<>();
    /**
     * Range starts in ascending order, read by index through getCurRang.
     */
    private List<Integer> levelRanges = new ArrayList<>();


    public LevelPrivilegeListUtils(LevelPrivilegeActivity activity){
        this.mActivity = activity;
        initDatas();
    }
    private void initDatas(){
        fiexdLevelMap.put(1,1);
        fiexdLevelMap.put(10,10);
        fiexdLevelMap.put(25,25);
        fiexdLevelMap.put(30,30);
        fiexdLevelMap.put(38,40);
        fiexdLevelMap.put(50,60);
        fiexdLevelMap.put(70,70);

        labelMap.put(1, R.drawable.ic_privlilege_detail_1);
        labelMap.put(10,R.drawable.ic_privlilege_detail_2);
        labelMap.put(25,R.drawable.ic_privlilege_detail_3);
        labelMap.put(30,R.drawable.ic_privlilege_detail_4);
        labelMap.put(38,R.drawable.ic_privlilege_detail_5);
        labelMap.put(50,R.drawable.ic_privlilege_detail_6);
        labelMap.put(70,R.drawable.ic_privlilege_detail_7);

        enterSpecialMap.put(30,R.drawable.ic_enter_live_special_4);
        enterSpecialMap.put(38,R.drawable.ic_enter_live_special_5);
        enterSpecialMap.put(50,R.drawable.ic_enter_live_special_6);
        enterSpecialMap.put(70,R.drawable.ic_enter_live_special_7);

        chatSkinMap.put(50, R.drawable.ic_chat_skin_6);
        chatSkinMap.put(70, R.drawable.ic_chat_skin_7);

        levelRanges.add(1);
        levelRanges.add(10);
        levelRanges.add(25);
        levelRanges.add(30);
        levelRanges.add(38);
        levelRanges.add(50);
        levelRanges.add(70);
    }
    public int getLevel(int key){
        // Unboxing the map value throws NullPointerException when key is not one of the range
        // starts.
        int lv = fiexdLevelMap.get(key);
        return lv;
    }

    /**
     * position must be a range start, not a page index, because it keys every table. For 38 the
     * text reads "Lv.40", label 5 and entry effect 5 load, and the chat skin section is hidden.
     */
    public void vpagerSelect(int position, LevelPrivilegeBean.ItemBean itemBean){
        int level = getLevel(position);
        // One flag covers all three sections, which are shown locked together when the item is not
        // unlocked.
        showLock(!itemBean.isUnlock());
        setLVText(level);
        setLabel(position);
        // Every key from 30 up has an entry-effect image, so the section is shown, and lower keys
        // hide it.
        if(position >= 30){
            setEnterSpcial(position);
            mActivity.getLayoutEnterSpecial().setVisibility(View.VISIBLE);
        }else{
            mActivity.getLayoutEnterSpecial().setVisibility(View.GONE);
        }

        if(position >= 50){
            setChatSkin(position);
            mActivity.getLayoutChatSkin().setVisibility(View.VISIBLE);
        }else{
            mActivity.getLayoutChatSkin().setVisibility(View.GONE);
        }
    }
    private void showLock(boolean isLock){
        if(mActivity == null){
            return;
        }
        mActivity.getImgLockLabel().setVisibility(isLock?View.VISIBLE:View.GONE);
        mActivity.getImgLockSepcial().setVisibility(isLock?View.VISIBLE:View.GONE);
        mActivity.getImgLockSkin().setVisibility(isLock?View.VISIBLE:View.GONE);
    }
    private void setLVText(int lv){
        if(mActivity == null){
            return;
        }
        mActivity.getTvLevelLabel().setText("Lv." + lv);
        mActivity.getTvLevelSpecial().setText("Lv." + lv);
        mActivity.getTvLevelSkin().setText("Lv." + lv);
    }
    private void setLabel(int key){
        if(mActivity == null){
            return;
        }
        int id = labelMap.get(key);
        ImageLoadUtils.loadImgNormal(mActivity,id,mActivity.getImgLabel());
    }
    private void setEnterSpcial(int key){
        if(mActivity == null){
            return;
        }
        int id = enterSpecialMap.get(key);
        ImageLoadUtils.loadImgNormal(mActivity,id,mActivity.getImgSpecial());
    }
    private void setChatSkin(int key){
        if(mActivity == null){
            return;
        }
        int id = chatSkinMap.get(key);
        ImageLoadUtils.loadImgNormal(mActivity,id,mActivity.getImgSkin());
    }

    /**
     * Converts an index to its range start, e.g. 4 gives 38. An index outside 0..6 throws
     * IndexOutOfBoundsException.
     */
    public int getCurRang(int index){
        return levelRanges.get(index);
    }
    /**
     * Nulls the activity reference and the maps. The setters return early once mActivity is null,
     * but getLevel and vpagerSelect dereference the maps and the activity, so nothing else should
     * be called afterwards.
     */
    public void recycler(){
        mActivity = null;
        fiexdLevelMap.clear();
        fiexdLevelMap = null;

        labelMap.clear();
        labelMap = null;

        enterSpecialMap.clear();
        enterSpecialMap = null;

        chatSkinMap.clear();
        chatSkinMap = null ;
    }

}
