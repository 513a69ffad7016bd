/*
 * Runs a quiz session over one category's phrase entries, choosing a question type for each round
 * and showing it as a fragment in the main container. The phrase list comes from the launching
 * intent. When the category id is not -1, a server request replaces it, and its reply arrives on
 * handler, which saves bookmarks, shows the first question and may open the audio download screen.
 * Until the category is marked passed, questions walk the list in order as learn-word screens
 * driven by positionPassed. After that, the phrase and three distractors are picked at random, and
 * so is the test type. Speaking answers are graded by the in-app recognizer or by the system
 * speech intent; both map similarity to 1–5 stars, add star*3 points through updateScore and
 * advance with nextQuestion after a delay.
 */
package com.jalnotia.languagesbeginner;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.common.Util;
import com.jalnotia.languagesbeginner.controller.ServerDataController;
import com.jalnotia.languagesbeginner.database.BookMarkDB;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.jalnotia.languagesbeginner.fragment.test.BaseTestFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestCompleteWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestImageWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestLearnWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestListeningImageFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestListeningWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestNativeWordFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestSpeakingFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestWordImageFragment;
import com.jalnotia.languagesbeginner.fragment.test.TestWordNativeFragment;
import com.jalnotia.languagesbeginner.interfaceobject.OnClickPhrase;
import com.jalnotia.languagesbeginner.voice.BaseVoiceRecognizer;
import com.jalnotia.languagesbeginner.voice.NoPopupVoiceRecognizer;
import com.jalnotia.languagesbeginner.voice.Speaker;
import com.jalnotia.languagesbeginner.voice.VoiceRecognitionListener;
import com.daimajia.numberprogressbar.NumberProgressBar;

import eaglecs.lib.base.BaseActivity;
import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.UtilToast;
import eaglecs.lib.common.WebserviceMess;
import eaglecs.lib.controler.ReferenceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragments receive this activity as their OnClickPhrase through changeFragment, so a phrase tap
 * in any question ends in playSound.
 */
public class TestActivity extends BaseActivity implements OnClickPhrase {

    NumberProgressBar numberBar;
    TextView tvScore;

    Speaker speaker;
    /**
     * curentFragment holds non-speaking questions and curentSpeakingFragment the speaking one.
     * isSpeakingTest, set in initCurrentFragment, decides which of the two is shown next.
     */
    BaseTestFragment curentFragment;
    TestSpeakingFragment curentSpeakingFragment;

    private MediaPlayer mp;

    /**
     * Request code for the system speech intent; onActivityResult reacts only to this value.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;

    ArrayList<GeneralEntry> data = new ArrayList<>();
    /**
     * The phrase under test. Its learning-language text is the speech target, and the star and
     * remind flags set on it are written to BookMarkDB.
     */
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    GeneralEntry categoryEntry = new GeneralEntry();
    /**
     * Starts at the position sent in the intent and is then passed into each new random pick as
     * the previous index.
     */
    int indexCurrent = 0;
    /**
     * Indices of the three distractor entries for multiple-choice questions. Each getRandomIndex
     * call is given the indices chosen before it.
     */
    int ran2 = 1, ran3 = 2, ran4 = 3;
    /**
     * Score at the start of the current question. nextQuestion compares it with the live score to
     * spot a drop.
     */
    int scoreOld;
    boolean isSpeakingTest = false;
    NoPopupVoiceRecognizer voice;
    /**
     * Last level drawn on the speaker view. onSpeeching steps it from here, and every start of
     * speech resets it to -2.5.
     */
    double levelsoundBefore = -2.5;
    /**
     * Retries of the in-app recognizer. It resets to 0 before a fresh start, and onErrorOfSpeech
     * listens again while it is 3 or less, so at most four extra listens follow the first.
     */
    int countSpeech = 0;

    /**
     * Turns true at the first voice-level report and is not cleared anywhere in this class. After
     * that, onStartOfSpeech no longer arms its five-second watchdog.
     */
    boolean isSuccessVoice = false;


