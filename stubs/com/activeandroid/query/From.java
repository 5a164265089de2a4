// Stand-in for ActiveAndroid's From (not served by any registry): the where/order part of a
// Select or Delete, run by execute() or executeSingle().
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition (joined to earlier ones with AND); booleans bind as 1 or 0. */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            mArgs.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The matching rows for a Select; for a Delete, deletes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        TableInfo table = TableInfo.of(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String where = mWhere.length() > 0 ? mWhere.toString() : null;
        String[] args = mArgs.toArray(new String[0]);
        List<T> rows = new ArrayList<>();
        if (mDelete) {
            db.delete(table.name, where, args);
            return rows;
        }
        Cursor cursor = db.query(table.name, null, where, args, null, null, mOrderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) table.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
