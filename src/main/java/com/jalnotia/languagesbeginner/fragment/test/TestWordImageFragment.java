/*
 * Runs one multiple-choice question in which the learner picks the matching card among four, each
 * showing a word in the learned language and its image. newInstance packs the current entry and
 * three distractor entries into the arguments, onCreate restores them, and onCreateView binds the
 * views and calls initQuestion, which places the correct entry on a random card. A card tap goes
 * through onClick to next, which compares the card's text with the current entry and reports -3 or
 * +7 to the hosting TestActivity. On a first correct pick it also highlights the right card and,
 * two seconds later, asks the activity for the next question through a Timer and
 * handlernextQuestion.
 */
package com.jalnotia.languagesbeginner.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.languagesbeginner.HomeActivity;
import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.TestActivity;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import eaglecs.lib.common.UtilRandom;

import java.util.Timer;
import java.util.TimerTask;

public class TestWordImageFragment extends BaseTestFragment implements View.OnClickListener{
    private View fragment;
    private ImageView imgAnswer1;
    private ImageView imgAnswer2;
    private ImageView imgAnswer3;
    private ImageView imgAnswer4;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private TextView tvLanguage;
    /**
     * The entry being asked; its learned-language text is both the prompt and the value every
     * tapped card is compared against.
     */
    private GeneralEntry currenPhraseEntry;
    /**
     * Three distractor entries; their texts and images fill the three cards that do not hold the
     * correct answer.
     */
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;
    /**
     * Card containers that take the taps and show the neutral or correct-answer background; the
     * TextViews inside them supply the compared text.
     */
    private LinearLayout lnAnswer1;
    private LinearLayout lnAnswer2;
    private LinearLayout lnAnswer3;
    private LinearLayout lnAnswer4;
    /**
     * Becomes true after the first correct pick, so a repeated tap on the right card neither adds
     * another 7 points nor schedules a second question change; wrong picks are not checked against
     * it.
     */
    boolean isCorrect = false;

