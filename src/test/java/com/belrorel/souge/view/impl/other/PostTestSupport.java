package com.belrorel.souge.view.impl.other;

import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

/**
 * What the post, video and news screen tests share: the process state as the application sets it up,
 * a signed-in user (these screens sit behind login) and the cleared stand-in server; a plain post.
 */
public final class PostTestSupport {

    public static final String KEY = "post-user-key";

    private PostTestSupport() {
    }

    public static SougeServer start() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        User user = new User();
        user.uid = "u1";
        user.nickName = "测试用户";
        user.headImg = "http://img.example/u1.png";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey(KEY);
        return server;
    }

    /** An original text post by "老王". */
    public static Blog blog(long id) {
        Blog blog = new Blog();
        blog.id = id;
        blog.eUserId = "u2";
        blog.nickName = "老王";
        blog.headImg = "http://img.example/u2.png";
        blog.content = "今天放飞";
        blog.blogType = "original";
        blog.blogContentType = "Text";
        return blog;
    }
}
