/*
 * Receives the list of rows a DataLoader query produced.
 */
package com.learn.language.core;

import com.learn.language.dto.BaseData;

import java.util.ArrayList;

public interface ResultListener {
    void onResults(final ArrayList<? extends BaseData> objects);
}
