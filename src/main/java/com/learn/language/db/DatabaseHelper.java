/*
 * Opens the app's SQLite database at version 1. The first time it is opened, onCreate fills it by
 * running the bundled SQL script. openDatabase must be called before any query, since every query
 * reads the database field it sets. Word and example queries go through getDetails, which maps the
 * eight DETAIL_COLUMNS in order onto a DetailDTO; getCategories maps subject rows itself.
 */
package com.learn.language.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.learn.language.dto.DetailDTO;
import com.learn.language.dto.SubjectDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app database, built once from assets/vietnamese.sql and kept afterwards, so read progress
 * lasts. Words are in table korean, their examples in table example.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * onCreate runs only when no database of this name exists yet, so later launches keep the
     * stored statuses and counts.
     */
    private static final String DATABASE_NAME = "vietnamese.db";
    private static final String SQL_ASSET = "vietnamese.sql";
    private static final String DETAIL_COLUMNS = "id, subId, status, audio, pinyin, vietnamese, vietnamese1, english";

    private final Context context;
    protected SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // The version stays 1 and onUpgrade is empty, so no schema change is ever applied to an
        // existing database.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Runs the bundled statements; each one ends with ';' at the end of a line.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_ASSET), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                // Lines are joined until one ends with ';'. For example, "CREATE TABLE a (", "x
                // INT", ");" run as one statement. Trailing lines with no closing ';' are never
                // run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so the failure is rethrown unchecked and escapes
            // the call that opened the database.
            throw new SQLException("Cannot read " + SQL_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the database on first use; later calls keep the existing one.
     */
    public void createDatabase() {
        // The returned database is discarded; the call only triggers onCreate. The database field
        // stays unset until openDatabase.
        getWritableDatabase();
    }

    public void openDatabase() {
        database = getWritableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    public ArrayList<DetailDTO> getAllItems() {
        return getDetails("SELECT " + DETAIL_COLUMNS + " FROM korean ORDER BY id", null);
    }

    /**
     * The words of every subject in group id.
     */
    public ArrayList<DetailDTO> getItemsByGroup(int id) {
        // The subquery picks the subjects of the group, and the outer query their words, in id
        // order.
        return getDetails("SELECT " + DETAIL_COLUMNS + " FROM korean WHERE subId IN (SELECT id FROM subject WHERE groupId = ?) ORDER BY id",
                new String[]{String.valueOf(id)});
    }

    /**
     * The words of subject id; -1 gives every word.
     */
    public ArrayList<DetailDTO> getItemsByCategory(int id) {
        // -1 stands for "every subject" and skips the subId filter.
        if (id == -1) {
            return getAllItems();
        }
        return getDetails("SELECT " + DETAIL_COLUMNS + " FROM korean WHERE subId = ? ORDER BY id",
                new String[]{String.valueOf(id)});
    }

    public ArrayList<SubjectDTO> getCategories() {
        ArrayList<SubjectDTO> subjects = new ArrayList<>();
        // Columns are read by position in the SELECT order. korean and example are read as integer
        // counts.
        try (Cursor cursor = database.rawQuery("SELECT id, groupId, english, vietnamese, korean, example FROM subject ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                SubjectDTO subject = new SubjectDTO();
                subject.id = cursor.getInt(0);
                subject.groupId = cursor.getInt(1);
                subject.english = cursor.getString(2);
                subject.vietnamese = cursor.getString(3);
                subject.korean = cursor.getInt(4);
                subject.example = cursor.getInt(5);
                subjects.add(subject);
            }
        }
        return subjects;
    }

    /**
     * Words whose vietnamese, vietnamese1 or english text contains keyword.
     */
    public ArrayList<DetailDTO> searchPhrases(String keyword) {
        // The keyword is bound, not spliced into the SQL, but any % or _ inside it still acts as a
        // wildcard. An empty keyword matches every row with non-null text in one of the three
        // columns.
        String pattern = "%" + keyword + "%";
        return getDetails("SELECT " + DETAIL_COLUMNS + " FROM korean WHERE vietnamese LIKE ? OR vietnamese1 LIKE ? OR english LIKE ? ORDER BY id",
                new String[]{pattern, pattern, pattern});
    }

    /**
     * The examples of the words whose ids keyword lists, comma-separated, e.g. "3,7,9".
     */
    public ArrayList<DetailDTO> searchByLetter(String keyword) {
        // There is one bound placeholder per id, so "3,7,9" builds "IN (?,?,?)". Rows come back in
        // example id order, not in the listed order.
        String[] ids = keyword.split(",");
        StringBuilder placeholders = new StringBuilder("?");
        for (int i = 1; i < ids.length; i++) {
            placeholders.append(",?");
        }
        return getDetails("SELECT " + DETAIL_COLUMNS + " FROM example WHERE wordId IN (" + placeholders + ") ORDER BY id", ids);
    }

    /**
     * Reads rows selected as DETAIL_COLUMNS; status becomes isRead.
     */
    private ArrayList<DetailDTO> getDetails(String sql, String[] selectionArgs) {
        ArrayList<DetailDTO> details = new ArrayList<>();
        // The try-with-resources closes the cursor even when mapping a row throws.
        try (Cursor cursor = database.rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                DetailDTO detail = new DetailDTO();
                detail.id = cursor.getInt(0);
                detail.subId = cursor.getInt(1);
                detail.isRead = cursor.getInt(2);
                detail.audio = cursor.getString(3);
                detail.pinyin = cursor.getString(4);
                detail.vietnamese = cursor.getString(5);
                detail.vietnamese1 = cursor.getString(6);
                detail.english = cursor.getString(7);
                details.add(detail);
            }
        }
        return details;
    }
}
