/*
 * Runs one multiple-choice question in which the learner hears the current entry's audio, sees its
 * learned-language text, and taps which of four native-language texts translates it. The entry and
 * three distractors come through the arguments and saved state under the same keys as the image
 * variant. initQuestion places the correct translation on a random TextView, and onClick passes
 * the tapped text to next. A wrong pick costs 3 points; the first correct pick adds 7, highlights
 * the right answer and, after two seconds, asks the hosting TestActivity for the next question.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import eaglecs.lib.common.UtilRandom;

public class TestWordNativeFragment extends BaseTestFragment implements View.OnClickListener{

    private View fragment;
    private CircleButton cbPlaySound;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private TextView tvLanguage;
    /**
     * The entry being asked; its native-language text is the value each tapped answer is compared
     * against.
     */
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;
    /**
     * Set on the first correct pick, so a repeated tap on the right answer neither scores again
     * nor schedules another question change.
     */
    boolean isCorrect=false;

    /**
     * Stores the entries under the keys that onCreate and onSaveInstanceState also use.
     */
    public static TestWordNativeFragment newInstance(GeneralEntry current,GeneralEntry entry2,GeneralEntry entry3, GeneralEntry entry4) {
        TestWordNativeFragment fragment=new TestWordNativeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", current);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", entry2);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", entry3);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", entry4);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Saved state, when present, replaces the values read from the arguments, so a recreated
     * fragment keeps the entries it was showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");

        }

        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_word_native, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvLanguage = fragment.findViewById(R.id.tvLanguage);
        // Replays the current entry's audio on demand; it reads the field at tap time, so it
        // follows whatever entry is current.
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(currenPhraseEntry.getMp3());
            }
        });
        // The answer TextViews are themselves the tap targets, so onClick switches on their ids.
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);

        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        if (!isAdded()) return;
        

        // The prompt shows the learned-language text while the choices below show native-language
        // texts.
        tvLanguage.setText(currenPhraseEntry.getLanguageLearning());

        // Restores the neutral background on all four answers, clearing any correct-answer
        // highlight.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);

        // Position of the correct answer among the four choices
        int random = UtilRandom.random(0, 3);
        // For example random = 1 puts ran2 on answer 1, the current entry on answer 2, ran3 on
        // answer 3 and ran4 on answer 4; a value outside 0 to 3 leaves the texts unchanged.
        switch (random) {

            case 0:
                tvAnswer1.setText(currenPhraseEntry.getLanguageNative());
                tvAnswer2.setText(ran2Entry.getLanguageNative());
                tvAnswer3.setText(ran3Entry.getLanguageNative());
                tvAnswer4.setText(ran4Entry.getLanguageNative());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getLanguageNative());
                tvAnswer2.setText(currenPhraseEntry.getLanguageNative());
                tvAnswer3.setText(ran3Entry.getLanguageNative());
                tvAnswer4.setText(ran4Entry.getLanguageNative());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getLanguageNative());
                tvAnswer2.setText(ran3Entry.getLanguageNative());
                tvAnswer3.setText(currenPhraseEntry.getLanguageNative());
                tvAnswer4.setText(ran4Entry.getLanguageNative());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getLanguageNative());
                tvAnswer2.setText(ran3Entry.getLanguageNative());
                tvAnswer3.setText(ran4Entry.getLanguageNative());
                tvAnswer4.setText(currenPhraseEntry.getLanguageNative());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        switch (v.getId()) {

            case R.id.tv_answer1:
                next(tvAnswer1.getText().toString());
                break;
            case R.id.tv_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.tv_answer3:
                next(tvAnswer3.getText().toString());
                break;
            case R.id.tv_answer4:
                next(tvAnswer4.getText().toString());
                break;
        }
    }

    /**
     * Returns whether the text matches the current entry's native-language text; onClick ignores
     * the result.
     */
    private boolean next(String strAnswer) {
        if (!isAdded()) return false;
        // A null answer plays the wrong-answer sound and moves on to the next question without
        // changing the score.
        if (strAnswer == null) {
            playincorrect();
            initNewQuestion();
            return false;
        } else if (!strAnswer.equals(currenPhraseEntry.getLanguageNative())) {
            // A wrong pick costs 3 points and keeps the question open for another try.
            playincorrect();
            ((TestActivity) getActivity()).updateScore(-3);
            return false;
        } else {
            if (!isCorrect) {
                ((TestActivity) getActivity()).updateScore(7);
                playCorrect();

                initNewQuestion();
            }
            isCorrect = true;
            return true;

        }

    }

    /**
     * Highlights the first answer whose text equals the correct translation, taking answer 4 when
     * answers 1 to 3 do not match.
     */
    private void initNewQuestion() {
        if (tvAnswer1.getText().equals(currenPhraseEntry.getLanguageNative())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);

        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getLanguageNative())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);

        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getLanguageNative())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);

        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);

        }

        // The delayed task runs on the Looper of the calling thread, here the main thread that
        // delivered the click, so it can call the activity directly.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached during the two-second delay, so the activity
                // is called only while it is still attached.
                if(isAdded())
                    ((TestActivity) getActivity()).nextQuestion();

            }
        }, 2000);

    }

}
