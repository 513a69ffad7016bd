package com.jalnotia.languagesbeginner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import contentserver.ContentServer;

import org.robolectric.RuntimeEnvironment;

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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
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
        entry.setLanguageNative("native " + text);
        entry.setImage("cat.png");
        entry.setMp3("fr_101.mp3");
        entry.setGoalScore(goalScore);
        return entry;
    }
}
