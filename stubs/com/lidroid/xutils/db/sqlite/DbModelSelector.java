/*
 * Stand-in for DbModelSelector of xUtils 2 (com.lidroid.xutils.db.sqlite), which the registry does
 * not serve: a Selector reduced to some columns, optionally grouped; DbUtils.findDbModelAll runs it
 * and returns each row as a DbModel.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

public class DbModelSelector {

    private final Selector selector;
    private final String[] columnNames;
    private String groupBy;

    DbModelSelector(Selector selector, String[] columnNames) {
        this.selector = selector;
        this.columnNames = columnNames;
    }

    public DbModelSelector groupBy(String columnName) {
        groupBy = columnName;
        return this;
    }

    /** Used by DbUtils: the statement, with a ? for each bind argument. */
    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(TableInfo.quote(columnNames[i]));
        }
        sql.append(" FROM ").append(TableInfo.quote(selector.tableName)).append(selector.whereSql());
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(TableInfo.quote(groupBy));
        }
        return sql.append(selector.orderBySql()).toString();
    }

    /** Used by DbUtils: the values for the statement's ? marks, in order. */
    public String[] getBindArgs() {
        return selector.getBindArgs();
    }
}
