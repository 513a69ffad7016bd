/*
 * Test support for TestActivity and the home screen. It starts the content server at the
 * server_url resource, drives Robolectric's paused main looper until background work shows up, and
 * builds GeneralEntry values with a fixed image and sound. It can also start a test whose topic is
 * already passed, so quizzes appear rather than learning cards.
 */
package com.jalnotia.languagesbeginner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.jalnotia.languagesbeginner.fragment.test.BaseTestFragment;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: the content server stand-in, waiting for background work, and entries. */
public class Helper {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startServer() {
        ContentServer.start(app().getString(R.string.server_url));
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever background threads posted to the main looper, so the
            // condition sees their results. The check comes before the timeout assert, so a
            // condition that is already true never fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static GeneralEntry entry(int id, String text, int goalScore) {
        GeneralEntry entry = new GeneralEntry();
        entry.setId(id);
        entry.setLanguageLearning(text);
        // The native text is derived from the learning text: "cat" gives "native cat".
        entry.setLanguageNative("native " + text);
        entry.setImage("cat.png");
        entry.setMp3("fr_101.mp3");
        entry.setGoalScore(goalScore);
        return entry;
    }

    /** A passed topic with id -1 and four phrases, handed to TestActivity in its intent. */
    public static TestActivity startPassedTest(String... texts) {
        GeneralEntry topic = entry(-1, "topic", 20);
        topic.setPassed(true);
        ArrayList<GeneralEntry> phrases = new ArrayList<>();
        for (int i = 0; i < texts.length; i++)
            phrases.add(entry(100 + i, texts[i], 0));
        Intent intent = new Intent(app(), TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic)
                .putExtra("EXTRA_PHRASE_LIST_DATA", phrases);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    public static BaseTestFragment question(TestActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the framework fragment manager and the tag "fragment"; null when no question is
        // shown.
        return (BaseTestFragment) activity.getFragmentManager().findFragmentByTag("fragment");
    }

    /** Moves on until the screen shows a question of the type; the types are drawn at random. */
    public static <T extends BaseTestFragment> T showQuestion(TestActivity activity, Class<T> type) {
        // Question types are random, so 500 tries make a miss unlikely. If none matches, cast
        // throws ClassCastException for another type, or returns null when no question is shown.
        for (int i = 0; i < 500 && !type.isInstance(question(activity)); i++)
            activity.nextQuestion();
        return type.cast(question(activity));
    }
}
