/*
 * Checks TestActivity's flow: learning cards for a topic not yet passed, every quiz type once the
 * topic is passed, and scoring of right, wrong and typed answers. It also covers the ad offer
 * after lost points, a topic with no phrases, and a topic whose phrases come in the intent. saved
 * reads entries back from BookMarkDB, and tap finds the right or a wrong answer by comparing texts
 * with the current phrase.
 */
package com.jalnotia.languagesbeginner;

import static com.jalnotia.languagesbeginner.Helper.app;
import static com.jalnotia.languagesbeginner.Helper.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalnotia.languagesbeginner.database.BookMarkDB;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.jalnotia.languagesbeginner.fragment.test.BaseTestFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestCompleteWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestImageWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestLearnWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestListeningImageFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestListeningWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestNativeWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestSpeakingFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestWordImageFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestWordNativeFragment;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Reads back what BookMarkDB holds for an id. A blank entry with that id goes in a list to the
     * topic or phrase lookup, and the test reads the stored fields from that same entry
     * afterwards.
     */
    private static GeneralEntry saved(GeneralEntry entry, boolean topic) {
        ArrayList<GeneralEntry> list = new ArrayList<>(Arrays.asList(Helper.entry(entry.getId(), "", 0)));
        if (topic)
            new BookMarkDB(app()).setCategoryBookMark(list);
        else
            new BookMarkDB(app()).setBookmark(list);
        return list.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the answer whose text is, or with right false isn't, the current phrase's. */
    private static void tap(TestActivity activity, BaseTestFragment question, boolean right) {
        // Clicks the first answer that fits and stops; if none fits, nothing is clicked.
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4})
            if (text(question.getView(), id).equals(activity.phraseCurrentEntry.getLanguageLearning()) == right) {
                question.getView().findViewById(id).performClick();
                return;
            }
    }

    @Test
    public void learningWalkSavesEachPositionThenPassesAndQuizzesFollow() {
        Helper.startServer();
        // Phrase 101 is bookmarked with three stars beforehand, so the first loaded phrase must
        // show those saved stars.
        GeneralEntry star = Helper.entry(101, "", 0);
        star.setStar(3);
        new BookMarkDB(app()).addBookmarkEntry(star);
        GeneralEntry topic = Helper.entry(1, "Les animaux", 20);
        // Topic 1 is not passed, so its phrases come from the server as learning cards.
        Intent intent = new Intent(app(), TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        Helper.waitFor(() -> question(activity) != null);
        assertEquals(3, activity.data.get(0).getStar());

        String[] phrases = {"le chat", "le chien", "l'oiseau", "le poisson"};
        for (int i = 0; i < phrases.length; i++) {
            BaseTestFragment card = question(activity);
            assertTrue(card instanceof TestLearnWordFragment);
            assertEquals(phrases[i], text(card.getView(), R.id.tvLanguage));
            card.getView().findViewById(R.id.bt_next).performClick();
            // Each Next saves the index of the card just passed: 0 after the first card and 3
            // after the fourth.
            assertEquals(i, saved(topic, true).getPositionPassed());
        }
        // After the last card the topic is saved as passed, and quizzes follow at once.
        assertTrue(saved(topic, true).isPassed());
        assertFalse(question(activity) instanceof TestLearnWordFragment);
    }

    @Test
    public void everyQuestionTypeShowsItsPhrase() {
        TestActivity activity = Helper.startPassedTest("one", "two", "three", "four");
        Set<Class<?>> seen = new HashSet<>();
        // Types are drawn at random, so up to 300 rounds are allowed to meet all eight.
        for (int i = 0; i < 300 && seen.size() < 8; i++) {
            BaseTestFragment question = question(activity);
            seen.add(question.getClass());
            assertTrue(question.getView().isShown());
            activity.nextQuestion();
        }
        assertEquals(new HashSet<>(Arrays.asList(TestListeningWordFragment.class, TestImageWordFragment.class,
                TestWordImageFragment.class, TestListeningImageFragment.class, TestCompleteWordFragment.class,
                TestNativeWordFragment.class, TestWordNativeFragment.class, TestSpeakingFragment.class)), seen);
    }

    @Test
    public void rightAnswerScoresOnceWrongOnesCostAndTheTopicIsSaved() {
        TestActivity activity = Helper.startPassedTest("one", "two", "three", "four");
        BaseTestFragment question = Helper.showQuestion(activity, TestListeningWordFragment.class);
        // A wrong answer costs 3 points.
        tap(activity, question, false);
        assertEquals("-3", text(activity.getWindow().getDecorView(), R.id.tv_score));
        tap(activity, question, true);
        // The second right tap adds nothing: the score goes from -3 to 4 and stays there.
        tap(activity, question, true);
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.tv_score));
        // With a goal of 20, a score of 4 is 20 percent.
        assertEquals(20, ((NumberProgressBar) activity.findViewById(R.id.numberbar)).getProgress());
        // The topic is saved in the background, so the test waits for the stored score.
        Helper.waitFor(() -> saved(activity.categoryEntry, true).getScore() == 4);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(question, question(activity));
    }

    @Test
    public void completingScoresTheTypedPhrase() {
        TestActivity activity = Helper.startPassedTest("one", "two", "three", "four");
        BaseTestFragment question = Helper.showQuestion(activity, TestCompleteWordFragment.class);
        String phrase = activity.phraseCurrentEntry.getLanguageLearning();
        // The prompt has exactly as many characters as the phrase.
        assertEquals(phrase.length(), text(question.getView(), R.id.tvLanguage).length());
        TextView answer = question.getView().findViewById(R.id.et_answer);
        answer.setText("wrong");
        question.getView().findViewById(R.id.bt_next).performClick();
        // A leading space and uppercase letters are accepted. After the wrong try the total is 4,
        // the same as a wrong tap followed by a right one.
        answer.setText(" " + phrase.toUpperCase());
        question.getView().findViewById(R.id.bt_next).performClick();
        assertEquals(4, activity.categoryEntry.getScore());
    }

    @Test
    public void lostPointsRemindThePhraseAndTheAdDialogMovesOnWhenOnline() {
        TestActivity activity = Helper.startPassedTest("one", "two", "three", "four");
        BaseTestFragment question = Helper.showQuestion(activity, TestNativeWordFragment.class);
        GeneralEntry phrase = activity.phraseCurrentEntry;
        tap(activity, question, false);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, OK in the ad dialog only shows the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.showAskViewAd();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch an ad to get 10 coins?", text(ask.getWindow().getDecorView(), R.id.tv_message));
        ask.findViewById(R.id.tv_ok).performClick();
        assertEquals(app().getString(R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.showAskViewAd();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        // Online, OK leads to another dialog that is still showing, and the question moves on
        // about a second later.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(question, question(activity));
        // The phrase that lost points is saved as one to remind.
        assertTrue(saved(phrase, false).isRemind());
    }

    @Test
    public void aTopicTheServerHasNoPhrasesForShowsNoQuestion() {
        Helper.startServer();
        Intent intent = new Intent(app(), TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", Helper.entry(99, "none", 20));
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // data is set once loading ends; it is empty for topic 99, and no question fragment is
        // added.
        Helper.waitFor(() -> activity.data != null);
        assertTrue(activity.data.isEmpty());
        assertNull(question(activity));
    }

    @Test
    public void topicIdMinusOneUsesTheIntentListAndCloseEnds() {
        // The server is stopped, so for topic -1 the phrases can only come from the intent.
        ContentServer.stop();
        GeneralEntry topic = Helper.entry(-1, "topic", 20);
        ArrayList<GeneralEntry> phrases = new ArrayList<>(Arrays.asList(Helper.entry(7, "seven", 0), Helper.entry(8, "eight", 0)));
        Intent intent = new Intent(app(), TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic)
                .putExtra("EXTRA_PHRASE_LIST_DATA", phrases);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertEquals("seven", text(question(activity).getView(), R.id.tvLanguage));
        activity.findViewById(R.id.img_close).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
