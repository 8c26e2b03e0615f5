/*
 * Runnable that opens the bundled database, runs one query chosen by the query type and hands the
 * resulting list to a ResultListener on the main thread. The setters must be called before run();
 * a context that implements ResultListener becomes the listener by default. The listener always
 * receives a list, left empty when the query throws or the type matches no case.
 */
package com.learn.language.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.learn.language.db.DatabaseHelper;
import com.learn.language.dto.BaseData;

import java.util.ArrayList;

public class DataLoader implements Runnable {

    private final Context context;
    private final Handler handler;

    /**
     * Defaults to 1, which reads all items.
     */
    private int queryType = 1;
    private int categoryId;
    private String keyword;

    private ResultListener listener;

    public DataLoader(Context context) {
        this.context = context;
        if (context instanceof ResultListener) {
            listener = (ResultListener) context;
        }
        handler = new Handler(Looper.getMainLooper());
    }

    private void postResult(final ArrayList<? extends BaseData> objects) {
        // Posting to the main looper lets run() execute on a worker thread while the listener is
        // still called on the UI thread.
        handler.post(() -> deliver(objects));
    }

    private void deliver(ArrayList objects) {
        if (listener != null) {
            listener.onResults(objects);
        }
    }

    private void loadData() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        ArrayList objects = new ArrayList<>();
        try {
            dbHelper.createDatabase();
            dbHelper.openDatabase();
            // the query type selects which list is read from the database
            switch (queryType) {
                case 1:
                    objects = dbHelper.getAllItems();
                    break;
                case 2:
                    objects = dbHelper.getItemsByGroup(categoryId);
                    break;
                // Types 3 and 6 share the category query; types without a case, such as 5, leave
                // the list empty.
                case 3:
                case 6:
                    objects = dbHelper.getItemsByCategory(categoryId);
                    break;
                case 4:
                    objects = dbHelper.getCategories();
                    break;
                case 7:
                    // Types 7 and 8 read keyword, which stays null unless setKeyword() was called.
                    objects = dbHelper.searchPhrases(keyword);
                    break;
                case 8:
                    objects = dbHelper.searchByLetter(keyword);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing sits in its own try so a close failure still lets the result be posted.
            try {
                dbHelper.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        postResult(objects);
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        loadData();
    }
}
