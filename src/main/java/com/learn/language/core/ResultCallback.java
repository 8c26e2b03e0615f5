/*
 * A callback with two hooks: one for a list of result strings and one for a single message.
 */
package com.learn.language.core;

import java.util.ArrayList;

public interface ResultCallback {

    void onResults(ArrayList<String> results);

    void onMessage(String message);
}
