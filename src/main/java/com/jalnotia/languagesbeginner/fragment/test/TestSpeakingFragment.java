package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

/**
 * The speaking question: the phrase to say, a play button and five stars for how well it was
 * said. TestActivity's speaker listens; skip moves on.
 */
public class TestSpeakingFragment extends BaseTestFragment {
    private RatingBar rating;

    public static TestSpeakingFragment newInstance(GeneralEntry entry) {
        return withEntries(new TestSpeakingFragment(), entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createCard(inflater, container, R.string.skip, v -> ((TestActivity) getActivity()).skipQuestion());
        rating = view.findViewById(R.id.rating);
        rating.setVisibility(View.VISIBLE);
        rating.setRating(current.getStar());
        return view;
    }

    public void updateStar(int star) {
        rating.setRating(star);
    }
}
