/*
 * Bulk-loads region rows into the Region table from a raw SQL resource and reads them back through
 * the DBHelper singleton with parameterised queries. Rows are filtered by flag, by flag plus a
 * search key, or by parent_region, and every result is sorted by firstpinying ascending. Each
 * filter has two readers: one maps every row to a RegionBean, the other adds GROUP BY firstpinying
 * and returns only the distinct firstpinying values, so for the same arguments the two lists come
 * out in matching order.
 */
package com.cyrevel.db;

import android.content.Context;
import android.database.Cursor;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

//地区数据库操作
public class RegionDatabaseHelper {

    //读取raw中的SQL语句，并插入数据库；任一语句失败则不提交事务
    public static void insertAllRegioData(final Context context) {

        // Each element of the list is executed as one SQL statement, in list order.
        List<String> reslist = CommonUtils.readFromRaw(context, R.raw.regiondb);
        final DBHelper db = DBHelper.getInstance(context);
        // All statements share one transaction, so a partial load is never marked successful.
        db.beginTransaction();
        try {
            for (String sql : reslist) {
                try {
                    db.ExecSQL(sql.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning skips setTransactionSuccessful, yet the finally block still calls
                    // endTransaction; the exception is only printed, so the caller gets no sign
                    // that loading stopped.
                    return;
                }
            }
            // Reached only after every statement ran without throwing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * 获取地区
     * @return
     */
    public static List<RegionBean> getRegionBeanListByFlag(Context context,String flag) {
        List<RegionBean> regionBeanList = new ArrayList<RegionBean>();
        DBHelper db = DBHelper.getInstance(context);
        StringBuffer sql = new StringBuffer();
        // Only flag is bound as a parameter; the table and column names are fixed text.
        sql.append(" select * "+" from "+ "Region" +" where "+"flag"+"=?"+" order by "+RegionColumn.firstpinying+" asc ");
        // String.valueOf returns a String argument unchanged and turns null into the text "null",
        // so a null flag matches only rows whose flag is "null".
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(flag)});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // After moveToFirst the loop reads count rows, advancing one per pass; zero rows leave the
        // list empty.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            // Column indexes are looked up by name again on every row.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pinying = cursor.getString(cursor.getColumnIndex("pinying"));
            String shortpinying = cursor.getString(cursor.getColumnIndex("shortpinying"));
            String firstpinying = cursor.getString(cursor.getColumnIndex("firstpinying"));
            String allpinying = cursor.getString(cursor.getColumnIndex("allpinying"));
            String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
            String parentRegionId = cursor.getString(cursor.getColumnIndex("parent_region"));
            String level = cursor.getString(cursor.getColumnIndex("flag"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortname"));
            String cityCode = cursor.getString(cursor.getColumnIndex("citycode"));
            String zipcode = cursor.getString(cursor.getColumnIndex("zipcode"));

            // Arguments follow the constructor's order, not the read order: id and parent first,
            // then name, and the flag column is passed in the level position.
            RegionBean regionBean = new RegionBean(regionId,parentRegionId,name,pinying,shortpinying,firstpinying,allpinying,shortName,level,cityCode,zipcode);

            regionBeanList.add(regionBean);
            cursor.moveToNext();
        }
        // Closed only after the last row has been read into beans.
        cursor.close();

        return regionBeanList;
    }


    /**
     * 获取所有地区的首字母
     * @param context
     * @return
     */
    public static List<String> getRegionBeanListFirstLetterByFlag(Context context,String flag){
        List<String> firstLetterList = new ArrayList<String>();
        DBHelper db = DBHelper.getInstance(context);
        StringBuffer sql = new StringBuffer();
        // GROUP BY collapses rows with equal firstpinying, so three matching regions with "B"
        // yield one "B"; only that column is read, so which grouped row supplies the other columns
        // does not matter.
        sql.append(" select * "+" from "+ "Region" +" where "+"flag"+"=?"+" group by  "+RegionColumn.firstpinying+" order by "+RegionColumn.firstpinying+" asc ");
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(flag)});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            // firstpinying is nullable, so rows without it form one group and add a single null
            // entry.
            String firstLetter = cursor.getString(cursor.getColumnIndex("firstpinying"));
            firstLetterList.add(firstLetter);

            cursor.moveToNext();
        }
        cursor.close();
        return firstLetterList;
    }


    /**
     * 获取地区
     * @return
     */
    public static List<RegionBean> getRegionBeanListByFlagAndKey(Context context, String flag, String searchString) {
        List<RegionBean> regionBeanList = new ArrayList<RegionBean>();
        DBHelper db = DBHelper.getInstance(context);
        StringBuilder s = new StringBuilder();
        // Builds a LIKE pattern with "%" after each character, e.g. "bj" gives "b%j%", matching
        // values that start with b and contain j later; an empty key gives "", which matches only
        // empty values, and a null key throws NullPointerException here.
        for (int i = 0; i < searchString.length(); i++){
            char c = searchString.charAt(i);
            s.append(c+"%");
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select * "+" from "+ "Region" +" where "+"flag"+"=?"+" and ( "+RegionColumn.pinying+" like ? or "+
                RegionColumn.name+" like ?) order by "+RegionColumn.firstpinying+" asc ");
        // The same pattern is bound twice, once against pinying and once against name, so a row
        // matches through either column.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(flag), s.toString(), s.toString()});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pinying = cursor.getString(cursor.getColumnIndex("pinying"));
            String shortpinying = cursor.getString(cursor.getColumnIndex("shortpinying"));
            String firstpinying = cursor.getString(cursor.getColumnIndex("firstpinying"));
            String allpinying = cursor.getString(cursor.getColumnIndex("allpinying"));
            String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
            String parentRegionId = cursor.getString(cursor.getColumnIndex("parent_region"));
            String level = cursor.getString(cursor.getColumnIndex("flag"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortname"));
            String cityCode = cursor.getString(cursor.getColumnIndex("citycode"));
            String zipcode = cursor.getString(cursor.getColumnIndex("zipcode"));

            RegionBean regionBean = new RegionBean(regionId,parentRegionId,name,pinying,shortpinying,firstpinying,allpinying,shortName,level,cityCode,zipcode);

            regionBeanList.add(regionBean);
            cursor.moveToNext();
        }
        cursor.close();

        return regionBeanList;
    }


    /**
     * 获取所有地区的首字母
     * @param context
     * @param flag
     * @param searchString
     * @return
     */
    public static List<String> getRegionBeanListFirstLetterByFlagAndKey(Context context,String flag, String searchString){
        List<String> firstLetterList = new ArrayList<String>();
        DBHelper db = DBHelper.getInstance(context);
        // Same per-character pattern as getRegionBeanListByFlagAndKey, so for equal arguments
        // these letters are the distinct firstpinying values of that bean list.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < searchString.length(); i++){
            char c = searchString.charAt(i);
            s.append(c+"%");
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select * "+" from "+ "Region" +" where "+"flag"+"=?"+" and ( "+RegionColumn.pinying+" like ? or "+
                RegionColumn.name+" like ?) group by "+RegionColumn.firstpinying+" order by "+RegionColumn.firstpinying+" asc ");
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(flag), s.toString(), s.toString()});

        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            String firstLetter = cursor.getString(cursor.getColumnIndex("firstpinying"));
            firstLetterList.add(firstLetter);

            cursor.moveToNext();
        }
        cursor.close();
        return firstLetterList;
    }


    /**
     * 获取parentRegionId的子地区
     * @return
     */
    public static List<RegionBean> getRegionBeanListByParentId(Context context, String regionParentId) {
        List<RegionBean> regionBeanList = new ArrayList<RegionBean>();
        DBHelper db = DBHelper.getInstance(context);
        StringBuffer sql = new StringBuffer();
        // Filters on parent_region alone, so children are returned whatever their flag.
        sql.append(" select * "+" from "+ "Region" +" where "+"parent_region"+"=?"+" order by "+RegionColumn.firstpinying+" asc ");
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(regionParentId)});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pinying = cursor.getString(cursor.getColumnIndex("pinying"));
            String shortpinying = cursor.getString(cursor.getColumnIndex("shortpinying"));
            String firstpinying = cursor.getString(cursor.getColumnIndex("firstpinying"));
            String allpinying = cursor.getString(cursor.getColumnIndex("allpinying"));
            String regionId = cursor.getString(cursor.getColumnIndex("region_id"));
            String parentRegionId = cursor.getString(cursor.getColumnIndex("parent_region"));
            String level = cursor.getString(cursor.getColumnIndex("flag"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortname"));
            String cityCode = cursor.getString(cursor.getColumnIndex("citycode"));
            String zipcode = cursor.getString(cursor.getColumnIndex("zipcode"));

            RegionBean regionBean = new RegionBean(regionId,parentRegionId,name,pinying,shortpinying,firstpinying,allpinying,shortName,level,cityCode,zipcode);

            regionBeanList.add(regionBean);
            cursor.moveToNext();
        }
        cursor.close();

        return regionBeanList;
    }


    /**
     * 获取所有地区的首字母
     * @param context
     * @return
     */
    public static List<String> getRegionBeanListFirstLetterByParentId(Context context,String regionParentId){
        List<String> firstLetterList = new ArrayList<String>();
        DBHelper db = DBHelper.getInstance(context);
        StringBuffer sql = new StringBuffer();
        // Same parent_region filter as getRegionBeanListByParentId, reduced to one row per
        // firstpinying value.
        sql.append(" select * "+" from "+ "Region" +" where "+"parent_region"+"=?"+" group by  "+RegionColumn.firstpinying+" order by "+RegionColumn.firstpinying+" asc ");
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(regionParentId)});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            String firstLetter = cursor.getString(cursor.getColumnIndex("firstpinying"));
            firstLetterList.add(firstLetter);

            cursor.moveToNext();
        }
        cursor.close();
        return firstLetterList;
    }


}
