package com.jalnotia.languagesbeginner.voice;

public interface VoiceRecognitionListener {

    void onStartOfSpeech();

    /** The sound level, in dB as Android's recognizer reports it. */
    void onSpeeching(double voiceLevel);

    /** The best similarity to the expected text, from 0 to 1, and the text heard. */
    void onResultOfSpeech(double similarityResult, String resultSpeaking);

    void onErrorOfSpeech(String errorNumber);
}
