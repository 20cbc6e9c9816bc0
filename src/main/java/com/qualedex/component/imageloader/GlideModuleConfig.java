package com.qualedex.component.imageloader;

import android.content.Context;

import com.a.a.d.b.b.f;
import com.a.a.d.b.b.h;
import com.a.a.d.b.b.j;
import com.a.a.g_2;
import com.a.a.h_2;

public class GlideModuleConfig implements com.a.a.f.a_2 {

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes.
     */
    int diskCacheSize = 30 * 1024 * 1024;
    /**
     * The cast happens before the division; a 256 MiB heap gives 32 MiB.
     */
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

    @Override
    public void a(Context context, h_2 builder) {
        //设置磁盘缓存
        builder.a(new f(context, "cache", diskCacheSize));
        //计算默认缓存大小
        j calculator = new j(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        //设置内存缓存
        builder.a(new h(defaultMemoryCacheSize));
        //设置bitmap缓存
        builder.a(new com.a.a.d.b.a.f(defaultBitmapPoolSize));

        // The same eighth-of-heap value is passed to both of these calls.
        builder.a(new h(memoryCacheSize));
        builder.a(new com.a.a.d.b.a.f(memoryCacheSize));

        //设置位图解码格式
        builder.a(com.a.a.d.a_2.PREFER_RGB_565);
    }

    @Override
    public void a(Context context, g_2 glide) {
    }

}
