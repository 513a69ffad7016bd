/*
 * Builds a four-choice listening quiz with text answers. The correct entry goes first to
 * withEntries, createChoices fills the native-word layout, the speaker icon replays the correct
 * sound, and the sound plays once as the view is built.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * Plays the phrase; the user picks its text among four.
 */
public class TestListeningWordFragment extends BaseTestFragment {

    public static TestListeningWordFragment newInstance(GeneralEntry current, GeneralEntry entry2, GeneralEntry entry3, GeneralEntry entry4) {
        return withEntries(new TestListeningWordFragment(), current, entry2, entry3, entry4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createChoices(inflater, container, R.layout.fragment_test_word_native, false);
        view.findViewById(R.id.ic_speak).setOnClickListener(v -> playSound(current.getMp3()));
        // The icon and this call play the same file, so the first play needs no tap.
        playSound(current.getMp3());
        return view;
    }
}
