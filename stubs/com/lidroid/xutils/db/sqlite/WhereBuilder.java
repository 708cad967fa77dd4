/*
 * Stand-in for WhereBuilder of xUtils 2 (com.lidroid.xutils.db.sqlite), which the registry does
 * not serve: a WHERE condition of "column op ?" terms joined by AND / OR, the values kept apart as
 * bind arguments. A null value compared with "=" becomes IS NULL.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    final StringBuilder sql = new StringBuilder();
    final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    static WhereBuilder empty() {
        return new WhereBuilder();
    }

    WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    /** Adds another builder's condition, in parentheses, joined by AND. */
    WhereBuilder and(WhereBuilder group) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(group.sql).append(')');
        args.addAll(group.args);
        return this;
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append(TableInfo.quote(columnName));
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(TableInfo.toBindString(value));
        }
        return this;
    }
}
