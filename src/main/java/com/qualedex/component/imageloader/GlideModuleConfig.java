/*
 * Glide module that sets a 30 MB disk cache in the app's internal cache folder "cache", sizes the
 * memory cache and bitmap pool from the heap limit, and prefers RGB_565 decoding.
 */
package com.qualedex.component.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class GlideModuleConfig implements GlideModule {

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes.
     */
    int diskCacheSize = 30 * 1024 * 1024;
    /**
     * One eighth of the heap limit: a 256 MB limit gives 32 MB.
     */
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "cache", diskCacheSize));
        //计算默认缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        //设置内存缓存
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        //设置bitmap缓存
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));

        // The memory cache and bitmap pool each get the same one-eighth size, so together they may
        // hold a quarter of the heap.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        //设置位图解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
