package com.jalnotia.languagesbeginner.fragment.test;

import android.app.Fragment;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.languagesbeginner.HomeActivity;
import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.jalnotia.languagesbeginner.interfaceobject.OnClickPhrase;

import eaglecs.lib.common.UtilRandom;

/**
 * The base of the test screen's questions. It also holds the steps of the four-choice questions
 * made by withEntries: the current phrase at a random card, the three others in order, +7 once
 * for the right card, which is then shown before the next question after 2 s, and -3 for each
 * wrong one.
 */
public class BaseTestFragment extends Fragment {
    private static final int[] TEXT_IDS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};
    private static final int[] CARD_IDS = {R.id.ln_answer1, R.id.ln_answer2, R.id.ln_answer3, R.id.ln_answer4};
    private static final int[] IMAGE_IDS = {R.id.img_word1, R.id.img_word2, R.id.img_word3, R.id.img_word4};

    private static ToneGenerator toneGenerator;

    private OnClickPhrase onClickPhrase;
    /** The question's phrase, then the three others of a four-choice question. */
    private GeneralEntry[] entries;
    protected GeneralEntry current;
    private final TextView[] answers = new TextView[4];
    private final View[] cards = new View[4];
    private boolean isCorrect = false;

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    public void playSound(String mp3) {
        if (onClickPhrase != null)
            onClickPhrase.playSound(mp3);
    }

    public void playCorrect() {
        tone(ToneGenerator.TONE_PROP_ACK);
    }

    public void playincorrect() {
        tone(ToneGenerator.TONE_PROP_NACK);
    }

    private void tone(int tone) {
        try {
            if (toneGenerator == null)
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            toneGenerator.startTone(tone, 200);
        } catch (RuntimeException e) {
            // no tone without an audio device
        }
    }

    static <T extends BaseTestFragment> T withEntries(T fragment, GeneralEntry... entries) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRIES", entries);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The given four-choice fragments keep their entries under their own keys.
        GeneralEntry[] args = (GeneralEntry[]) getArguments().getSerializable("EXTRA_PHRASE_ENTRIES");
        if (args != null) {
            entries = args;
            current = args[0];
        }
    }

    /** Inflates the card of the learning, completing and speaking questions with the phrase. */
    View createCard(LayoutInflater inflater, ViewGroup container, int buttonText, View.OnClickListener onButton) {
        View view = inflater.inflate(R.layout.fragment_test_card, container, false);
        ((TextView) view.findViewById(R.id.tvLanguage)).setText(current.getLanguageLearning());
        ((TextView) view.findViewById(R.id.tv_native)).setText(current.getLanguageNative());
        showImage(current, view.findViewById(R.id.img_word));
        view.findViewById(R.id.ic_speak).setOnClickListener(v -> playSound(current.getMp3()));
        TextView button = view.findViewById(R.id.bt_next);
        button.setText(buttonText);
        button.setOnClickListener(onButton);
        return view;
    }

    /**
     * Inflates a four-choice layout and fills its answers with the learning texts. With image
     * cards, the ln_answer cards show the images and are tapped; otherwise the texts are tapped.
     */
    View createChoices(LayoutInflater inflater, ViewGroup container, int layout, boolean imageCards) {
        View view = inflater.inflate(layout, container, false);
        int slot = UtilRandom.random(0, 3);
        for (int i = 0; i < 4; i++) {
            GeneralEntry entry = entries[i == slot ? 0 : i < slot ? i + 1 : i];
            final int index = i;
            answers[i] = view.findViewById(TEXT_IDS[i]);
            answers[i].setText(entry.getLanguageLearning());
            cards[i] = imageCards ? view.findViewById(CARD_IDS[i]) : answers[i];
            cards[i].setBackgroundResource(imageCards ? R.drawable.layer_card_background_selector_answer_no_line
                    : R.drawable.layer_card_background_selector_answer);
            cards[i].setOnClickListener(v -> answer(index));
            if (imageCards)
                showImage(entry, view.findViewById(IMAGE_IDS[i]));
        }
        return view;
    }

    void showImage(GeneralEntry entry, ImageView view) {
        HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), entry.getImage()), view);
    }

    private void answer(int index) {
        if (!isAdded())
            return;
        TestActivity activity = (TestActivity) getActivity();
        if (!answers[index].getText().toString().equals(current.getLanguageLearning())) {
            playincorrect();
            activity.updateScore(-3);
        } else if (!isCorrect) {
            isCorrect = true;
            activity.updateScore(7);
            playCorrect();
            for (int i = 0; i < 4; i++)
                if (answers[i].getText().toString().equals(current.getLanguageLearning()))
                    cards[i].setBackgroundResource(R.drawable.background_answer_correct);
            new Handler().postDelayed(() -> {
                if (isAdded())
                    ((TestActivity) getActivity()).nextQuestion();
            }, 2000);
        }
    }
}
