/*
 * Reads text resources from res/raw by name, and creates files together with any missing parent
 * directories.
 */
package com.qualedex.component.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 读取打包在res/raw中的配置文件
 */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    /**
     * 读取res/raw/&lt;name&gt;.json的文本，没有该文件或读取失败时返回null
     */
    public static String loadConfig(Context context, String name) {
        // Looks the resource up by name at runtime; the name has no extension, for example
        // "config" for config.json. A result of 0 means no such resource exists.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            // readText closes the resource stream after reading it.
            return FileUtils.readText(context.getResources().openRawResource(id));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建文件及其目录，创建失败时只记录，仍返回该文件
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false for an existing file, and that result is ignored, so an
            // existing file is returned unchanged.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
