/*
 * Static wrappers around Glide: each method builds a RequestOptions and loads a URL, or in
 * displayImage a local file, into an ImageView. The request is tied to the lifecycle Glide derives
 * from the Activity, Fragment or Context passed in. The overloads differ only in their options:
 * placeholder and error drawables, a time-based signature, centre-crop with rounded corners,
 * circle crop, GIF decoding, or caching turned off. No state is shared, and each call starts a new
 * request that replaces any earlier one on the same ImageView.
 */
package com.evbelor.student.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evbelor.student.R;

import java.io.File;

public class GlideImageLoader {

    /**
     * 加载图片
     * @param activity
     * @param path
     * @param imageView
     * @param placeHold
     * @param error
     */
    public static void displayImage(Activity activity, String path,
                                    ImageView imageView, int placeHold, int error) {
        // The path is wrapped as a file Uri, so it must be a filesystem path, and a null path
        // throws NullPointerException in new File. The signature is the current millisecond, so
        // each call has a new cache key and earlier cached results are not reused. encodeQuality
        // only affects images Glide encodes into its disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHold) //占位符，加载错误后显示的图片
                .error(error)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用默认图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageWithDefaultHolder(Context context, String url, ImageView imageView) {
        // R.mipmap.default_image shows while loading and on failure. The per-call time signature
        // forces a fresh load each time.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败不使用默认图片
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        // Sets no placeholder or error drawable but keeps the time signature, so each call
        // bypasses cached results.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(fragment).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用传进来的默认图片
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void loadImageWithHodler(Fragment fragment, String url, ImageView imageView, int placeholder, int error) {
        // The caller supplies both resource ids; the time signature again makes every call a fresh
        // load.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(fragment).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用传进来的默认图片
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadImageWithHodler(Activity activity, String url, ImageView imageView, int placeholder, int error) {
        // Activity-bound version of the same caller-supplied placeholder and error load.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用传进来的默认图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageWithHodler(Context context, String url, ImageView imageView, int placeholder, int error) {
        // Context-bound version; Glide picks the lifecycle from the kind of Context given.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败不使用默认图片
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        // Unlike the Fragment and Context overloads, this one sets no signature, so Glide's normal
        // memory and disk cache for the URL is reused.
        RequestOptions options = new RequestOptions()
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败不使用默认图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Same as the Fragment overload: no placeholder or error drawable, and a fresh cache key
        // each call.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用默认图片
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void loadImageWithDefaultHolder(Fragment fragment, String url, ImageView imageView) {
        // The fixed default_image covers both loading and failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(fragment).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 加载图片加载失败使用默认图片
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadImageWithDefaultHolder(Activity activity, String url, ImageView imageView) {
        // Activity-bound version of the default-image load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片 使用默认图片 加载出错也是用默认图片
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornerImage(Context activity, String url, ImageView imageView, int radius) {
        // transform() overwrites the transformation set by centerCrop(), so the CenterCrop inside
        // MultiTransformation does the cropping. MultiTransformation applies its parts in order,
        // so corners of radius pixels are rounded on the cropped bitmap. No signature is set, so
        // cached results are reused.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * 设置加载中以及加载失败图片并设置圆角大小
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     * @param placeholderResId
     * @param errorResId
     */
    public static void loadCornerImage(Context activity, String url, ImageView imageView, int radius, int placeholderResId, int errorResId) {
        // The same crop-then-round chain, with caller-supplied placeholder and error resources.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId) //占位符，加载错误后显示的图片
                .error(errorResId)
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角图片 不使用默认图片
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornerImage(Activity activity, String url, ImageView imageView, int radius) {
        // Crops and rounds as above but sets no placeholder or error drawable.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /**
     * @param fragment
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornerImage(Fragment fragment, String url, ImageView imageView, int radius) {

        // Fragment-bound version without placeholder or error drawable.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .encodeQuality(100);
        Glide.with(fragment).load(url).apply(options).into(imageView);
    }

    /**
     * 刷新图片(不使用任何缓存)
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void refreshImage(Context fragment, String url,
                                    ImageView imageView) {
        // Skips both the memory cache and the disk cache, so every call fetches the URL again and
        // nothing is written to the disk cache; default_image covers loading and failure.
        RequestOptions options = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image);
        Glide.with(fragment).load(url).apply(options).into(imageView);

    }

    /**
     * 刷新图片(不使用任何缓存)
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void refreshImage(Activity fragment, String url,
                                    ImageView imageView) {
        // Activity-bound version of the uncached reload.
        RequestOptions options = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image);
        Glide.with(fragment).load(url).apply(options).into(imageView);

    }


    /**
     * 刷新图片(不使用任何缓存)
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void refreshImage(Fragment fragment, String url,
                                     ImageView imageView) {
        // Fragment-bound version of the uncached reload.
        RequestOptions options = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image);
        Glide.with(fragment).load(url).apply(options).into(imageView);

    }

    /**
     * 加载圆形图片
     * @param context
     * @param url
     * @param iv
     */
    public static void loadCoachCircleImage(Context context, String url, ImageView iv) {
        // circleCrop crops to a circle. ic_coach_default covers loading and errors, and caching is
        // left at Glide's defaults.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.ic_coach_default) //占位符，加载错误后显示的图片
                .error(R.mipmap.ic_coach_default);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载班级圆形图片
     * @param context
     * @param url
     * @param iv
     */
    public static void loadClassImage(Context context, String url, ImageView iv) {
        // Circle crop, with ic_class_info as the placeholder and error image.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.ic_class_info) //占位符，加载错误后显示的图片
                .error(R.mipmap.ic_class_info);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载圆形图片
     * @param context
     * @param url
     * @param iv
     */
    public static void loadCircleImage(Context context, String url, ImageView iv) {
        // Circle crop, with long_ming_unlogin shown while loading and on failure.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.long_ming_unlogin) //占位符，加载错误后显示的图片
                .error(R.mipmap.long_ming_unlogin);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载圆形图片
     * @param fragment
     * @param url
     * @param iv
     */
    public static void loadCircleImage(Fragment fragment, String url,
                                       ImageView iv) {
        // Fragment-bound version of the circular load.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.long_ming_unlogin) //占位符，加载错误后显示的图片
                .error(R.mipmap.long_ming_unlogin);
        Glide.with(fragment).load(url).apply(options).into(iv);
    }

    /**
     * 加载圆形图片
     * @param activity
     * @param url
     * @param iv
     */
    public static void loadCircleImage(Activity activity, String url,
                                       ImageView iv) {

        // Returns early for a destroyed Activity, because Glide.with throws
        // IllegalArgumentException when given one.
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.mipmap.long_ming_unlogin) //占位符，加载错误后显示的图片
                .error(R.mipmap.long_ming_unlogin);
        Glide.with(activity).load(url).apply(options).into(iv);
    }

    /**
     * 加载圆角Gif图
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornersGifImage(Context activity, String url, ImageView imageView, int radius) {
        // asGif() decodes the source as an animated GIF, and a source that is not a GIF fails to
        // default_image. Unlike the Activity and Fragment overloads, this one applies only
        // RoundedCorners, without CenterCrop. Memory and disk caching are both off, so each call
        // downloads the GIF again.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .transform(roundedCorners)
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(activity).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角Gif图
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornersGifImage(Activity activity, String url, ImageView imageView, int radius) {
        // Crops to fill the view, then rounds the corners. Caching is off, so each call refetches.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(activity).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角Gif图
     * @param fragment
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadCornersGifImage(Fragment fragment, String url, ImageView imageView, int radius) {
        // Fragment-bound version: crop, round and refetch on every call.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(fragment).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片Gif图
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadGifImage(Context activity, String url, ImageView imageView) {
        // Crops the GIF to fill the view without rounding. With caching off, each call refetches.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(activity).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片Gif图
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadGifImage(Activity activity, String url, ImageView imageView) {
        // Activity-bound version of the uncached, centre-cropped GIF load.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(activity).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片Gif图
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void loadGifImage(Fragment fragment, String url, ImageView imageView) {
        // Fragment-bound version of the uncached, centre-cropped GIF load.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(R.mipmap.default_image) //占位符，加载错误后显示的图片
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);//设置不缓存内存;

        Glide.with(fragment).asGif().load(url).apply(options).into(imageView);
    }

    /**
     * CenterInside scales the image down to fit inside the view and never enlarges it. The corners
     * are then rounded on that fitted bitmap's edges rather than on the view's. No placeholder or
     * signature is set.
     */
    public static void loadVodCoverImage(Activity activity, String url, ImageView imageView, int radius) {
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterInside(), roundedCorners))
                .encodeQuality(100);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }
}
