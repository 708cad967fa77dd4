/*
 * Stand-in for DbModel of xUtils 2 (com.lidroid.xutils.db.table), which the registry does not
 * serve: one row of a DbModelSelector query, its values read by column name.
 */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> values = new HashMap<String, String>();

    /** Used by DbUtils while reading the row. */
    public void add(String columnName, String value) {
        values.put(columnName, value);
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }
}
