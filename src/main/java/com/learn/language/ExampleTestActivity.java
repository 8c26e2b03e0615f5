/*
 * Runs a multiple-choice quiz over examples that arrive asynchronously. onCreate wires the four
 * answer views and starts a type-8 load with wordId. onResults appends the rows to the inherited
 * details list and shows the first question. Each onClick scores the tap, advances question, and
 * either shows the next question or, after the last one, stores and shows the best score. question
 * both indexes details and counts the questions answered so far, and points counts the right
 * answers among them.
 */
package com.learn.language;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.language.learnvietnamese.R;
import com.learn.language.core.AppUtils;
import com.learn.language.core.ResultListener;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Quiz over the examples of the words passed as "wordId": each example in turn shows its
 * translation, and the user picks its Vietnamese text among up to three others. The best score is
 * kept per "wordId".
 */
public class ExampleTestActivity extends BaseActivityAll implements View.OnClickListener, ResultListener {
    private final int[] answerIds = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4};
    private final ArrayList<DetailDTO> answers = new ArrayList<>();
    private TextView questionView, scoreView;
    private String wordId;
    private int question, points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_test_screen);
        wordId = getIntent().getStringExtra("wordId");
        setupToolbar(getString(R.string.label_quiz));
        initAdContainer();
        questionView = findViewById(R.id.tvQuestion);
        scoreView = findViewById(R.id.tvScore);
        for (int id : answerIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Results come back through onResults. A tap before then sees an empty details list, so
        // onClick's first check ignores it.
        AppUtils.startTaskWithText(this, 8, wordId);
    }

    @Override
    public void onResults(ArrayList<? extends BaseData> objects) {
        // Type 8 delivers example rows, so the cast holds. An empty result shows no question and
        // leaves every tap ignored.
        details.addAll((ArrayList<? extends DetailDTO>) objects);
        if (!details.isEmpty()) {
            showQuestion();
        }
    }

    private void showQuestion() {
        DetailDTO example = details.get(question);
        questionView.setText(AppUtils.getWordForLanguage(config.getLangueList(), example, true));
        // The distractors are a shuffled copy of details without the current example, cut to at
        // most three. With only two examples there is one distractor, so two answers show.
        ArrayList<DetailDTO> others = new ArrayList<>(details);
        others.remove(example);
        Collections.shuffle(others);
        answers.clear();
        answers.add(example);
        answers.addAll(others.subList(0, Math.min(3, others.size())));
        // Shuffling after the correct entry is added moves it to a random slot.
        Collections.shuffle(answers);
        for (int i = 0; i < answerIds.length; i++) {
            TextView answer = findViewById(answerIds[i]);
            // Slots past answers.size() are hidden, so with two answers only the first two views
            // show.
            answer.setVisibility(i < answers.size() ? View.VISIBLE : View.GONE);
            if (i < answers.size()) {
                answer.setText(AppUtils.getWordForLanguage(getString(R.string.lang), answers.get(i), true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps after the last question leave the final score as it is.
        if (question >= details.size()) {
            return;
        }
        DetailDTO example = details.get(question);
        AppUtils.pulseTextSize(v, config.getTextSize());
        playAudio(example.audio);
        for (int i = 0; i < answers.size(); i++) {
            // The comparison is by reference, which works because answers holds the same objects
            // as details. Slot i scores only if its view was tapped and it holds the current
            // example.
            if (answerIds[i] == v.getId() && answers.get(i) == example) {
                points++;
            }
        }
        // question is raised before formatting, so the score reads right answers over answered
        // questions: two right after three taps gives "2/3".
        question++;
        String score = AppUtils.formatRatio(points, question);
        if (question < details.size()) {
            showQuestion();
        } else {
            // The stored best is only ever raised, never lowered by a weaker run.
            if (points > config.getHighScore(wordId)) {
                config.setHighScore(wordId, points);
            }
            score += "  " + getString(R.string.label_best, config.getHighScore(wordId));
        }
        scoreView.setText(score);
    }
}
