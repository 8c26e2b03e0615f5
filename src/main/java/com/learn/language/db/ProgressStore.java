/*
 * Adds writes to the inherited database. Both methods use the field that openDatabase sets, so it
 * must be called first.
 */
package com.learn.language.db;

import android.content.Context;

/**
 * Writes read progress: the status of single words or examples, and the read counts of subjects.
 */
public class ProgressStore extends DatabaseHelper {

    public ProgressStore(Context context) {
        super(context);
    }

    /**
     * Sets the status of entry id in table "korean" (words) or "example".
     */
    public void updateWordStatus(int status, int id, String table) {
        // Only status and id are bound; table is pasted into the SQL, so it must name an existing
        // table.
        database.execSQL("UPDATE " + table + " SET status = ? WHERE id = ?", new Object[]{status, id});
    }

    /**
     * Adds count to the "korean" (words) or "example" read count of subject subId.
     */
    public void updateSubjectProgress(String column, int count, int subId) {
        // The count is added in place. A negative count lowers it, and an unknown subId changes no
        // row.
        database.execSQL("UPDATE subject SET " + column + " = " + column + " + ? WHERE id = ?", new Object[]{count, subId});
    }
}
