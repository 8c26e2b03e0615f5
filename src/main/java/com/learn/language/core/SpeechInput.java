/*
 * Wraps an Android SpeechRecognizer that listens for vi-VN free-form speech and reports either the
 * recognised alternatives or a readable error text to a ResultCallback. start() and stop() are
 * guarded by a listening flag, so a second start while a session runs is ignored, and the flag
 * drops when a result or error arrives. destroy() releases the recognizer for good: afterwards
 * start() and stop() do nothing.
 */
package com.learn.language.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class SpeechInput implements RecognitionListener {
    /**
     * Built once in the constructor and reused for every start() call.
     */
    private final Intent recognizerIntent;
    private final ResultCallback callback;
    private SpeechRecognizer recognizer;
    /**
     * Cleared by stop(), destroy(), and when a result or an error ends the session.
     */
    private boolean listening;

    public SpeechInput(Context context, ResultCallback callback) {
        this.callback = callback;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // Registering this object as the listener routes every session event to the overrides
        // below.
        recognizer.setRecognitionListener(this);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi-VN");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "vi-VN");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        // Partial results are requested, but onPartialResults ignores them.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Asks the service to treat 2000 ms of silence as the end of input.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000L);
    }

    /**
     * Maps a SpeechRecognizer error code to display text; any other code gets the generic retry
     * message.
     */
    private String getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "Client side error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Network error";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMessage = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "Error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "No speech input";
                break;
            default:
                errorMessage = "Didn't understand, please try again.";
                break;
        }
        return errorMessage;
    }

    /**
     * Stops, destroys and nulls the recognizer so the instance cannot listen again; a second call
     * only clears the flag.
     */
    public void destroy() {
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.destroy();
            recognizer = null;
        }
    }

    public void start() {
        if (!listening && recognizer != null) {
            listening = true;
            recognizer.startListening(recognizerIntent);
        }
    }

    /**
     * Clears the flag even if no session was running; stopListening() ends capture, so onResults
     * or onError may still arrive afterwards.
     */
    public void stop() {
        if (listening && recognizer != null) {
            recognizer.stopListening();
        }
        listening = false;
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int errorCode) {
        // Cleared first so start() can begin a new session from inside the callback.
        listening = false;
        String errorMessage = getErrorMessage(errorCode);
        if (callback != null) {
            callback.onMessage(errorMessage);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {
        listening = false;
        if (results != null && callback != null) {
            // matches is null if the bundle lacks recognition results, and it is passed on
            // unchecked.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            callback.onResults(matches);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }
}
