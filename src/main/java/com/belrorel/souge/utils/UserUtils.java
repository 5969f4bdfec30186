/*
 * Works out where the logged-in user's avatar is cached under the app's files directory, and
 * fetches it there in the background. The path comes from the user held by TaskManager, so both
 * the existence check and the download depend on a logged-in user with a uid.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;

import java.io.File;

/**
 * 当前登录用户头像的本地缓存（直播间点赞动画用）：files/head_img/&lt;uid&gt;.png
 */
public class UserUtils {

    /**
     * 当前用户头像的缓存路径；未登录时 null
     */
    public static String getHeadImgPath(Context context) {
        User user = TaskManager.getInstance() == null ? null : TaskManager.getInstance().getUser();
        if (user == null || user.uid == null) {
            return null;
        }
        // For uid 42 this gives <filesDir>/head_img/42.png; only the path is built here, no folder
        // is created.
        return new File(new File(context.getFilesDir(), "head_img"), user.uid + ".png").getAbsolutePath();
    }

    public static boolean headImgExist(Context context) {
        return FileUtils.isFileExists(getHeadImgPath(context));
    }

    /**
     * 在后台下载当前用户的头像到缓存路径
     */
    public void downHeadImg(Context context) {
        final String path = getHeadImgPath(context);
        User user = TaskManager.getInstance().getUser();
        if (path == null || user.headImg == null || user.headImg.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String url = user.headImg;
        // Loading and saving run on a new named thread, and nothing is saved when the load yields
        // no bitmap.
        new Thread(() -> {
            Bitmap bitmap = GlideLoadUtils.load(appContext, url);
            if (bitmap != null) {
                ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
            }
        }, "down-head-img").start();
    }
}
