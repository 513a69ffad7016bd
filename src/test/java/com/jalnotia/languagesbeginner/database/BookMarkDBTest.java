/*
 * Checks BookMarkDB's round trip: a topic saved twice and a phrase saved once, all under id 5, are
 * read back into fresh entry lists, where the later topic save wins and entries without a record
 * keep their defaults.
 */
package com.jalnotia.languagesbeginner.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnotia.languagesbeginner.Helper;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {

    @Test
    public void savedValuesFillAFreshListAndTheLatestSaveWins() {
        BookMarkDB db = new BookMarkDB(Helper.app());
        GeneralEntry topic = Helper.entry(5, "", 20);
        topic.setScore(9);
        db.addCategoryBookmark(topic);
        // Saving the same id again must replace the first record, so 12 wins over 9.
        topic.setScore(12);
        topic.setPassed(true);
        topic.setPositionPassed(2);
        db.addCategoryBookmark(topic);
        GeneralEntry phrase = Helper.entry(5, "", 0);
        phrase.setStar(4);
        phrase.setRemind(true);
        db.addBookmarkEntry(phrase);

        ArrayList<GeneralEntry> topics = new ArrayList<>(Arrays.asList(Helper.entry(5, "", 20), Helper.entry(6, "", 20)));
        db.setCategoryBookMark(topics);
        assertEquals(12, topics.get(0).getScore());
        assertTrue(topics.get(0).isPassed());
        assertEquals(2, topics.get(0).getPositionPassed());
        // A topic record fills only score, passed and passed position; the star stays 0.
        assertEquals(0, topics.get(0).getStar());
        // A topic with no record keeps -1 as its passed position.
        assertEquals(-1, topics.get(1).getPositionPassed());
        assertFalse(topics.get(1).isPassed());

        ArrayList<GeneralEntry> phrases = new ArrayList<>(Arrays.asList(Helper.entry(5, "", 0), Helper.entry(6, "", 0)));
        db.setBookmark(phrases);
        assertEquals(4, phrases.get(0).getStar());
        assertTrue(phrases.get(0).isRemind());
        // Topic and phrase records are kept apart: the topic score 12 saved under id 5 doesn't
        // reach the phrase with id 5.
        assertEquals(0, phrases.get(0).getScore());
        assertEquals(0, phrases.get(1).getStar());
    }
}
