/*
 * Describes the Region table to its DatabaseColumn superclass through overrides: the table name, a
 * content URI, the public column-name constants that queries use, and a map from each column to
 * its SQLite type clause, filled once by a static block when the class loads and returned from
 * getTableMap.
 */
package com.cyrevel.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RegionColumn extends DatabaseColumn{


    public static final String TABLE_NAME= "Region";
    /**
     * Built as the provider authority followed by "/" and TABLE_NAME, so the path segment is
     * "Region".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telecomcloud.phone.provider/"+TABLE_NAME);
    //数据表达内容
    public static final String region_id = "region_id";
    public static final String  name = "name";
    public static final String parent_region = "parent_region";
    public static final String pinying = "pinying";
    public static final String shortpinying = "shortpinying";
    public static final String firstpinying = "firstpinying";
    public static final String  allpinying = "allpinying";
    public static final String shortname = "shortname";
    public static final String flag = "flag";
    public static final String citycode = "citycode";
    public static final String zipcode = "zipcode";

    /**
     * Keyed by column name; being a HashMap, its iteration order does not follow the put order.
     */
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();

    static {
        // The primary key column "_id" has no public constant in this class.
        mColumnMap.put("_id", "integer primary key autoincrement");
        // Only region_id, name and parent_region are declared not null; every other column accepts
        // null.
        mColumnMap.put(region_id, "text not null");
        mColumnMap.put(name, "text not null");
        mColumnMap.put(parent_region, "text not null");
        mColumnMap.put(pinying, "text");
        mColumnMap.put(shortpinying, "text");
        mColumnMap.put(firstpinying, "text");
        mColumnMap.put(allpinying, "text");
        mColumnMap.put(shortname, "text");
        mColumnMap.put(citycode, "text");
        mColumnMap.put(zipcode, "text");
        mColumnMap.put(flag, "text");
    }
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public  Uri getTableContent() {
        return CONTENT_URI;
    }



    /**
     * Returns the static map itself, so a change made through it is seen by every caller.
     */
    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }
}
