/*
 * Lists example sentences for a set of word ids sent by the calling screen, reusing BaseActivity's
 * list, playback and footer controls with the adapter in example mode. onCreate sets the layout,
 * reads the extras, wires the views and starts a background lookup; results come back through
 * onResults, which fills details or shows the empty view and hides the progress bar in both cases.
 * The quiz menu item passes the same ids on to the test screen.
 */
package com.learn.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.language.learnvietnamese.R;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;
import com.learn.language.core.AppUtils;
import com.learn.language.core.ResultListener;
import com.learn.language.adapter.DetailAdapter;

import java.util.ArrayList;

public class ExampleActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    private String wordId, sectionTitle;

    @Override
    public void onResults(ArrayList<? extends BaseData> detailDTOS) {
        if (null != detailDTOS && detailDTOS.size() > 0) {
            // Rows are appended to the inherited list, which the new adapter then shows.
            details.addAll((ArrayList<? extends DetailDTO>) detailDTOS);
            detailAdapter = new DetailAdapter(this, details);
            // Example mode makes BaseActivity record read rows in the "example" column.
            detailAdapter.setExampleMode(true);
            listView.setAdapter(detailAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_detail_screen);
        setupViews();
        loadExamples();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_quiz1) {
            if (null != details && details.size() > 0) {
                Intent intent = new Intent(this, ExampleTestActivity.class);
                intent.putExtra("wordId", wordId);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.label_notification_few_phrase), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // wordId is the comma-joined id list built by BaseActivity's example button.
            wordId = bundle.getString("wordId");
            sectionTitle = bundle.getString("title");
        }
        setupToolbar(sectionTitle);
        initAdContainer();
        initViews();
        // The example button is hidden since this screen already shows examples.
        exampleButton.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
    }

    public void loadExamples() {
        // Starts the lookup for the id string; results reach onResults on this activity.
        AppUtils.startTaskWithText(this, 8, wordId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_menu, menu);
        MenuItem learn = menu.findItem(R.id.action_quiz);
        // Only action_quiz is hidden; action_quiz1 stays and is handled in onOptionsItemSelected.
        learn.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
}
