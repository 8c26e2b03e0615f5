/*
 * Opens the examples screen with a comma-separated id list and checks its rows, its quiz menu and
 * the example progress it stores. examples builds the intent that each test uses. Rows are read
 * through the list adapter once it is set, and stored progress is read through a freshly opened
 * database helper.
 */
package com.learn.language;

import android.content.Intent;
import android.view.View;

import com.language.learnvietnamese.R;
import com.learn.language.db.DatabaseHelper;
import com.learn.language.dto.DetailDTO;
import com.learn.language.dto.SubjectDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExampleActivityTest extends AppTestBase {

    private Intent examples(String wordId) {
        // wordId carries comma-separated word ids, in the same form the entry list's example
        // button sends.
        return new Intent(app, ExampleActivity.class).putExtra("wordId", wordId).putExtra("title", "Examples");
    }

    @Test
    public void listsExamplesOfPassedIdsAndOpensTheirQuiz() throws Exception {
        ExampleActivity a = start(ExampleActivity.class, examples("1,3,8"));
        waitFor(() -> a.listView.getAdapter() != null);
        // Ids 1, 3 and 8 give three rows, and position 2 holds the example for id 8, so rows
        // follow the order of the listed ids.
        assertEquals(3, a.listView.getAdapter().getCount());
        assertEquals("Cho tôi một bát phở.", ((DetailDTO) a.listView.getAdapter().getItem(2)).vietnamese);
        // This screen hides the example button that the entry list shows.
        assertEquals(View.GONE, a.findViewById(R.id.btnExample).getVisibility());
        shadowOf(a).clickMenuItem(R.id.action_quiz1);
        Intent quiz = nextStarted();
        assertEquals(ExampleTestActivity.class.getName(), quiz.getComponent().getClassName());
        // The quiz receives the same id string, unchanged.
        assertEquals("1,3,8", quiz.getStringExtra("wordId"));
    }

    @Test
    public void idsWithoutExamplesShowEmptyViewAndNoQuiz() throws Exception {
        ExampleActivity a = start(ExampleActivity.class, examples("10,11"));
        // Ids 10 and 11 have no examples, and the empty view appearing marks the load as done.
        waitFor(() -> a.emptyView.getVisibility() == View.VISIBLE);
        shadowOf(a).clickMenuItem(R.id.action_quiz1);
        // With too few phrases the quiz menu only shows a notice, and no activity is started.
        assertEquals(app.getString(R.string.label_notification_few_phrase), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void readExampleIsStoredInExampleProgress() throws Exception {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, examples("1,3,8")).setup();
        ExampleActivity a = controller.get();
        waitFor(() -> a.listView.getAdapter() != null);
        // Position 1 is id 3, the second listed id.
        a.listView.performItemClick(null, 1, 1);
        // Progress is checked after stop, once the screen has stopped.
        controller.pause().stop();
        DatabaseHelper db = new DatabaseHelper(app);
        db.openDatabase();
        // Only example 3 is stored as read.
        for (DetailDTO example : db.searchByLetter("1,3,8")) {
            assertEquals(example.id == 3 ? 1 : 0, example.isRead);
        }
        // Credited to the first listed example's subject.
        for (SubjectDTO subject : db.getCategories()) {
            assertEquals(subject.id == 1 ? 1 : 0, subject.example);
        }
        db.closeDatabase();
    }
}
