/*
 * Builds file paths under a per-module folder below a fixed cn.k3.jubao5 directory, on either
 * app-internal or shared external storage. The module folder is created if it is missing before
 * the path is returned; the file itself is not created.
 */
package com.qualedex.myapplication.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public enum StorageModule {
        privilege, update, temp, media, courierInfo,
    }

    public static String getFilePath(Context context, StorageModule module, String localPath) {
        // Internal storage is chosen only when the card is not mounted and external storage counts
        // as removable; unmounted but non-removable storage still yields the external path.
        if (!isSdCardMounted() && isExternalStorageRemovable()) {
            return getInternalPath(context, module, localPath);
        } else {
            return getExternalPath(context, module, localPath);
        }
    }

    /**
     * 是否插入SD卡
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断外部存储是否可移除
     */
    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        // Before API 9 there is no such query, so storage is treated as removable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Environment.isExternalStorageRemovable() : true;
    }

    /**
     * 获取内部存储路径
     */
    private static String getInternalPath(Context context, StorageModule module, String localPath) {
        // Example: module media with localPath a.jpg gives <filesDir>/cn.k3.jubao5/media/a.jpg.
        final String path = context.getFilesDir().getAbsolutePath() + "/cn.k3.jubao5/" + getModuleFolder(module) + "/";
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        return path + localPath;
    }

    /**
     * 获取外部存储路径
     */
    private static String getExternalPath(Context context, StorageModule module, String localPath) {
        // Example: module update with localPath x.apk gives <external
        // root>/cn.k3.jubao5/update/x.apk.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/cn.k3.jubao5/" + getModuleFolder(module) + "/";
        File externalStorageDir = new File(path);
        //检查目录是否存在，不存在则创建目录
        if (!externalStorageDir.exists()) {
            externalStorageDir.mkdirs();
        }
        return path + localPath;
    }

    private static String getModuleFolder(StorageModule module) {
        String name = "";
        // Each constant maps to its own name. A null module throws NullPointerException at the
        // switch. A constant added to the enum without a case here keeps the empty name, which
        // yields a path ending in cn.k3.jubao5//.
        switch (module) {
            case privilege:
                name = "privilege";
                break;
            case update:
                name = "update";
                break;
            case media:
                name = "media";
                break;
            case temp:
                name = "temp";
                break;
            case courierInfo:
                name = "courierInfo";
                break;
        }
        return name;
    }


}
