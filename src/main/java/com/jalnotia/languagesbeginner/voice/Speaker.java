/*
 * Drives the speaker view. show resets it after any hide, moveUp and moveDown slide it by half its
 * height, update scales the oval level circle from the sound level, and the hide methods stop it
 * and fade it out. isVoicing is a flag that callers set and that stop clears.
 */
package com.jalnotia.languagesbeginner.voice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.jalnotia.languagesbeginner.R;

/**
 * The speaker control on the test screen: a circle behind the microphone whose size shows the
 * sound level while the recognizer listens.
 */
public class Speaker {
    private final View view;
    private final View level;
    private final GradientDrawable circle = new GradientDrawable();
    private boolean isVoicing = false;

    public Speaker(Context context, View view) {
        this.view = view;
        level = view.findViewById(R.id.v_level);
        circle.setShape(GradientDrawable.OVAL);
        level.setBackground(circle);
    }

    public void setColorDefault(int color) {
        circle.setColor(color);
    }

    public void show() {
        // Cancelling first stops a running fade, so its end action cannot hide the view after it
        // is shown again.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
    }

    public void moveUp(int ms) {
        view.animate().translationY(-view.getHeight() / 2f).setDuration(ms);
    }

    public void moveDown(int ms) {
        view.animate().translationY(0).setDuration(ms);
    }

    /** Shows the level, -2.5 when quiet, as the circle's size. */
    public void update(double level) {
        // The level is shifted by 2.5 and clamped to 0..8. So -2.5 or below gives 0.6, 0 gives
        // 0.85, and 5.5 or above gives 1.4.
        float scale = (float) (0.6 + 0.1 * Math.max(0, Math.min(8, level + 2.5)));
        this.level.setScaleX(scale);
        this.level.setScaleY(scale);
    }

    public boolean isVoicing() {
        return isVoicing;
    }

    public void setVoicing(boolean voicing) {
        isVoicing = voicing;
    }

    public void stop() {
        isVoicing = false;
        update(-2.5);
    }

    public void hideAnimation(int ms) {
        stop();
        view.animate().alpha(0f).setDuration(ms).withEndAction(() -> view.setVisibility(View.GONE));
    }

    public void hideAnimationForGgSpeak(int ms) {
        // Drops the raised position at once, so the fade happens in the resting place.
        view.setTranslationY(0);
        hideAnimation(ms);
    }
}
