/*
 * Stand-in for DbUtils of xUtils 2 (com.lidroid.xutils), which the registry does not serve: a
 * small ORM over android.database.sqlite. Beans are stored in real tables as described in
 * db.table.TableInfo; every value goes to SQLite as a bind argument. Each operation declares the
 * checked DbException and wraps any SQLite or reflection error in it.
 *
 * save() inserts a row. For a generated key, a key of 0 (or null) is left to the database, and the
 * new key is set on the bean; any other key is stored as given. update() and delete() find the row
 * by the bean's key. The database file is DaoConfig's dbDir/dbName, or the context's database path
 * when no dir is set.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps annotated beans to SQLite rows: TableInfo supplies the table, column and key metadata, each
 * write builds its SQL from that metadata and goes through write(), which compiles it, binds the
 * bean's values and, when transactions are allowed, wraps it in a transaction, while reads go
 * through query() and rebuild beans or DbModels from the cursor.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    private final SQLiteDatabase database;
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(DaoConfig config) {
        File file;
        if (config.dbDir == null) {
            file = config.context.getDatabasePath(config.dbName);
        } else {
            file = new File(config.dbDir, config.dbName);
        }
        file.getParentFile().mkdirs();
        // A new connection is opened on every call, and a version change only records the new
        // number. xUtils 2 instead keeps one instance per database name and passes version changes
        // to its upgrade listener.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (database.getVersion() != config.dbVersion) {
            database.setVersion(config.dbVersion);
        }
        return new DbUtils(database);
    }

    /** When true, every write runs in its own transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** When true, every statement is written to the log. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{TableInfo.get(entityType).tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        execNonQuery(TableInfo.get(entityType).createTableSql());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + TableInfo.quote(TableInfo.get(entityType).tableName));
    }

    /** Runs the given SQL as it is. */
    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Unlike xUtils 2, save does not create a missing table first, so createTableIfNotExist must
     * run before it. It also writes the generated key back to the bean, which xUtils 2 does only
     * in saveBindingId.
     */
    public void save(final Object entity) throws DbException {
        final TableInfo table = TableInfo.get(entity.getClass());
        boolean zeroId = false;
        try {
            if (table.idAutoIncrement) {
                Object idValue = table.id.get(entity);
                zeroId = idValue == null || ((Number) idValue).longValue() == 0;
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
        final boolean generateId = zeroId;
        final List<TableInfo.ColumnInfo> columns = new ArrayList<TableInfo.ColumnInfo>();
        for (TableInfo.ColumnInfo column : table.columns) {
            if (!(generateId && column == table.id)) {
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(TableInfo.quote(table.tableName)).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(TableInfo.quote(columns.get(i).name));
            marks.append('?');
        }
        sql.append(") VALUES (").append(marks).append(')');
        write(sql.toString(), statement -> {
            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).bind(statement, i + 1, entity);
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.tableName + " failed");
            }
            if (generateId) {
                table.id.setGeneratedId(entity, rowId);
            }
        });
    }

    /** Writes the named columns of the bean's row, or all of them when none are named. */
    public void update(final Object entity, String... updateColumnNames) throws DbException {
        final TableInfo table = TableInfo.get(entity.getClass());
        requireId(table);
        final List<TableInfo.ColumnInfo> columns = new ArrayList<TableInfo.ColumnInfo>();
        if (updateColumnNames.length == 0) {
            for (TableInfo.ColumnInfo column : table.columns) {
                if (column != table.id) {
                    columns.add(column);
                }
            }
        } else {
            for (String name : updateColumnNames) {
                TableInfo.ColumnInfo column = table.findColumn(name);
                if (column == null) {
                    throw new DbException("no column " + name + " in " + table.tableName);
                }
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.quote(table.tableName)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(TableInfo.quote(columns.get(i).name)).append(" = ?");
        }
        sql.append(" WHERE ").append(TableInfo.quote(table.id.name)).append(" = ?");
        write(sql.toString(), statement -> {
            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).bind(statement, i + 1, entity);
            }
            table.id.bind(statement, columns.size() + 1, entity);
            statement.executeUpdateDelete();
        });
    }

    /** Deletes the bean's row, found by its key. */
    public void delete(final Object entity) throws DbException {
        final TableInfo table = TableInfo.get(entity.getClass());
        requireId(table);
        String sql = "DELETE FROM " + TableInfo.quote(table.tableName) + " WHERE " + TableInfo.quote(table.id.name) + " = ?";
        write(sql, statement -> {
            table.id.bind(statement, 1, entity);
            statement.executeUpdateDelete();
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        String sql = "DELETE FROM " + TableInfo.quote(TableInfo.get(entityType).tableName);
        write(sql, SQLiteStatement::executeUpdateDelete);
    }

    /** The row with this key, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        // A missing table makes SQLite fail, and that failure arrives here as a DbException. For
        // the same case, xUtils 2's findById and findAll return null.
        TableInfo table = TableInfo.get(entityType);
        requireId(table);
        String sql = "SELECT * FROM " + TableInfo.quote(table.tableName) + " WHERE " + TableInfo.quote(table.id.name) + " = ? LIMIT 1";
        List<Object> rows = readBeans(table, sql, new String[]{TableInfo.toBindString(idValue)});
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        return (List<T>) readBeans(table, "SELECT * FROM " + TableInfo.quote(table.tableName), new String[0]);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) readBeans(TableInfo.get(selector.getEntityType()), selector.toSql(), selector.getBindArgs());
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        List<DbModel> models = new ArrayList<DbModel>();
        Cursor cursor = null;
        try {
            cursor = query(selector.toSql(), selector.getBindArgs());
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                models.add(model);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    private List<Object> readBeans(TableInfo table, String sql, String[] args) throws DbException {
        List<Object> beans = new ArrayList<Object>();
        Cursor cursor = null;
        try {
            cursor = query(sql, args);
            while (cursor.moveToNext()) {
                beans.add(table.readRow(cursor));
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    private Cursor query(String sql, String[] args) {
        debugSql(sql);
        return database.rawQuery(sql, args);
    }

    private SQLiteStatement compile(String sql) {
        debugSql(sql);
        return database.compileStatement(sql);
    }

    /** What a write does with its compiled statement. */
    private interface StatementWork {
        void run(SQLiteStatement statement) throws IllegalAccessException, DbException;
    }

    /** Compiles the statement and runs the work on it, in a transaction when transactions are allowed. */
    private void write(String sql, StatementWork work) throws DbException {
        try {
            begin();
            try {
                SQLiteStatement statement = compile(sql);
                try {
                    work.run(statement);
                } finally {
                    statement.close();
                }
                success();
            } finally {
                end();
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void requireId(TableInfo table) throws DbException {
        if (table.id == null) {
            throw new DbException(table.type.getName() + " has no id field");
        }
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void success() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName;
        private int dbVersion = 1;
        private String dbDir;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        /** Null means the context's default database folder. */
        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }
    }
}
