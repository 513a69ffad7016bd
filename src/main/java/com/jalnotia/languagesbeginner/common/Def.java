package com.jalnotia.languagesbeginner.common;

import android.content.Context;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.controller.ReferenceControl;

/**
 * Places of the content: the server's URLs and the audio folder in the cache.
 */
public class Def {

    /** The cache folder of the learning language's audio pack. */
    public static String getAudioFolder(Context context) {
        return "audio_" + ReferenceControl.getLanguageCodeLearning(context);
    }

    public static String getUrlImage(Context context, String image) {
        return context.getString(R.string.server_url) + "image/" + image;
    }
}