    /**
     * Stores the four entries under fixed keys that onCreate and onSaveInstanceState also read and
     * write, so the framework can recreate the fragment with its entries intact.
     */
    public static TestWordImageFragment newInstance(GeneralEntry current, GeneralEntry entry2, GeneralEntry entry3, GeneralEntry entry4) {
        TestWordImageFragment fragment=new TestWordImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", current);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", entry2);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", entry3);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", entry4);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the entries from the arguments first and then, if a saved state exists, overwrites
     * them with the saved copies; both use the same four keys, so after a recreation the saved
     * values win.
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


    /**
     * Writes the current four entries under the argument keys so onCreate can restore them after
     * the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    /**
     * All view fields must be bound before initQuestion runs, since it writes text, images and
     * backgrounds into them; the four card containers share this fragment as their click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_word_image, container, false);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        imgAnswer1 = fragment.findViewById(R.id.img_word1);
        imgAnswer2 = fragment.findViewById(R.id.img_word2);
        imgAnswer3 = fragment.findViewById(R.id.img_word3);
        imgAnswer4 = fragment.findViewById(R.id.img_word4);
        lnAnswer1 = fragment.findViewById(R.id.ln_answer1);
        lnAnswer2 = fragment.findViewById(R.id.ln_answer2);
        lnAnswer3 = fragment.findViewById(R.id.ln_answer3);
        lnAnswer4 = fragment.findViewById(R.id.ln_answer4);
        tvLanguage = fragment.findViewById(R.id.tvLanguage);
        lnAnswer1.setOnClickListener(this);
        lnAnswer2.setOnClickListener(this);
        lnAnswer3.setOnClickListener(this);
        lnAnswer4.setOnClickListener(this);

        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        // Skips the work when the fragment is not attached, since the image URL lookup below needs
        // getActivity().
        if (!isAdded()) return;
        tvLanguage.setText(currenPhraseEntry.getLanguageLearning());

        // Resets every card to the neutral background so no correct-answer highlight from
        // initNewQuestion remains when the question is filled again.
        lnAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);

        // Position of the correct answer among the four choices
        int random = UtilRandom.random(0, 3);
        // Each case puts the current entry on the chosen card and the distractors on the others in
        // the order ran2, ran3, ran4; for example random = 2 gives card 1 ran2, card 2 ran3, card
        // 3 the current entry and card 4 ran4. Texts and images follow the same layout so each
        // card's image matches its word, and a value outside 0 to 3 leaves the cards unchanged.
        switch (random) {

            case 0:
                tvAnswer1.setText(currenPhraseEntry.getLanguageLearning());
                tvAnswer2.setText(ran2Entry.getLanguageLearning());
                tvAnswer3.setText(ran3Entry.getLanguageLearning());
                tvAnswer4.setText(ran4Entry.getLanguageLearning());

                // Texts are set before this block, so an exception from one image call leaves the
                // question answerable but skips the remaining images of that case.
                try {
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), currenPhraseEntry.getImage()), imgAnswer1);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran2Entry.getImage()), imgAnswer2);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran3Entry.getImage()), imgAnswer3);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran4Entry.getImage()), imgAnswer4);

                } catch (Exception e) {
                    // image loading failures are ignored
                }

                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getLanguageLearning());
                tvAnswer2.setText(currenPhraseEntry.getLanguageLearning());
                tvAnswer3.setText(ran3Entry.getLanguageLearning());
                tvAnswer4.setText(ran4Entry.getLanguageLearning());

                try {
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran2Entry.getImage()), imgAnswer1);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), currenPhraseEntry.getImage()), imgAnswer2);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran3Entry.getImage()), imgAnswer3);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran4Entry.getImage()), imgAnswer4);

                } catch (Exception e) {
                    // image loading failures are ignored
                }

                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getLanguageLearning());
                tvAnswer2.setText(ran3Entry.getLanguageLearning());
                tvAnswer3.setText(currenPhraseEntry.getLanguageLearning());
                tvAnswer4.setText(ran4Entry.getLanguageLearning());
                try {
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran2Entry.getImage()), imgAnswer1);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran3Entry.getImage()), imgAnswer2);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), currenPhraseEntry.getImage()), imgAnswer3);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran4Entry.getImage()), imgAnswer4);

                } catch (Exception e) {
                    // image loading failures are ignored
                }

                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getLanguageLearning());
                tvAnswer2.setText(ran3Entry.getLanguageLearning());
                tvAnswer3.setText(ran4Entry.getLanguageLearning());
                tvAnswer4.setText(currenPhraseEntry.getLanguageLearning());
                try {
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran2Entry.getImage()), imgAnswer1);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran3Entry.getImage()), imgAnswer2);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), ran4Entry.getImage()), imgAnswer3);
                    HomeActivity.mDisplayImage(Def.getUrlImage(getActivity(), currenPhraseEntry.getImage()), imgAnswer4);

                } catch (Exception e) {
                    // image loading failures are ignored
                }

                break;
        }

    }

    /**
     * Maps the tapped card's id to its TextView and hands that text to next; ids other than the
     * four cards are ignored.
     */
    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        switch (v.getId()) {

            case R.id.ln_answer1:
                next(tvAnswer1.getText().toString());
                break;
            case R.id.ln_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.ln_answer3:
                next(tvAnswer3.getText().toString());
                break;
            case R.id.ln_answer4:
                next(tvAnswer4.getText().toString());
                break;
        }

    }

    /**
     * Timer tasks run on a background thread, so the question change is posted to this Handler,
     * bound to the Looper of the thread that constructed the fragment; the activity is called only
     * if the fragment is still attached.
     */
    Handler handlernextQuestion = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded())
                ((TestActivity) getActivity()).nextQuestion();
            return false;
        }
    });

    /**
     * Returns whether the given text matches the current entry's learned-language text; onClick
     * does not use the result.
     */
    private boolean next(String strAnswer) {
        if (!isAdded()) return false;
        // A null answer counts as wrong: it costs 3 points and also reveals the correct card and
        // schedules the next question.
        if (strAnswer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(-3);
            initNewQuestion();

            return false;
        } else if (!strAnswer.equals(currenPhraseEntry.getLanguageLearning())) {
            // A wrong pick costs 3 points but leaves the question open, so the learner can tap
            // again; each further wrong tap costs another 3.
            playincorrect();
            ((TestActivity) getActivity()).updateScore(-3);

            return false;

        } else {
            // Only the first correct pick scores 7, plays the entry's sound and starts the move to
            // the next question.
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
     * Highlights the card whose text equals the correct answer, checking cards 1 to 3 in order and
     * falling back to card 4 when none matches, then schedules the next question two seconds
     * later.
     */
    private void initNewQuestion() {
        if (tvAnswer1.getText().equals(currenPhraseEntry.getLanguageLearning())) {
            lnAnswer1.setBackgroundResource(R.drawable.background_answer_correct);

        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getLanguageLearning())) {
            lnAnswer2.setBackgroundResource(R.drawable.background_answer_correct);

        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getLanguageLearning())) {
            lnAnswer3.setBackgroundResource(R.drawable.background_answer_correct);

        } else {
            lnAnswer4.setBackgroundResource(R.drawable.background_answer_correct);

        }

        // A new Timer is created for each call; the task fires once and then ends the Timer's thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Delivers the question change to handlernextQuestion rather than touching the
                // activity from the timer thread.
                handlernextQuestion.sendEmptyMessage(0);
                timer.cancel();
            }
        };
        timer.schedule(task, 2000);

    }

    /**
     * Plays the current entry's audio as the correct-answer feedback.
     */
    @Override
    public void playCorrect()
    {
        playSound(currenPhraseEntry.getMp3());
    }

}
