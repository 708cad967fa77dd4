package com.cyrevel.db;

import android.net.Uri;

import java.util.Map;

/**
 * A table of the app's own database: its name, content URI and columns (name to SQL type).
 */
public abstract class DatabaseColumn {

    public abstract String getTableName();

    public abstract Uri getTableContent();

    protected abstract Map<String, String> getTableMap();

    /**
     * "create table if not exists NAME (col type, ...)" built from getTableMap().
     */
    public String getTableCreateSql() {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(getTableName()).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : getTableMap().entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        return sql.append(')').toString();
    }
}
