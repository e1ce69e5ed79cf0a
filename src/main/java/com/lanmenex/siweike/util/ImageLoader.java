/*
 * Loads URLs, local files or raw bytes into ImageViews, either plain or cropped to a circle.
 */
package com.lanmenex.siweike.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        // with(imageView) ties the request to the lifecycle of the view's screen, so the request
        // stops when that screen goes away.
        Glide.with(imageView).load(url).into(imageView);
    }

    /** 网络图片，原图与结果都做磁盘缓存 */
    public static void loadCache(ImageView imageView, String url) {
        // ALL caches both the downloaded data and the resized result on disk.
        Glide.with(imageView).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** 本地文件 */
    public static void loadLocal(ImageView imageView, String path) {
        // A null path is passed on as null instead of new File(null), which would throw.
        Glide.with(imageView).load(path == null ? null : new File(path)).into(imageView);
    }

    /** 圆形头像 */
    public static void circleLoad(ImageView imageView, String url) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void circleLoad(ImageView imageView, byte[] bytes) {
        Glide.with(imageView).load(bytes).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
