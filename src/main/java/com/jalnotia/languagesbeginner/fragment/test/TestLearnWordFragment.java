package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * A learning card: the phrase, its native text and image, and a play button. Next moves on.
 */
public class TestLearnWordFragment extends BaseTestFragment {

    public static TestLearnWordFragment newInstance(GeneralEntry entry) {
        return withEntries(new TestLearnWordFragment(), entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createCard(inflater, container, R.string.next, v -> ((TestActivity) getActivity()).nextQuestion());
    }
}
