/*
 * Checks BaseVoiceRecognizer.similarity: case-only differences give 1, one substitution, insertion
 * or deletion against four letters gives 1 - 1/4 = 0.75, and all-different or empty text gives 0.
 */
package com.jalnotia.languagesbeginner.voice;

import static com.jalnotia.languagesbeginner.voice.BaseVoiceRecognizer.similarity;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseVoiceRecognizerTest {

    @Test
    public void similarityIsOneForTheSameTextAndOtherwiseFollowsTheEditDistance() {
        assertEquals(1, similarity("Le Chat", "le chat"), 0);
        assertEquals(0.75, similarity("abcd", "abXd"), 1e-9);
        assertEquals(0.75, similarity("abc", "abcd"), 1e-9);
        assertEquals(0.75, similarity("abcd", "acd"), 1e-9);
        assertEquals(0, similarity("abc", "xyz"), 0);
        assertEquals(0, similarity("ab", ""), 0);
    }
}
