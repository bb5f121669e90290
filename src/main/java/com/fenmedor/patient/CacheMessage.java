/*
 * Saves and reads string values by key in one app-private SharedPreferences file, such as the
 * position and authorization values that ConversationActivity loads.
 */
package com.fenmedor.patient;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the private "fenmedor" preferences file; every call reopens that same file.
 */
public class CacheMessage {

    /**
     * Kept for the whole life of this object, so whatever Context is passed in stays referenced as
     * long as the wrapper does.
     */
    private Context context;

    // 构造函数
    public CacheMessage(Context context) {
        this.context = context;
    }

    // 缓存数据
    public void SaveCache(String key,String object) {
        // 实例化一个SharedPreferences文件
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "fenmedor", Context.MODE_PRIVATE);
        // 实例化一个Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 添加数据
        editor.putString(key, object);
        // 提交数据
        editor.commit();

    }

    // 获取缓存数据
    public String GetCache(String key) {

        // 获取SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "fenmedor", Context.MODE_PRIVATE);
        // 获取数据
        String object = sharedPreferences.getString(key,"");

        // A key that was never saved, or was wiped by ClearCache, comes back as the empty string.
        return object;
    }

    public void ClearCache() {

        // 获取SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "fenmedor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, not only keys this class wrote; commit writes
        // synchronously before returning, as in SaveCache.
        editor.clear();
        editor.commit();
    }
}
