/*
 * Lists phrases and filters them as the user types. loadResults schedules a task through
 * AppUtils.scheduleTask with this activity as listener, and onResults stores the items in
 * allDetails, copies them into the details list and builds the adapter. Each text change then
 * rebuilds details from allDetails by lowercase substring match and passes the list and search
 * text to detailAdapter. allDetails is created in initSearch and released in onDestroy.
 */
package com.learn.language;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.language.learnvietnamese.R;
import com.learn.language.adapter.DetailAdapter;
import com.learn.language.core.AppUtils;
import com.learn.language.core.ResultListener;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private EditText searchInput;

    /**
     * Master copy of every loaded item, while details is the filtered list the adapter shows; as a
     * HashSet, its iteration order, not the order received, decides the list order.
     */
    private Set<DetailDTO> allDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.search_screen);

            initSearch();

            loadResults();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {

        if (allDetails != null)
        {
            allDetails.clear();
            allDetails = null;
        }

        super.onDestroy();
    }

    /**
     * Must run after setContentView, since it looks up views; the progressBar found here is used
     * by loadResults.
     */
    public void initSearch(){

        setupToolbar("Search");

        initAdContainer();

        initViews();

        if (allDetails == null)
        {
            allDetails = new HashSet<>();
        }

        progressBar = findViewById(R.id.progressBar);

        searchInput = findViewById(R.id.editSearch);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Typing before results arrive changes nothing: the filter needs a non-empty
                // allDetails, and detailAdapter is only built in onResults.
                if(allDetails != null && allDetails.size() > 0)
                {
                    details.clear();

                    // Empty text restores the whole set.
                    if(s == null || s.length() == 0 )
                        details.addAll(allDetails);
                    else
                    {
                        // Matching is a case-insensitive substring test: typing "HeLLo" gives
                        // "hello", which matches an item whose word in the chosen language is "Say
                        // hello".
                        String str = s.toString().toLowerCase();

                        for (DetailDTO detail : allDetails) {
                            // text is the item's word in the language chosen in settings;
                            // koreanText is its word in the R.string.lang language.
                            String text = AppUtils.getWordForLanguage(config.getLangueList(),detail,false).toLowerCase();
                            String koreanText = AppUtils.getWordForLanguage(getString(R.string.lang),detail,false).toLowerCase();

                            if(config.isShowRomanization())
                            {
                                // Pinyin is searched only while romanization is shown.
                                // detail.pinyin must be non-null here.
                                if (text.contains(str) || koreanText.contains(str) || detail.pinyin.toLowerCase().contains(str)) {
                                    details.add(detail);
                                }
                            }
                            else
                            {
                                if (text.contains(str) || koreanText.contains(str)) {
                                    details.add(detail);
                                }
                            }
                        }
                    }


                    // The adapter gets the same lowercased query, or an empty string when the text
                    // is null.
                    detailAdapter.setSearchText(s != null ? s.toString().toLowerCase(): "");

                    detailAdapter.setItems(details);

                    detailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResults(ArrayList<? extends BaseData> objects)
    {
        // Receives the scheduled task's items; a null or empty list shows the empty message
        // instead. The cast requires every element to be a DetailDTO.
        try {
            if(objects != null && objects.size() > 0)
            {
                // Items are filled from the set rather than from objects, so duplicates in objects
                // appear once.
                allDetails.addAll((Collection<? extends DetailDTO>) objects);

                details.addAll(allDetails);

                detailAdapter = new DetailAdapter(this, details);

                listView.setAdapter(detailAdapter);

                // The search box takes touch focus only once there is data to filter.
                searchInput.setFocusableInTouchMode(true);
            }
            else
            {
                emptyView.setText(R.string.label_text_empty);
                emptyView.setVisibility(View.VISIBLE);
            }

            progressBar.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadResults()
    {
        // The progress bar shown here is hidden again in onResults.
        AppUtils.scheduleTask(this, 3, -1);

        progressBar.setVisibility(View.VISIBLE);
    }
}
