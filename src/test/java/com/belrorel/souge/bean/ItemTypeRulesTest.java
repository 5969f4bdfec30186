/*
 * Pins the getItemType numbers that adapters use to choose row layouts: a mention row is chosen by
 * its blog's media, and a follow row by its search enum.
 */
package com.belrorel.souge.bean;

import static org.junit.Assert.assertEquals;

import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.follow.HomeFollowLiveAndVideo;

import org.junit.Test;

/**
 * Row types that the multi-item adapters register (AtMultiItemAdapter: 1 text, 2 image, 3 video;
 * FollowAdapter: the HomeSearchEnum index).
 */
public class ItemTypeRulesTest {

    /**
     * Builds a mention that wraps a blog with only the two media fields set.
     */
    private static BlogAt at(String imgs, String videoImg) {
        BlogAt at = new BlogAt();
        at.blog = new Blog();
        at.blog.imgs = imgs;
        at.blog.videoImg = videoImg;
        return at;
    }

    @Test
    public void mentionRowFollowsTheBlogsMedia() {
        // A video image outranks pictures: the row is 3 even when pictures are present.
        assertEquals(3, at("a.jpg,b.jpg", "v.jpg").getItemType());
        assertEquals(2, at("a.jpg,b.jpg", "").getItemType());
        // Empty media, null media and a mention with no blog all fall back to text row 1.
        assertEquals(1, at("", "").getItemType());
        assertEquals(1, at(null, null).getItemType());
        assertEquals(1, new BlogAt().getItemType());
    }

    @Test
    public void followRowIsTheSearchEnumIndex() {
        HomeFollowLiveAndVideo live = new HomeFollowLiveAndVideo();
        live.homeSearchEnum = HomeSearchEnum.HOME_SEARCH_APP_NAME_LIVE;
        // Each enum constant maps to a fixed row number: 8 for live and 6 for the other constant.
        assertEquals(8, live.getItemType());
        live.homeSearchEnum = HomeSearchEnum.HOME_SEARCH_APP_NAME_PIGEON_SHOW;
        assertEquals(6, live.getItemType());
    }
}
