/*
 * newInstance stores the phrase and three others through withEntries. onCreateView builds text
 * answers without image cards, hides the speak icon and shows the phrase's image. The base class
 * scores the taps.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * Shows the phrase's image; the user picks its text among four.
 */
public class TestImageWordFragment extends BaseTestFragment {

    /**
     * The first argument must be the right answer, because the base onCreate takes the first entry
     * as the current phrase.
     */
    public static TestImageWordFragment newInstance(GeneralEntry current, GeneralEntry entry2, GeneralEntry entry3, GeneralEntry entry4) {
        return withEntries(new TestImageWordFragment(), current, entry2, entry3, entry4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createChoices(inflater, container, R.layout.fragment_test_word_native, false);
        view.findViewById(R.id.ic_speak).setVisibility(View.GONE);
        showImage(current, view.findViewById(R.id.img_word));
        return view;
    }
}
