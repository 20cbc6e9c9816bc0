/*
 * Saves download progress in one private SharedPreferences file, with entries keyed by "file:" or
 * "blocks:" plus the URL. A block entry stores the name, the size and an array of [start, end,
 * downloaded] triples; loadBlocks rebuilds DownloadBlock objects from it and restores the file's
 * name and size. Every write uses apply(), so it is queued rather than written at once, and JSON
 * errors are only printed, never thrown.
 */
package com.qualedex.component.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 下载记录：文件信息和文件块保存在SharedPreferences，按下载地址区分，用于断点续传
 */
class DownloadStorage {

    private static final DownloadStorage instance = new DownloadStorage();

    static DownloadStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("download_storage", Context.MODE_PRIVATE);
    }

    /**
     * Saves the file's summary fields under their own key, separate from the block list.
     */
    public void saveFile(Context context, DownloadFile file) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", file.getFileName());
            json.put("size", file.getFileSize());
            json.put("downloaded", file.getDownloadedSize());
            json.put("status", file.getStatus());
            prefs(context).edit().putString("file:" + file.getUrl(), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取保存的文件块，并从块记录中恢复文件名和大小
     */
    public void loadBlocks(Context context, List<DownloadBlock> blocks, DownloadFile file) {
        // A missing entry leaves both the list and the file untouched, so the caller starts
        // without saved blocks.
        String saved = prefs(context).getString("blocks:" + file.getUrl(), null);
        if (saved == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            file.setFileName(json.getString("name"));
            file.setFileSize(json.getLong("size"));
            JSONArray array = json.getJSONArray("blocks");
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                blocks.add(new DownloadBlock(file, file.getUrl(), item.getLong(0), item.getLong(1), item.getLong(2)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed entry, this clears the whole list, including anything the caller put
            // in it beforehand. The file's name and size may already have been set from the entry.
            blocks.clear();
        }
    }

    /**
     * 块的位置和进度，连同续传所需的文件名和大小
     */
    public void saveBlocks(Context context, List<DownloadBlock> blocks, String url) {
        try {
            JSONArray array = new JSONArray();
            for (DownloadBlock block : blocks) {
                // Each block is saved as [start, end, downloaded], in the same index order that
                // loadBlocks reads back with getLong(0), getLong(1) and getLong(2).
                array.put(new JSONArray().put(block.getStart()).put(block.getEnd()).put(block.getDownloadedSize()));
            }
            // The name and size come from the first block's file, so this needs a non-empty list;
            // updateBlocks checks for that before calling.
            DownloadFile file = blocks.get(0).getFile();
            JSONObject json = new JSONObject().put("name", file.getFileName()).put("size", file.getFileSize());
            prefs(context).edit().putString("blocks:" + url, json.put("blocks", array).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first block's URL as the key, and does nothing for an empty list.
     */
    public void updateBlocks(Context context, List<DownloadBlock> blocks) {
        if (!blocks.isEmpty()) {
            saveBlocks(context, blocks, blocks.get(0).getUrl());
        }
    }

    /**
     * Removes only the block entry; the "file:" entry is left in place.
     */
    public void removeBlocks(Context context, String url) {
        prefs(context).edit().remove("blocks:" + url).apply();
    }
}
