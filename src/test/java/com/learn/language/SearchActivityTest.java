/*
 * Checks the search screen's filter: typing narrows the listed entries, and clearing the text
 * restores all twelve. rows collects the listed ids through the adapter and sorts them. type sets
 * the search text and reads the rows right after, so the filter must already apply when setText
 * returns.
 */
package com.learn.language;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.language.learnvietnamese.R;
import com.learn.language.dto.DetailDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends AppTestBase {

    private SearchActivity open() throws InterruptedException {
        SearchActivity a = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        waitFor(() -> a.listView.getAdapter() != null);
        return a;
    }

    /** The listed ids, sorted: the screen's order is unspecified. */
    private List<Integer> rows(SearchActivity a) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = a.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((DetailDTO) adapter.getItem(i)).id);
        }
        Collections.sort(ids);
        return ids;
    }

    private List<Integer> type(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.editSearch)).setText(text);
        return rows(a);
    }

    @Test
    public void typingFiltersByUnmarkedVietnameseAndTranslation() throws Exception {
        SearchActivity a = open();
        List<Integer> all = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        assertEquals(all, rows(a));
        // Matching ignores case: XIN finds entries 1 and 4.
        assertEquals(Arrays.asList(1, 4), type(a, "XIN"));
        // Only the unmarked "Khong" matches, not "Không".
        assertEquals(Arrays.asList(6), type(a, "khong"));
        // The English translation is searched as well.
        assertEquals(Arrays.asList(3), type(a, "thank"));
        // Empty text lists all twelve entries again.
        assertEquals(all, type(a, ""));
    }

    @Test
    public void romanizationIsSearchedOnlyWhileShown() throws Exception {
        SearchActivity a = open();
        // Romanization text matches nothing while romanization is hidden. Once the setting is on,
        // the same text finds entry 1 without reopening the screen.
        assertEquals(Collections.emptyList(), type(a, "sin chow"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_romanization", true).commit();
        assertEquals(Arrays.asList(1), type(a, "sin chow"));
    }
}
