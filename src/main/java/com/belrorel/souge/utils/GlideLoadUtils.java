/*
 * The app's single entry point for Glide image loads. The context overloads skip the load when an
 * Activity is finishing or destroyed, and the fragment overloads skip it when the fragment is
 * detached. Both go through into(), which applies RequestOptions only when they are given. The
 * static load method fetches a bitmap synchronously.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载的统一入口：页面已销毁（或 fragment 已脱离）时不加载，避免 Glide 抛出
 * "You cannot start a load for a destroyed activity"。model 可为 url、本地路径、资源 id、File、Uri。
 */
public class GlideLoadUtils {

    /**
     * Created eagerly and holds no state, so sharing it has no side effects.
     */
    private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();

    private GlideLoadUtils() {
    }

    public static GlideLoadUtils getInstance() {
        return INSTANCE;
    }

    public void glideLoad(Context context, Object model, ImageView imageView) {
        glideLoad(context, model, imageView, null);
    }

    public void glideLoad(Context context, Object model, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null) {
            return;
        }
        // Non-Activity contexts, such as the application context, go ahead without this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        into(Glide.with(context), model, imageView, options);
    }

    public void glideLoad(Fragment fragment, Object model, ImageView imageView) {
        glideLoad(fragment, model, imageView, null);
    }

    public void glideLoad(Fragment fragment, Object model, ImageView imageView, RequestOptions options) {
        // The load is skipped unless the fragment is attached and still has an activity.
        if (fragment == null || imageView == null || fragment.getActivity() == null || !fragment.isAdded()) {
            return;
        }
        into(Glide.with(fragment), model, imageView, options);
    }

    private static void into(RequestManager manager, Object model, ImageView imageView, RequestOptions options) {
        if (options != null) {
            manager.load(model).apply(options).into(imageView);
        } else {
            manager.load(model).into(imageView);
        }
    }

    /**
     * 同步取得图片（需在后台线程调用，如 IntentService），失败时返回 null
     */
    public static Bitmap load(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return null;
        }
        try {
            // submit().get() blocks until the bitmap is ready. The application context is used so
            // the load is not tied to a page lifecycle.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
