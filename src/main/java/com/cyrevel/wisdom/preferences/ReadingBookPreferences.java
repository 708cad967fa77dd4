/*
 * Caches reading state per book, keyed by the bookAlbumId string, across two private
 * SharedPreferences files. One file holds the last page number as an int, and the other holds book
 * info as a JSON string. Writers and readers catch and print any exception, so a failure shows up
 * only as the default return value.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.ReadingBookBean;

/**
 *
 * 缓存书籍的信息
 */
public class ReadingBookPreferences {


    /**
     * This is used as a file name, not a key; each book's page is its own entry in that file,
     * keyed by bookAlbumId.
     */
    public static final String PageNumber ="readingBookPageNum";
    public static void catchReadPage(Context context,String bookAlbumId,int pageNumber){
        try {
            SharedPreferences preferences = context.getSharedPreferences(PageNumber, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            editor.putInt(bookAlbumId,pageNumber);
            editor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static int getReadPage(Context context,String bookAlbumId){
        int readPage = 0;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PageNumber, Context.MODE_PRIVATE);
            // Yields 0 for a book with no saved page, the same value returned after an exception.
            readPage = preferences.getInt(bookAlbumId,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readPage;
    }
    /**
     *
     * 缓存
     */
    public static final String BookInfo = "readingBookInfo";
    /**
     * Stores the JSON string as given. getReadingBookInfo later parses it as ReadingBookBean, so
     * it must match that shape.
     */
    public static void catchReadingBookInfo(Context context,String bookAlbumId,String json){
        try {
            SharedPreferences preferences = context.getSharedPreferences(BookInfo, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            editor.putString(bookAlbumId,json);
            editor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取阅读书籍
     * @param context
     * @param bookAlbumId
     * @return
     */
    public static synchronized ReadingBookBean getReadingBookInfo(Context context,String bookAlbumId){
        // Stays null when no entry exists or parsing throws, so callers must check for null.
        ReadingBookBean readingBookBean = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(BookInfo, Context.MODE_PRIVATE);
            String json = preferences.getString(bookAlbumId,"");
            if (json.equals(""))
                return readingBookBean;
            Gson gson = new Gson();
            readingBookBean = gson.fromJson(json, ReadingBookBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readingBookBean;
    }
}
