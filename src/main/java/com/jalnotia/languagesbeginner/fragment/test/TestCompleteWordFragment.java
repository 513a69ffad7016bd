/*
 * newInstance stores a single phrase through withEntries, and onCreateView builds the shared card
 * with a check button. It hides letters at odd positions and shows the answer field. check
 * compares the trimmed input with the phrase, ignoring case. A wrong answer costs 3 each time; the
 * first right one adds 7, reveals the phrase and asks TestActivity for the next question 2 s
 * later.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * Shows the phrase with every second letter hidden; the user types it whole. Right scores +7 once
 * and moves on after 2 s, each wrong check costs 3.
 */
public class TestCompleteWordFragment extends BaseTestFragment {
    /**
     * Kept here because the base class's flag is private; it makes every tap after the right
     * answer, including during the 2 s wait, do nothing.
     */
    private boolean isCorrect = false;

    public static TestCompleteWordFragment newInstance(GeneralEntry entry) {
        return withEntries(new TestCompleteWordFragment(), entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = createCard(inflater, container, R.string.check, v -> check());
        String text = current.getLanguageLearning();
        // Example: "Bonjour" becomes "B_n_o_r"; characters at odd positions that aren't letters,
        // such as a space, stay as they are.
        StringBuilder masked = new StringBuilder(text);
        for (int i = 1; i < text.length(); i += 2)
            if (Character.isLetter(text.charAt(i)))
                masked.setCharAt(i, '_');
        ((TextView) view.findViewById(R.id.tvLanguage)).setText(masked);
        view.findViewById(R.id.et_answer).setVisibility(View.VISIBLE);
        return view;
    }

    private void check() {
        // Once the fragment is detached getActivity would be null, so a late tap is ignored.
        if (!isAdded() || isCorrect)
            return;
        TestActivity activity = (TestActivity) getActivity();
        String answer = ((EditText) getView().findViewById(R.id.et_answer)).getText().toString().trim();
        // The input is checked against the full phrase, not the masked text, e.g. " bonjour "
        // matches "Bonjour".
        if (!answer.equalsIgnoreCase(current.getLanguageLearning().trim())) {
            playincorrect();
            activity.updateScore(-3);
            return;
        }
        isCorrect = true;
        activity.updateScore(7);
        playCorrect();
        ((TextView) getView().findViewById(R.id.tvLanguage)).setText(current.getLanguageLearning());
        // The delayed step checks isAdded again, since the user may leave the test within the 2 s.
        new Handler().postDelayed(() -> {
            if (isAdded())
                ((TestActivity) getActivity()).nextQuestion();
        }, 2000);
    }
}
