// Part of the stand-in for ActiveAndroid (not served by any registry): maps a Model class to its
// table (CREATE TABLE IF NOT EXISTS on first use), and fields to and from a row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();

    public final String name;
    private final Class<? extends Model> mType;
    private final Map<String, Field> mColumns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        // A class without @Table fails here with a NullPointerException, unlike ActiveAndroid,
        // which falls back to the class's simple name; the id column is also fixed as "Id" here,
        // where ActiveAndroid lets @Table name it.
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    f.setAccessible(true);
                    mColumns.put(column.name(), f);
                }
            }
        }
    }

    /** The table of a model class; the table is created on first use. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // Tables are created lazily here, on the first use of each model class, whereas
            // ActiveAndroid creates the tables of all its models when its database is first
            // opened.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + info.name
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> e : info.mColumns.entrySet()) {
                Class<?> t = e.getValue().getType();
                sql.append(", ").append(e.getKey()).append(t == String.class ? " TEXT"
                        : t == float.class || t == double.class || t == Float.class
                        || t == Double.class ? " REAL" : " INTEGER");
            }
            SQLiteDatabase db = ActiveAndroid.getDatabase();
            db.execSQL(sql.append(')').toString());
            // a rolled-back transaction would take the new table with it, so remember it only
            // when created outside one
            if (!db.inTransaction()) {
                sTables.put(type, info);
            }
        }
        return info;
    }

    static void reset() {
        sTables.clear();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                Object v = e.getValue().get(model);
                if (v == null) {
                    values.putNull(e.getKey());
                } else if (v instanceof Boolean) {
                    values.put(e.getKey(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Long) {
                    values.put(e.getKey(), ((Number) v).longValue());
                } else if (v instanceof Number) {
                    values.put(e.getKey(), ((Number) v).doubleValue());
                } else {
                    // Any other type is stored as its toString() and is skipped by load, whereas
                    // ActiveAndroid stores a related model as its id and converts other types
                    // through type serializers.
                    values.put(e.getKey(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** A new model holding the cursor's current row. */
    public Model load(Cursor cursor) {
        try {
            Model model = mType.getDeclaredConstructor().newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                Field f = e.getValue();
                Class<?> t = f.getType();
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0 || cursor.isNull(i)) {
                    if (i >= 0 && !t.isPrimitive()) {
                        f.set(model, null);
                    }
                } else if (t == String.class) {
                    f.set(model, cursor.getString(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
