/*
 * Builds a four-choice listening quiz whose answers are images. newInstance hands the correct
 * entry and three others to withEntries, and onCreateView has createChoices fill the image layout,
 * turns the prompt into a replay button and plays the correct entry's sound at once.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * Plays the phrase; the user picks its image among four. A tap on the prompt plays it again.
 */
public class TestListeningImageFragment extends BaseTestFragment {

    public static TestListeningImageFragment newInstance(GeneralEntry current, GeneralEntry entry2, GeneralEntry entry3, GeneralEntry entry4) {
        return withEntries(new TestListeningImageFragment(), current, entry2, entry3, entry4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createChoices(inflater, container, R.layout.fragment_test_word_image, true);
        TextView prompt = view.findViewById(R.id.tvLanguage);
        prompt.setText(R.string.listen);
        prompt.setOnClickListener(v -> playSound(current.getMp3()));
        // Plays once as the view is built, so the sound also starts again whenever the view is
        // recreated.
        playSound(current.getMp3());
        return view;
    }
}