    /**
     * Receives the server reply sent by getData. A message without a WebserviceMess is ignored.
     * Otherwise the list is replaced and saved, the first question is built from it, and the audio
     * pack is checked last.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null){
                return false;
            }
            data = (ArrayList<GeneralEntry>) mess.getData();

            BookMarkDB db = new BookMarkDB(TestActivity.this);
            db.setBookmark(data);

            initSpeakPhrase();
            downloadAudio();
            return false;
        }
    });

    /**
     * The mic tap schedules this from a Timer thread. Posting through a Handler moves startVoice
     * onto the thread that owns the handler, and the retry count starts again at zero.
     */
    final Handler handlerStartVoice = new Handler(msg -> {
        countSpeech = 0;
        startVoice();
        return false;
    });

    /**
     * Lets the speech result callback advance to the next question through a Handler instead of
     * calling it directly.
     */
    Handler handlernext = new Handler(msg -> {
        nextQuestion();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this screen is open.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Util.changeSystemStatusBar(R.color.background_grey_200_color, TestActivity.this);
        setContentView(R.layout.activity_test);

        // The category extra must be present, because its percent and score are read at once
        // below. The phrase list may be null, and initSpeakPhrase then does nothing.
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);

        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");

        numberBar = findViewById(R.id.numberbar);
        tvScore = findViewById(R.id.tv_score);

        numberBar.setProgress(categoryEntry.getPercent());
        tvScore.setText(categoryEntry.getScore()+"");

        // Baseline for the remind check in nextQuestion.
        scoreOld=categoryEntry.getScore();

        speaker = new Speaker(TestActivity.this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);


        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.fr_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without microphone permission the tap only requests it, so the user has to tap
                // again once it is granted.
                if (ActivityCompat.checkSelfPermission(TestActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TestActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    return;
                }
                if (!UtilFunction.isOnline(TestActivity.this)){
                    UtilToast.showMessage(R.string.no_internet_connect, TestActivity.this);
                    return;
                }

                // Three paths. A speaker error stored earlier sends the tap to the system
                // recognizer. An active voicing session listens again and counts the retry.
                // Otherwise the speaker slides up, the target phrase is shown, and listening
                // starts 500 ms later, matching the slide duration.
                if (ReferenceControl.isSpeakerError(TestActivity.this)) {
                    startSpeakerGoogle();

                } else if (speaker.isVoicing()) {
                    if (voice != null) {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }

                } else {
                    speaker.moveUp(500);
                    Toast toast=Toast.makeText(TestActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getLanguageLearning(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handlerStartVoice.sendEmptyMessage(0);
                        }
                    }, 500);
                }
            }
        });

        initAds(true, true, false);

        // An id of -1 means the intent's list is used as it is, with no server request and no
        // audio check.
        if (categoryEntry.getId() != -1)
            getData();
        else {
            UtilFunction.fadein(TestActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }


    }

    public void initSpeakPhrase() {
        if (data == null || data.size() == 0)
            return;

        // Picks run over 0..size-1. For a list of 10 entries, all four indices fall in 0..9.
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);

        phraseCurrentEntry = data.get(indexCurrent);

        // initCurrentFragment may replace phraseCurrentEntry with the next in-order entry while
        // the category is not yet passed.
        initCurrentFragment();
        if (isSpeakingTest)
            changeFragment(curentSpeakingFragment);
        else
            changeFragment(curentFragment);
    }

    /**
     * Each call either moves one step through the unpassed category or draws a new random phrase.
     * Changes are saved to BookMarkDB before the next question is shown, and the slide-in
     * animation is used.
     */
    public void nextQuestion() {
        if (data == null || data.size() == 0)
            return;

        BookMarkDB db = new BookMarkDB(TestActivity.this);

        // Before the category is passed, each call moves positionPassed forward by one and saves
        // the category, so the in-order walk resumes from here later.
        if (categoryEntry.isPassed() != true) {
            categoryEntry.setPositionPassed(categoryEntry.getPositionPassed() + 1);
            db.addCategoryBookmark(categoryEntry);

        }else {
            // updateScore also takes zero or negative values. A lower score than at the previous
            // question marks the phrase for reminding.
            if (scoreOld>categoryEntry.getScore()) {
                phraseCurrentEntry.setRemind(true);
                db.addBookmarkEntry(phraseCurrentEntry);
            }

            scoreOld=categoryEntry.getScore();
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
            ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);

            phraseCurrentEntry = data.get(indexCurrent);
        }

        initCurrentFragment();

        if (isSpeakingTest)
            changeFragment(curentSpeakingFragment, true);
        else
            changeFragment(curentFragment, true);
    }

    /**
     * Chooses the next question. An unpassed category gets a learn-word screen for entry
     * positionPassed+1. Once that index reaches the list size, the category is marked passed and
     * nextQuestion runs in random mode.
     */
    private void initCurrentFragment() {
        if (categoryEntry.isPassed() != true) {
            // With 10 entries, positionPassed 8 shows entry 9, and positionPassed 9 gives 10 >=
            // 10, which ends the in-order walk.
            if (categoryEntry.getPositionPassed() + 1>=data.size()){
                updatePassedCategoryEntry();
                nextQuestion();
                return;
            }
            phraseCurrentEntry = data.get(categoryEntry.getPositionPassed() + 1);
            curentFragment = TestLearnWordFragment.newInstance(phraseCurrentEntry);
            isSpeakingTest = false;
            return;
        }


        int random = 0;
        // Cases 8 and 9 test native-language text, and only the wider range can pass 7. Entries
        // whose first item has empty native text therefore use the narrower range.
        if (data.get(0).getLanguageNative().equals(""))
            random = UtilRandom.random(0, 7);
        else
            random = UtilRandom.random(0, 9);

        switch (random) {
            case 0:
                curentFragment = TestListeningWordFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            case 1:
                curentFragment = TestImageWordFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            case 2:
                curentFragment = TestWordImageFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            case 3:
                curentFragment = TestListeningImageFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            // Two case values lead to the complete-word test, so it is drawn more often than each
            // single-value type.
            case 4:
            case 5:
                curentFragment = TestCompleteWordFragment.newInstance(phraseCurrentEntry);
                isSpeakingTest = false;
                break;
            case 8:
                curentFragment = TestNativeWordFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            case 9:
                curentFragment = TestWordNativeFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            // Values 6 and 7, and any other value not listed above, give a speaking question. Only
            // this branch shows the speaker button.
            default:
                curentSpeakingFragment = TestSpeakingFragment.newInstance(phraseCurrentEntry);
                isSpeakingTest = true;
                speaker.show();
                break;

        }


    }

    /**
     * Message id 3 carries the category id. ServerDataController runs on the thread pool and posts
     * its result to handler.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(3);
        mess.setData(categoryEntry.getId());
        new ServerDataController(TestActivity.this, handler, mess)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void downloadAudio() {
        // Only the first entry's mp3 is checked. A cached file is taken to mean the audio pack is
        // present, and no download screen is opened. An empty list has no entry to check.
        if (data == null || data.size() == 0)
            return;
        File f = UtilStorage.getCacheFile(this,  Def.getAudioFolder(this), data.get(0).getMp3());
        if (f != null) {
            return;
        }
        // Without a connection the quiz carries on, and phrase audio will not play until the pack
        // is downloaded.
        if (!UtilFunction.isOnline(TestActivity.this)){
            UtilToast.showMessage(getString(R.string.no_internet_connect_download_audio), TestActivity.this);
            return;
        }

        startActivity(new Intent(this, DownloadAudioActivity.class));
    }

    /**
     * Shows the first question without animation, registers this activity for phrase taps, and
     * always replaces the single fragment tagged "fragment".
     */
    protected void changeFragment(BaseTestFragment fragment) {
        fragment.setOnClickPhrase(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment");
        // A question that arrives after the activity state has been saved is still shown; a
        // recreated activity builds its question again in onCreate.
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * isNext chooses the slide direction. Every call shown here passes true, giving the right-in,
     * left-out slide.
     */
    private void changeFragment(BaseTestFragment fragment, boolean isNext) {
        fragment.setOnClickPhrase(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isNext)
            fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
        else
            fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment");
        // State loss is allowed here for the same reason as in the unanimated version.
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * After an interstitial is shown, the speaker animation is dropped and the quiz moves on one
     * second later.
     */
    @Override
    protected void onAdShowed() {
        super.onAdShowed();
        speaker.hideAnimation(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextQuestion();
            }
        }, 1000);

    }

    /**
     * Asks before showing an interstitial and names a bonus of 10 coins in the message.
     * Connectivity is checked only after OK, and a shown ad then leads to onAdShowed.
     */
    public void showAskViewAd() {
        int coinView = 10;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_dialog_general, null);
        builder.setView(alertView);
        TextView tvMessage = alertView.findViewById(R.id.tv_message);
        TextView tvCancel = alertView.findViewById(R.id.tv_cancel);
        TextView tvOK = alertView.findViewById(R.id.tv_ok);
        tvMessage.setText(String.format(getString(R.string.mess_ask_view_ad_coin_plus), coinView));
        final AlertDialog alertDialog = builder.create();
        try {
            alertDialog.show();
            // cho phep dong dialog khi cham ra ngoai
            alertDialog.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {

        }
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (!UtilFunction.isOnline(TestActivity.this)){
                    UtilToast.showMessage(R.string.no_internet_connect, TestActivity.this);
                    return;
                }
                displayInterstitial();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the change as a toast, adds it to the category, refreshes the score and progress bar,
     * and saves the category on a background thread. For 4 stars, score 12 shows "+12", and 0 or
     * less shows no plus sign.
     */
    public void updateScore(int score) {

        String mess=score+" "+getString(R.string.score);
        if (score>0)
            mess="+"+score+" "+getString(R.string.score);

        Toast toast=Toast.makeText(this,  mess, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,10);
        toast.show();

        categoryEntry.setScore(categoryEntry.getScore()+score);
        tvScore.setText(categoryEntry.getScore()+"");
        numberBar.setProgress(categoryEntry.getPercent());

        Animation scale = AnimationUtils.loadAnimation(this, R.animator.scale_textview);
        tvScore.startAnimation(scale);

        new Thread(new Runnable() {
            @Override
            public void run() {
                new BookMarkDB(TestActivity.this).addCategoryBookmark(categoryEntry);
            }
        }).start();
    }

    /**
     * The recognizer is built on first use and reused. Its callbacks read phraseCurrentEntry when
     * they fire, so they always grade the current phrase.
     */
    public void startVoice() {
        if (voice == null)
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    // If no voice level arrives within 5 seconds, listening is stopped and a
                    // speaker error is stored, so later mic taps go to the system recognizer.
                    if (!isSuccessVoice)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isSuccessVoice) {
                                    Toast.makeText(TestActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                    speaker.stop();
                                    speaker.moveDown(600);
                                    voice.stop();

                                    ReferenceControl.setSpeakerError(TestActivity.this, true);
                                }
                            }
                        }, 5000);

                }

                @Override
                public void onSpeeching(double voiceLevel) {
                    isSuccessVoice = true;
                    double level;
                    // Smooths the meter. From -2.5, a louder reading moves it up to -1.6 and a
                    // quieter one moves it down to -2.9, with no bounds applied.
                    if (voiceLevel > levelsoundBefore)
                        level = levelsoundBefore + 0.9;
                    else
                        level = levelsoundBefore - 0.4;

                    speaker.update(level);
                    levelsoundBefore = level;
                }

                @Override
                public void onResultOfSpeech(double similarityResult, String resultSpeaking) {
                    int star;
                    // Maps similarity to stars. For example, 0.85 gives 4 stars and 12 points, and
                    // exactly 0.4 falls through to 1 star.
                    if (similarityResult > 0.92) {
                        star = 5;
                    } else if (similarityResult > 0.8) {
                        star = 4;
                    } else if (similarityResult > 0.6) {
                        star = 3;
                    } else if (similarityResult > 0.4) {
                        star = 2;
                    } else {
                        star = 1;
                    }

                    phraseCurrentEntry.setStar(star);
                    new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);

                    speaker.stop();
                    speaker.hideAnimation(900);
                    voice.stop();
                    countSpeech=0;
                    curentSpeakingFragment.updateStar(star);
                    updateScore(star*3);
                    // The one-second delay lets the star and score feedback show before the
                    // speaking fragment is replaced.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlernext.sendEmptyMessage(0);
                        }
                    }, 1000);
                }

                @Override
                public void onErrorOfSpeech(String errorNumber) {
                    // Up to the retry limit, every recognizer error leads to a new listen. Past
                    // the limit the error text is shown, but only if a session is still voicing.
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(TestActivity.this, errorNumber + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }

                    } else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }
                }
            });

        voice.listen(getNameSpeech());
    }

    /**
     * Strips question marks, apostrophes, periods, commas and exclamation marks, so "Hello,
     * world!" becomes "Hello world". Both recognizers are graded against this same text.
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getLanguageLearning().trim().replace("?","").replace("'", "").trim().replace(".", "").trim().replace(",","").trim().replace("!","").trim();
    }

    /**
     * Hides the speaker at once and advances after 200 ms.
     */
    public void skipQuestion() {
        speaker.hideAnimation(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextQuestion();
            }
        }, 200);
    }

    /**
     * Sets the passed flag and saves it, which switches every later question to random mode.
     */
    public void updatePassedCategoryEntry() {
            categoryEntry.setPassed(true);
            new BookMarkDB(this).addCategoryBookmark(categoryEntry);
    }


    // SPEAKER GOOGLE
    private void startSpeakerGoogle() {
        // Regional learning codes are reduced to their base language for the recognizer, so "engb"
        // becomes "en". Codes not listed are passed through unchanged.
        String language = com.jalnotia.languagesbeginner.controller.ReferenceControl.getLanguageCodeLearning(this);
        if (language.equals("enau") || language.equals("engb")){
            language = "en";
        }else if (language.equals("frca")){
            language = "fr";
        }else if (language.equals("ptbr")){
            language = "pt";
        }else if (language.equals("esmx")){
            language = "es";
        }
        Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:"
                + '\n' + phraseCurrentEntry.getLanguageLearning().trim());
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Up to three candidate transcripts come back, and onActivityResult scores the best of
        // them.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,
                20000);
        try {
            startActivityForResult(speechRecognizerIntent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException a) {
            // When no activity handles speech recognition, the dialog offers the store page of the
            // Google search app.
            new AlertDialog.Builder(TestActivity.this).setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google!").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UtilFunction.gotoAppMarket(TestActivity.this, "com.google.android.googlequicksearchbox");
                }
            })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SPEECH_RECOGNITION_CODE: {
                // A cancelled or empty result leaves the current question on screen with no score
                // change.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Starting at -1 means an empty candidate list ends with 1 star. Otherwise the
                    // highest similarity of the candidates decides the stars, using the same
                    // thresholds as the in-app recognizer.
                    double bestSimilarity=-1;
                    for (String s:result){
                        double sim=BaseVoiceRecognizer.similarity(getNameSpeech(), s);
                        if (sim>bestSimilarity)
                            bestSimilarity=sim;
                    }

                    int star;
                    if (bestSimilarity> 0.92) {
                        star = 5;
                    } else if (bestSimilarity > 0.8) {
                        star = 4;
                    } else if (bestSimilarity > 0.6) {
                        star = 3;
                    } else if (bestSimilarity > 0.4) {
                        star = 2;
                    } else {
                        star = 1;
                    }

                    phraseCurrentEntry.setStar(star);
                    new BookMarkDB(this).addBookmarkEntry(phraseCurrentEntry);
                    speaker.hideAnimationForGgSpeak(600);
                    curentSpeakingFragment.updateStar(star);
                    updateScore(star*3);

                    new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    nextQuestion();
                                }
                            }, 1000);
                }
            }
        }
    }

    /**
     * Reuses one MediaPlayer for every phrase. If reset throws, a new player is made. A missing
     * cache file leaves no data source, so prepare throws and false is returned. Any exception
     * during playback setup also returns false.
     */
    protected boolean playSoundSd(String soundFile) {
        if (mp != null)
            try {
                mp.reset();
            } catch (Exception ex) {
                mp = new MediaPlayer();
            }
        else
            mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            File file = UtilStorage.getCacheFile(this, Def.getAudioFolder(this), soundFile);
            if (file != null) {
                try (FileInputStream fd = new FileInputStream(file)) {
                    mp.setDataSource(fd.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the shared player once the screen goes away.
        if (mp != null)
            mp.release();
        super.onDestroy();
    }

    /**
     * Callback for fragment phrase taps. The mp3 name is looked up in the audio cache folder, and
     * the success flag is not used.
     */
    @Override
    public void playSound(String mp3) {
        playSoundSd(mp3);
    }
}
