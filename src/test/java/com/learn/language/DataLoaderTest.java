/*
 * Runs DataLoader's query types against the bundled database through the AppUtils start helpers.
 * For each, it checks the ids of the delivered rows and that delivery happens on the main thread.
 * Sink stands in for a screen that implements ResultListener, and waitFor gives the worker thread
 * time to finish.
 */
package com.learn.language;

import android.content.*;
import android.os.Looper;

import com.learn.language.core.ResultListener;
import com.learn.language.dto.*;

import org.junit.Test;

import java.util.*;
import java.util.function.Consumer;

import static com.learn.language.core.AppUtils.*;
import static org.junit.Assert.*;

public class DataLoaderTest extends AppTestBase {

    /** Takes DataLoader's results, as a screen implementing ResultListener does. */
    static class Sink extends ContextWrapper implements ResultListener {
        /**
         * rows stays null until delivery, which is what waitFor polls for.
         */
        ArrayList<? extends BaseData> rows;
        boolean onMain;

        Sink(Context base) { super(base); }

        @Override
        public void onResults(ArrayList<? extends BaseData> objects) {
            rows = objects;
            // The thread is recorded at delivery, so the test can require main-thread callbacks.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private List<Integer> ids(Consumer<Sink> task) throws Exception {
        Sink sink = new Sink(app);
        task.accept(sink);
        waitFor(() -> sink.rows != null);
        assertTrue(sink.onMain);
        List<Integer> ids = new ArrayList<>();
        for (BaseData row : sink.rows) {
            // Subject rows and detail rows keep their ids in different classes, so each is read by
            // its own type.
            ids.add(row instanceof SubjectDTO ? ((SubjectDTO) row).id : ((DetailDTO) row).id);
        }
        return ids;
    }

    @Test
    public void eachQueryTypeHandsItsRowsToTheListener() throws Exception {
        // These are the ids that the full listings in this data set return.
        List<Integer> all = List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        assertEquals(all, ids(s -> startTaskWithListener(s, s, 1, 0)));
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(s -> startTaskWithListener(s, s, 2, 1)));
        assertEquals(List.of(7, 8, 9), ids(s -> scheduleTask(s, 3, 3)));
        assertEquals(List.of(7, 8, 9), ids(s -> startTaskWithListener(s, s, 6, 3)));
        // scheduleTask with -1 returns every row, matching getItemsByCategory(-1).
        assertEquals(all, ids(s -> scheduleTask(s, 3, -1)));
        assertEquals(List.of(1, 2, 3, 4), ids(s -> startTaskWithListener(s, s, 4, 0)));
    }

    @Test
    public void keywordQueriesSearchPhrasesAndExamples() throws Exception {
        assertEquals(List.of(1), ids(s -> startTaskWithText(s, 7, "chao")));
        // The listed ids select words; the returned ids are those of their examples, in example id
        // order.
        assertEquals(List.of(1, 3, 6), ids(s -> startTaskWithText(s, 8, "1,3,8")));
    }

    @Test
    public void unknownTypeOrMissingKeywordGiveEmptyList() throws Exception {
        // An unknown type or a null keyword still delivers a list, just an empty one, so the
        // listener always gets called.
        assertEquals(List.of(), ids(s -> startTaskWithListener(s, s, 5, 0)));
        assertEquals(List.of(), ids(s -> startTaskWithText(s, 8, null)));
    }
}
