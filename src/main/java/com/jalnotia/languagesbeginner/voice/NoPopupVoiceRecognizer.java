/*
 * Runs Android speech recognition without its dialog and turns the alternatives into one score.
 * listen stores the expected text and starts the shared SpeechRecognizer in the learning language.
 * The platform then calls back here, and readiness, sound levels, errors and the best-matching
 * result go on to the VoiceRecognitionListener. listen must run before onResults, since each
 * result is compared with the stored expected text.
 */
package com.jalnotia.languagesbeginner.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.jalnotia.languagesbeginner.controller.ReferenceControl;

import java.util.ArrayList;

/**
 * Listens through Android's SpeechRecognizer, without its popup, in the learning language.
 */
public class NoPopupVoiceRecognizer extends BaseVoiceRecognizer implements RecognitionListener {
    private final Context context;
    private final VoiceRecognitionListener listener;
    /**
     * Created on the first listen and reused afterwards; stop cancels it but keeps it.
     */
    private SpeechRecognizer recognizer;
    private String expected;

    public NoPopupVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void listen(String expected) {
        this.expected = expected;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Regional codes such as "engb" give their base language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, ReferenceControl.getLanguageCodeLearning(context).substring(0, 2));
        // Up to three alternatives come back, and onResults keeps the one most like the expected
        // text.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizer.startListening(intent);
    }

    @Override
    public void stop() {
        if (recognizer != null)
            recognizer.cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The listener is told speech started as soon as the recognizer is ready, before the user
        // says anything.
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onError(int error) {
        // Only the numeric code is passed on, so ERROR_NO_MATCH, which is 7, becomes "ERROR 7".
        listener.onErrorOfSpeech("ERROR " + error);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        double best = 0;
        String bestText = "";
        if (heard != null)
            for (String text : heard) {
                double similarity = similarity(expected, text);
                // Strictly greater, so among equal scores the first alternative wins and an
                // alternative scoring 0 is never picked. With no list, or nothing similar, the
                // listener gets 0 and an empty text.
                if (similarity > best) {
                    best = similarity;
                    bestText = text;
                }
            }
        listener.onResultOfSpeech(best, bestText);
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
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
