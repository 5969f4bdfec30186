/*
 * Converts the untyped maps of blog data into Blog, BlogComment and BlogAt objects. Each object
 * first gets its flat fields from ReflectUtil.mapToObject, and then the known nested keys are
 * rebuilt as typed objects. originalBlog, adContent and sellPigeonDetail get the same flat copy,
 * while auctionPigeon goes through AuctionParser. getBlogList and getBlog repeat the same per-blog
 * steps. parseBlogCommentList recurses into replies and calls getBlog for a comment's blog, so
 * blogs and comments nest as deep as the data does.
 */
package com.belrorel.souge.presenter.weibo;

import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.blob.BlogAt;
import com.belrorel.souge.bean.blob.BlogComment;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.presenter.auction.AuctionParser;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlogParser {

    /**
     * 解析微博数据方法
     */
    public static List<Blog> getBlogList(List<Map<String, ?>> blogList) {
        List<Blog> list = new ArrayList<>();
        Map<String, ?> map;
        // An empty input returns a fresh empty list; the list itself is dereferenced unguarded,
        // though null entries inside it are skipped below.
        if (blogList.isEmpty())
            return list;

        for (Map<String, ?> item : blogList) {
            if (null != item) {
                Blog blog = new Blog();
                ReflectUtil.mapToObject(item, blog);//将一级map赋值到blog中

                // originalBlog gets only the flat copy, without the nested handling applied to the
                // outer blog.
                if (null != (map = (Map<String, ?>) item.get("originalBlog"))) {
                    blog.originalBlog = new Blog();
                    ReflectUtil.mapToObject(map, blog.originalBlog);
                }
                if (null != (map = (Map<String, ?>) item.get("adContent"))) {
                    blog.adContent = new Ad();
                    ReflectUtil.mapToObject(map, blog.adContent);
                }
                if (null != (map = (Map<String, ?>) item.get("sellPigeonDetail"))) {
                    blog.sellPigeonDetail = new GoodsRecord();
                    ReflectUtil.mapToObject(map, blog.sellPigeonDetail);
                }
                if (null != (map = (Map<String, ?>) item.get("auctionPigeon"))) {
                    // Auction data is delegated to AuctionParser rather than copied flat like the
                    // other nested objects.
                    blog.auctionPigeon = AuctionParser.parseAuctionPigeon((Map) map);
                }
                // Always assigned: a missing or empty commentList gives an empty list, not null.
                blog.commentList = parseBlogCommentList((List<Map<String, ?>>) item.get("commentList"));

                list.add(blog);
            }
        }

        return list;
    }

    /**
     * 解析单个微博数据方法
     */
    public static Blog getBlog(Map<String, ?> item) {
        Map<String, ?> map;
        Blog blog = new Blog();
        // A null map returns null, whereas the list methods return empty lists for empty input.
        if (null == item) return null;

        ReflectUtil.mapToObject(item, blog);//将一级map赋值到blog中
        if (null != (map = (Map<String, ?>) item.get("originalBlog"))) {
            blog.originalBlog = new Blog();
            ReflectUtil.mapToObject(map, blog.originalBlog);
        }
        if (null != (map = (Map<String, ?>) item.get("adContent"))) {
            blog.adContent = new Ad();
            ReflectUtil.mapToObject(map, blog.adContent);
        }
        if (null != (map = (Map<String, ?>) item.get("sellPigeonDetail"))) {
            blog.sellPigeonDetail = new GoodsRecord();
            ReflectUtil.mapToObject(map, blog.sellPigeonDetail);
        }
        if (null != (map = (Map<String, ?>) item.get("auctionPigeon"))) {
            blog.auctionPigeon = AuctionParser.parseAuctionPigeon((Map) map);
        }
        blog.commentList = parseBlogCommentList((List<Map<String, ?>>) item.get("commentList"));
        return blog;
    }

    /**
     * 解析微博评论及回复
     */

    public static List<BlogComment> parseBlogCommentList(List<Map<String, ?>> blogCommentList) {
        List<BlogComment> list = new ArrayList<>();
        Map<String, ?> map;
        // Null or empty input yields an empty list, which is also what ends the recursion on
        // childrenCommentList for leaf comments.
        if (null == blogCommentList || blogCommentList.isEmpty())
            return list;

        for (Map<String, ?> item : blogCommentList) {
            BlogComment blogComment = new BlogComment();
            ReflectUtil.mapToObject(item, blogComment);//将一级map赋值到blogComment中

            // The parent comment is a flat copy only and is not recursed into, so following parent
            // links cannot loop.
            if (null != (map = (Map<String, ?>) item.get("parentComment"))) {
                blogComment.parentComment = new BlogComment();
                ReflectUtil.mapToObject(map, blogComment.parentComment);
            }
            if (null != (map = (Map<String, ?>) item.get("blog"))) {
                blogComment.blog = new Blog();
                ReflectUtil.mapToObject(map, blogComment.blog);
                // getBlog rebuilds the blog from the same map with full nested parsing, replacing
                // the flat-copied object assigned just above.
                blogComment.blog = getBlog(map);
            }

            // Replies are parsed by recursion, so each level becomes its own BlogComment subtree,
            // bounded only by the depth of the data.
            blogComment.childrenCommentList = parseBlogCommentList((List<Map<String, ?>>) item.get("childrenCommentList"));

            list.add(blogComment);
        }
        return list;
    }

    /**
     * 解析微博@列表
     */
    public static List<BlogAt> getBlogAtList(List<Map<String, ?>> blogAtList) {
        List<BlogAt> list = new ArrayList<>();
        // Only emptiness is checked here, not null, unlike parseBlogCommentList; null entries are
        // skipped in the loop.
        if (blogAtList.isEmpty())
            return list;

        for (Map<String, ?> item : blogAtList) {
            if (null != item) {
                BlogAt blogAt = new BlogAt();
                ReflectUtil.mapToObject(item, blogAt);//将一级map赋值到blogAt中
                // getBlog returns null when the entry has no blog map, so blogAt.blog can be null.
                blogAt.blog = getBlog((Map<String, ?>) item.get("blog"));

                list.add(blogAt);
            }
        }
        return list;
    }

}
