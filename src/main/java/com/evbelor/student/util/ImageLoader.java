/*
 * Serializable contract for loading an image path into an ImageView with placeholder and error
 * resources, and for clearing the memory cache.
 */
package com.evbelor.student.util;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 *  图片加载接口
 */
public interface ImageLoader extends Serializable {


    void displayImage(Activity activity, String path, ImageView imageView, int placeHoderRes, int errorRes);

    void clearMemoryCache();
}
