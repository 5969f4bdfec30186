/*
 * Wraps a Banner inside a Fragment. It can size the banner from screen ratios, turns a list of
 * BaseBanner items into image and title lists, and sets paging, auto-play and a CustomViewHolder
 * for each page. Data goes in through setDate, which also starts the banner, or through
 * setHomeDate, which sets up the pages without calling start. The lifecycle methods switch
 * auto-play, and onDestroy drops the banner reference, so methods that use the banner belong
 * before onDestroy.
 */
package com.belrorel.souge.widget.proxy;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.belrorel.souge.bean.base.BaseBanner;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 代理类
 */

public class FragmentBannerProxy {
    private Fragment fragment;
    private Banner banner;

    private List<? extends BaseBanner> list;

    public FragmentBannerProxy(Fragment fragment, Banner banner) {
        this.fragment = fragment;
        this.banner = banner;
    }

    /**
     * A zero ratio leaves that dimension unused, and both ratios set the height; when both are
     * non-zero, the screen-height one runs last and wins. If getScreenWidth returns 1080 and
     * sceenWChonbi is 2, the height becomes 540. The banner must already have layout params, since
     * they are read and changed in place.
     */
    public FragmentBannerProxy(Fragment fragment, Banner banner, float sceenWChonbi,float screenHChoinbi) {
        this(fragment,banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        if(sceenWChonbi!=0){
            layoutParams.height = (int) (ScreenUtils.getScreenWidth()/sceenWChonbi);
        }
        if (screenHChoinbi!=0){
            layoutParams.height = (int) (ScreenUtils.getScreenHeight()/screenHChoinbi);
        }
        banner.setLayoutParams(layoutParams);
    }

    public void init(List<String> images) {
        //设置banner样式
        banner.setDelayTime(3*1000);
        banner.setAutoPlay(true);
        banner.setBannerStyle(5);
        //设置图片集合
        banner.setPages(images, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomViewHolder();
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 设置自定义的指示器位置 居中、居左、居右
     * @param gravity
     */
    public void setIndicatorGravity(int gravity){
        banner.setIndicatorGravity(gravity);
    }

    /**
     * 设置banner轮播样式：圆形指示器、数字型、文字...
     * @param style
     */
    public void setBannerStyle(int style){
        banner.setBannerStyle(style);
    }


    public Banner getBanner() {
        return banner;
    }

    /**
     * Copies img and title from each item, in order, into parallel lists, so page i shows image i
     * with title i. Titles are set before init so they are in place when init calls start. The
     * list is kept for getList, and an empty list passes empty lists on.
     */
    public void setDate(List<? extends BaseBanner> list){
        this.list = list;
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i=0;i < list.size();i++){
            images.add(list.get(i).img);
            titles.add(list.get(i).title);
        }
        banner.setBannerTitles(titles);
        init(images);
    }

    public void onCreate(){

    }
    public void onDestroy() {
        if(banner!=null){
            banner = null;
        }
    }

    /**
     * Pause and resume only switch auto-play; the pages and delay set by init stay as they were.
     */
    public void onPause() {
        banner.setAutoPlay(false);
    }

    public void onResume() {
        banner.setAutoPlay(true);
    }

    public List<? extends BaseBanner> getList() {
        return list;
    }
    /**
     * Same setup as init, but with banner style 0 and no call to start.
     */
    public void initHome(List<String> images) {
        //设置banner样式
        banner.setDelayTime(3*1000);
        banner.setAutoPlay(true);
        banner.setBannerStyle(0);
        //设置图片集合
        banner.setPages(images, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomViewHolder();
            }
        });
    }
    /**
     * Like setDate, but it passes only the images on and sets up the banner through initHome,
     * which does not start it.
     */
    public void setHomeDate(List<? extends BaseBanner> list){
        this.list = list;
        List<String> images = new ArrayList<>();
        String[] titles = new String[list.size()];
        for (int i=0;i < list.size();i++){
            images.add(list.get(i).img);
            titles[i] = list.get(i).title;
        }
        initHome(images);
    }
}
