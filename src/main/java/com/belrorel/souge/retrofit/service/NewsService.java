/*
 * Declares Retrofit endpoints for news articles: listing and searching news, loading one item,
 * paging and posting comments, liking, saving and deleting, and a user's own contributions. Every
 * call is a form-encoded POST returning a cold Observable. The earlier list, load and comment-page
 * calls return their types directly, while the rest wrap the payload in BaseBean. Most paged calls
 * send pageNum as a long, but myContribute sends an int.
 */
package com.belrorel.souge.retrofit.service;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.article.ArticleComment;
import com.belrorel.souge.bean.article.ArticleDetail;
import com.belrorel.souge.bean.article.ArticleDetailNews;
import com.belrorel.souge.bean.article.ArticleType;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.article.PostArticleMsg;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.news.News;
import com.belrorel.souge.bean.news.NewsComment;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.news.TodayNewsList;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsService {
    /**
     * markId and pageNum are primitive longs and are always posted. A null searchContent leaves
     * the search text out of the form.
     */
    @FormUrlEncoded
    @POST("/getNewestNews.html")
    Observable<TodayNewsList> getNewestNews(@Field("markId") long markId, @Field("pageNum") long pageNum,
                                        @Field("searchContent") String searchContent);

    @FormUrlEncoded
    @POST("/getRepositoryNews.html")
    Observable<TodayNewsList> getRepositoryNews(@Field("markId") long markId, @Field("pageNum") long pageNum,
                                            @Field("type") int type,
                                            @Field("searchInfo") String searchInfo);

    /**
     * loadNews2 and loadNews both post to /loadNews.html but differ in fields and result type.
     * loadNews2 sends only an int newsId and parses a News, while loadNews sends key plus a String
     * newsId and parses a TodayNews.
     */
    @FormUrlEncoded
    @POST("/loadNews.html")
    Observable<News> loadNews2(@Field("newsId") int newsId);

    @FormUrlEncoded
    @POST("/loadNews.html")
    Observable<TodayNews> loadNews(@Field("key") String key, @Field("newsId") String newsId);

    /**
     * Returns a bare NewPage of NewsComment, whereas getComment wraps a NewPage of ArticleComment
     * in BaseBean.
     */
    @FormUrlEncoded
    @POST("/news/loadNewsComments.html")
    Observable<NewPage<NewsComment>> loadComments(@Field("key") String key, @Field("newsId") long newsId, @Field("pageNum") long pageNum);

    @FormUrlEncoded
    @POST("/personal/getNewsComments.html")
    Observable<BaseBean<NewPage<ArticleComment>>> getNewsComments(@Field("key")String key, @Field("pageNum") long pageNum );

    @FormUrlEncoded
    @POST("/news/newsDetail.html")
    Observable<BaseBean<ArticleDetail>> newsDetail(@Field("key")String key, @Field("newsId") Long newsId);

    @FormUrlEncoded
    @POST("/news/getNewsContentTypeList.html")
    Observable<BaseBean<List<ArticleType>>> getNewsContentTypeList(@Field("key")String key);

    /**
     * newsStatusEnum goes out as a plain int, so the caller supplies the numeric status value.
     */
    @FormUrlEncoded
    @POST("/news/myContribute.html")
    Observable<BaseBean<NewPage<MyContribution>>> myContribute(@Field("key")String key, @Field("newsStatusEnum")int newsStatusEnum, @Field("pageNum")int pageNum);

    //获取评论列表
    @FormUrlEncoded
    @POST("/news/getComment.html")
    Observable<BaseBean<NewPage<ArticleComment>>> getComment(@Field("key") String key, @Field("newsId")long newsId, @Field("pageNum")long pageNum);

    //评论
    @FormUrlEncoded
    @POST("/news/commentPost.html")
    Observable<BaseBean<String>> commentPost(@Field("key") String key, @Field("newsId")long newsId, @Field("content")String content);

    //评论用户
    @FormUrlEncoded
    @POST("/news/commentUserComment.html")
    Observable<BaseBean<String>> commentUserComment(@Field("key") String key, @Field("newsId")long newsId, @Field("commentId") long commentId, @Field("content")String content,
                                                    @Field("toResponseNickname") String toResponseNickname);

    @FormUrlEncoded
    @POST("/news/newsPreserve.html")
    Observable<BaseBean<String>> newsPreserve(@Field("key") String key, @Field("newsId")long newsId);

    @FormUrlEncoded
    @POST("/news/deleteNews.html")
    Observable<BaseBean<String>> deleteNews(@Field("key") String key, @Field("newsId")long newsId);

    /**
     * newsId is a boxed Long, so passing null omits it from the form. draft is a primitive boolean
     * and is always sent as true or false.
     */
    @FormUrlEncoded
    @POST("/news/postNews.html")
    Observable<BaseBean<PostArticleMsg>> postNews(@Field("key") String key, @Field("newsId") Long newsId, @Field("title")String title,
                                                  @Field("textContent")String textContent, @Field("newsType")int newsType,
                                                  @Field("draft")boolean draft);

    @FormUrlEncoded
    @POST("/news/priseNews.html")
    Observable<BaseBean<Boolean>> priseNews(@Field("key") String key, @Field("newsId")long newsId);

    /**
     * Requires both newsId and newsCommentId as primitives. The reply carries no typed payload.
     */
    @FormUrlEncoded
    @POST("/news/priseNewsComment.html")
    Observable<BaseBean> priseNewsComment(@Field("key") String key, @Field("newsId")long newsId, @Field("newsCommentId")long newsCommentId);

    @FormUrlEncoded
    @POST("/news/deleteNewsComment.html")
    Observable<BaseBean<String>> deleteNewsComment(@Field("key") String key, @Field("commentId")long commentId);

    /**
     * Sends only newsId and returns a list of ArticleDetailNews.
     */
    @FormUrlEncoded
    @POST("/news/getAdNews.html")
    Observable<BaseBean<List<ArticleDetailNews>>> getAdNews(@Field("newsId")long newsId);

    /**
     * Sends the same key, newsId and content fields as commentPost, but to /news/comment.html.
     */
    @FormUrlEncoded
    @POST("/news/comment.html")
    Observable<BaseBean<String>> comment(@Field("key") String key, @Field("newsId")long newsId, @Field("content")String content);
}
