/*
 * Runs the example quiz for ids 1, 3 and 8. It checks the running score, the best score shown at
 * the end, and that a later, worse run keeps the best. open starts the screen and waits for a
 * question. answer reads the shown English question, finds its Vietnamese text among the screen's
 * details, taps a matching or non-matching visible choice and returns the score text.
 */
package com.learn.language;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.language.learnvietnamese.R;
import com.learn.language.dto.DetailDTO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ExampleTestActivityTest extends AppTestBase {
    /**
     * The four answer views; with three examples the quiz shows three of them.
     */
    private final int[] answerIds = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4};

    private ExampleTestActivity open() throws InterruptedException {
        ExampleTestActivity a = start(ExampleTestActivity.class, new Intent(app, ExampleTestActivity.class).putExtra("wordId", "1,3,8"));
        // An empty question means the quiz has not loaded yet.
        waitFor(() -> ((TextView) a.findViewById(R.id.tvQuestion)).length() > 0);
        return a;
    }

    /** Taps the right or a wrong answer to the shown translation; returns the score. */
    private String answer(ExampleTestActivity a, boolean right) {
        String question = ((TextView) a.findViewById(R.id.tvQuestion)).getText().toString();
        String correct = null;
        // The English question identifies the example, and that example's Vietnamese text is the
        // right answer.
        for (DetailDTO example : a.details) {
            if (example.english.equals(question)) {
                correct = example.vietnamese;
            }
        }
        assertNotNull(correct);
        TextView chosen = null;
        int shown = 0;
        for (int id : answerIds) {
            TextView view = a.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                shown++;
                // For right, the visible choice equal to the answer is taken. For wrong, any other
                // visible choice is taken, and the last one found wins.
                if (view.getText().toString().equals(correct) == right) {
                    chosen = view;
                }
            }
        }
        // Three examples give three visible choices, and the fourth view stays hidden.
        assertEquals(3, shown);
        assertNotNull(chosen);
        chosen.performClick();
        return ((TextView) a.findViewById(R.id.tvScore)).getText().toString();
    }

    @Test
    public void rightAnswersScoreAndBestScoreIsKept() throws Exception {
        ExampleTestActivity a = open();
        // The score reads right/asked: right, wrong, right gives 1/1, 1/2, then 2/3. After the
        // third and last question the best score is appended and stored under the id string.
        assertEquals("1/1", answer(a, true));
        assertEquals("1/2", answer(a, false));
        assertEquals("2/3  Best: 2", answer(a, true));
        assertEquals(2, config().getHighScore("1,3,8"));
        // Taps after the last question change nothing.
        assertEquals("2/3  Best: 2", answer(a, true));

        // A second run starts from 0 and ends at 0/3 after three wrong answers. The stored best
        // stays 2, because a lower score does not replace it.
        ExampleTestActivity again = open();
        assertEquals("0/1", answer(again, false));
        answer(again, false);
        assertEquals("0/3  Best: 2", answer(again, false));
        assertEquals(2, config().getHighScore("1,3,8"));
    }
}
