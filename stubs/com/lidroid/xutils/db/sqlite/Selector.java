/*
 * Stand-in for Selector of xUtils 2 (com.lidroid.xutils.db.sqlite), which the registry does not
 * serve: a SELECT over one bean's table. where() starts the condition, and() adds to it; both
 * change this selector and return it. orderBy(column, desc) sorts ascending when desc is false.
 * DbUtils.findAll runs it with its bind arguments.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    final Class<?> entityType;
    final String tableName;
    WhereBuilder whereBuilder = WhereBuilder.empty();
    final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = TableInfo.get(entityType).tableName;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        whereBuilder.and(where);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(TableInfo.quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public DbModelSelector select(String... columnNames) {
        return new DbModelSelector(this, columnNames);
    }

    /** Used by DbUtils: the class rows are read into. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** Used by DbUtils: the statement, with a ? for each bind argument. */
    public String toSql() {
        return "SELECT * FROM " + TableInfo.quote(tableName) + whereSql() + orderBySql();
    }

    /** Used by DbUtils: the values for the statement's ? marks, in order. */
    public String[] getBindArgs() {
        return whereBuilder.args.toArray(new String[0]);
    }

    String whereSql() {
        return whereBuilder.sql.length() > 0 ? " WHERE " + whereBuilder.sql : "";
    }

    String orderBySql() {
        if (orderBy.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < orderBy.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(orderBy.get(i));
        }
        return sql.toString();
    }
}
