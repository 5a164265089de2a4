// Stand-in for ActiveAndroid's Model (not served by any registry): a row of the table named by the
// subclass's @Table, one column per @Column field, plus the "Id" primary key.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId;

    public Model() {
    }

    /** The row id, or null before the first save. */
    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it already has an id. Returns the id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insertOrThrow(info.name, null, info.toValues(this));
        } else {
            db.update(info.name, info.toValues(this), "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name, "Id = ?",
                new String[]{String.valueOf(mId)});
    }
}
