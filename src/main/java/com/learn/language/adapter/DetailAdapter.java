/*
 * Supplies list rows for DetailDTO entries. getView fills three text views using the shared
 * SettingsStore: colours, text size, the romanization switch and the list language. mark adds
 * search highlighting to them. The items, the selected position and the search text are set from
 * outside, and no setter refreshes the list, so the caller must notify the adapter after a change.
 */
package com.learn.language.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.language.learnvietnamese.R;
import com.learn.language.core.AppUtils;
import com.learn.language.core.SettingsStore;
import com.learn.language.dto.DetailDTO;

import java.util.ArrayList;

/**
 * Rows of the entry list: the Vietnamese text, its romanization while shown, and the translation.
 * The selected row is highlighted, and so is the first match of the search text in each row.
 */
public class DetailAdapter extends BaseAdapter {
    /** Background of a search match; it stays visible on the selected row's yellow too. */
    private static final int MARK_COLOR = 0xFFFFB74D;

    private final Context context;
    private final SettingsStore config;
    private ArrayList<DetailDTO> items;
    /**
     * -1 highlights no row, because positions start at 0.
     */
    private int selectedPosition = -1;
    private String searchText;
    private boolean exampleMode;

    public DetailAdapter(Context context, ArrayList<DetailDTO> items) {
        this.context = context;
        this.items = items;
        // Settings are read again on every getView, so a changed colour or size shows at the next
        // redraw.
        config = SettingsStore.getInstance(context);
    }

    public void setItems(ArrayList<DetailDTO> items) {
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * An empty or null text turns the marking off.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setExampleMode(boolean exampleMode) {
        this.exampleMode = exampleMode;
    }

    public boolean isExampleMode() {
        return exampleMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is safe to reuse because every text, colour, visibility and background
        // below is set again for the new position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.detail_item, parent, false);
        DetailDTO dto = items.get(position);
        String lang = context.getString(R.string.lang);

        TextView tvKorean = view.findViewById(R.id.tvKorean);
        tvKorean.setText(mark(AppUtils.getWordForLanguage(lang, dto, true)));
        tvKorean.setTextColor(Color.parseColor(config.getNativeColor()));
        tvKorean.setTextSize(config.getTextSize());

        TextView tvKorean1 = view.findViewById(R.id.tvKorean1);
        // The romanization line shows only when the setting is on and pinyin counts as text. By
        // the shown hasText rules, null, "", " " and "null" do not count as text.
        if (AppUtils.hasText(config.isShowRomanization(), dto.pinyin)) {
            tvKorean1.setText(dto.pinyin);
            tvKorean1.setTextColor(Color.parseColor(config.getRomaColor()));
            tvKorean1.setVisibility(View.VISIBLE);
        } else {
            tvKorean1.setVisibility(View.GONE);
        }

        // No translation line when the chosen list language is the app's own language.
        TextView tvEng = view.findViewById(R.id.tvEng);
        if (config.getLangueList().equals(lang)) {
            tvEng.setVisibility(View.GONE);
        } else {
            tvEng.setText(mark(AppUtils.getWordForLanguage(config.getLangueList(), dto, true)));
            tvEng.setVisibility(View.VISIBLE);
        }

        // The background is set on both branches, so a recycled row never keeps an old selection
        // highlight.
        view.setBackgroundResource(position == selectedPosition ? R.drawable.selector_del : R.drawable.selector_items);
        return view;
    }

    /**
     * Marks the first case-insensitive match of the search text, e.g. "ch" in "Xin chào".
     */
    private CharSequence mark(String text) {
        // Both strings are lowercased before the search. With "ch" in "Xin chào", start is 4 and
        // the span covers 4 to 6. An empty or null search text gives -1 and returns the text
        // unchanged.
        int start = TextUtils.isEmpty(searchText) ? -1 : text.toLowerCase().indexOf(searchText.toLowerCase());
        if (start < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Math.min keeps the span's end inside text when lowercasing has changed lengths.
        spannable.setSpan(new BackgroundColorSpan(MARK_COLOR), start,
                Math.min(start + searchText.length(), text.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
