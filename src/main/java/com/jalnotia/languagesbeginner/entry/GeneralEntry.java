/*
 * One Serializable bean for topics and phrases, passed in intent extras and fragment arguments.
 * The server fields are set by ServerDataController, and the saved score, passed flag, position,
 * star and reminder by BookMarkDB. getPercent turns score and goal into the progress shown by
 * TopicAdapter. The native ad is transient and is dropped when the entry is serialized.
 */
package com.jalnotia.languagesbeginner.entry;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

/**
 * A topic or a phrase. Type 2 marks a native-ad entry in the topic list.
 */
public class GeneralEntry implements Serializable {
    private int id;
    /**
     * Empty by default so text views and the tests' answer comparisons never meet null before the
     * server text is set.
     */
    private String languageLearning = "";
    private String languageNative = "";
    private String image;
    private String mp3;
    private int score;
    private int goalScore;
    private boolean passed;
    /**
     * -1 stands for no saved position until BookMarkDB finds a row.
     */
    private int positionPassed = -1;
    private int star;
    private boolean remind;
    /**
     * 0 by default; TopicAdapter treats 2 as an ad entry.
     */
    private int type;
    /**
     * Not serialized, so an entry that has passed through an intent or argument bundle comes back
     * with no ad.
     */
    private transient UnifiedNativeAd unifiedNativeAd;

    /** The score as a percentage of the goal, at most 100. */
    public int getPercent() {
        // Integer math with a positive goal required, as TopicAdapter checks: score 30 of goal 40
        // gives 3000 / 40 = 75, and score 50 gives 125, capped to 100.
        return Math.min(100, score * 100 / goalScore);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguageLearning() {
        return languageLearning;
    }

    public void setLanguageLearning(String languageLearning) {
        this.languageLearning = languageLearning;
    }

    public String getLanguageNative() {
        return languageNative;
    }

    public void setLanguageNative(String languageNative) {
        this.languageNative = languageNative;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGoalScore() {
        return goalScore;
    }

    public void setGoalScore(int goalScore) {
        this.goalScore = goalScore;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public int getPositionPassed() {
        return positionPassed;
    }

    public void setPositionPassed(int positionPassed) {
        this.positionPassed = positionPassed;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
