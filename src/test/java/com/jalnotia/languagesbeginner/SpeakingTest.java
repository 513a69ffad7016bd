/*
 * Checks the speaking question end to end on TestActivity. A speaker tap first asks for microphone
 * permission, then listens through the in-app recognizer, whose best result becomes stars and
 * three points per star. Errors are retried, and missing sound levels set the speaker-error flag.
 * With that flag the system recognizer activity is used instead, or a store page is offered when
 * none exists.
 */
package com.jalnotia.languagesbeginner;

import static com.jalnotia.languagesbeginner.Helper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.RatingBar;

import com.jalnotia.languagesbeginner.controller.ReferenceControl;
import com.jalnotia.languagesbeginner.fragment.test.TestSpeakingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {
    private TestActivity activity;
    private TestSpeakingFragment question;

    /**
     * Permission is granted before the test starts, so the first speaker tap listens rather than
     * asks.
     */
    private void showSpeaking(String... phrases) {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Helper.startPassedTest(phrases);
        question = Helper.showQuestion(activity, TestSpeakingFragment.class);
    }

    /** Taps the speaker and waits until the in-app recognizer listens and is ready. */
    private ShadowSpeechRecognizer listen() {
        activity.findViewById(R.id.fr_speaker).performClick();
        // Waits until the app has created a recognizer for this tap.
        Helper.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The listener treats "ready" as the start of speech, which sets the speaker's listening
        // state.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        return recognizer;
    }

    private int stars() {
        return (int) ((RatingBar) question.getView().findViewById(R.id.rating)).getRating();
    }

    @Test
    public void inAppRecognizerTurnsWhatItHearsIntoStarsAndScore() {
        activity = Helper.startPassedTest("one", "two", "three", "four");
        question = Helper.showQuestion(activity, TestSpeakingFragment.class);
        activity.findViewById(R.id.fr_speaker).performClick();
        // Without the permission, the first tap only requests RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSpeechRecognizer recognizer = listen();
        // The default learning language is French, so the recognizer is asked for "fr".
        assertEquals("fr", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(activity.speaker.isVoicing());
        recognizer.triggerOnRmsChanged(8f);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("nothing like it", activity.phraseCurrentEntry.getLanguageLearning().toUpperCase())));
        recognizer.triggerOnResults(results);
        assertEquals(5, stars());
        assertEquals(15, activity.categoryEntry.getScore());
        assertFalse(activity.speaker.isVoicing());

        // About a second after a result, the next question replaces this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(question, Helper.question(activity));
    }

    @Test
    public void errorsRetryFourTimesThenListeningStopsAndSkipMovesOn() {
        showSpeaking("one", "two", "three", "four");
        ShadowSpeechRecognizer recognizer = listen();
        for (int i = 0; i < 4; i++)
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(activity.speaker.isVoicing());
        // The fifth error in a row ends the retries, shows the code in a toast and stops
        // listening.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("ERROR 7. TRY AGAIN", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.speaker.isVoicing());

        // On this card bt_next is the skip button.
        question.getView().findViewById(R.id.bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotSame(question, Helper.question(activity));
    }

    @Test
    public void watchdogSetsTheSpeakerErrorWhenNoLevelArrives() {
        showSpeaking("one", "two", "three", "four");
        listen();
        // No sound level arrives within 5 s, so the watchdog records a speaker error for later
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(eaglecs.lib.controler.ReferenceControl.isSpeakerError(activity));
        assertFalse(activity.speaker.isVoicing());
    }

    /** With the speaker-error flag, the system recognizer's result gives the stars. */
    @Test
    public void systemRecognizerStarThresholds() {
        // With the flag set, a tap starts the system recognizer activity for a result.
        eaglecs.lib.controler.ReferenceControl.setSpeakerError(app(), true);
        ReferenceControl.setLanguageCodeLearning(app(), "engb");
        // Expected "abcdefghij": each changed letter takes 0.1 from the similarity.
        String[] heard = {"abcdefghij", "abcdefghiX", "abcdefghXX", "abcdefXXXX", "abcdXXXXXX"};
        // Similarities of 1, 0.9, 0.8, 0.6 and 0.4 give 5, 4, 3, 2 and 1 stars, and the score is
        // three points per star.
        int[] stars = {5, 4, 3, 2, 1};
        for (int i = 0; i < heard.length; i++) {
            // A fresh activity each round keeps the score from adding up across rounds.
            showSpeaking("abcdefghij", "abcdefghij", "abcdefghij", "abcdefghij");
            activity.findViewById(R.id.fr_speaker).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, intent.getAction());
            assertEquals("en", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList(heard[i])));
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
            assertEquals(heard[i], stars[i], stars());
            assertEquals(stars[i] * 3, activity.categoryEntry.getScore());
        }
    }

    @Test
    public void withoutASystemRecognizerTheStorePageIsOffered() {
        eaglecs.lib.controler.ReferenceControl.setSpeakerError(app(), true);
        showSpeaking("one", "two", "three", "four");
        // With activity checking on, the recognizer intent fails to resolve, so the tap shows the
        // install dialog. Checking is turned off before the button is pressed, so the store intent
        // is simply recorded.
        shadowOf(app()).checkActivities(true);
        activity.findViewById(R.id.fr_speaker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(app()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.googlequicksearchbox",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
