package com.ws.wsplus.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import foundation.imageloder.GlideImageLoader;

/** Loads a picture (URL or file path) into an ImageView. */
public class ImageLoadUtils {
    private static final ImageLoadUtils instance = new ImageLoadUtils();

    public static ImageLoadUtils getInstance() {
        return instance;
    }

    public void loadImage(ImageView imageView, String path) {
        GlideImageLoader.create(imageView).loadImage(path, 0);
    }

    /** Loaded at the given size in pixels. */
    public void loadImage(ImageView imageView, String path, int width, int height) {
        Glide.with(imageView.getContext()).load(path).override(width, height).centerCrop().into(imageView);
    }
}
