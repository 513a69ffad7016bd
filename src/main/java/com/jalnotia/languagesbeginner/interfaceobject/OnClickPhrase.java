/*
 * Callback that plays the sound file named by an mp3 string.
 */
package com.jalnotia.languagesbeginner.interfaceobject;

public interface OnClickPhrase {
    void playSound(String mp3);
}
