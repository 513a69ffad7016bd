package com.jalnotia.languagesbeginner.controller;

import android.content.Context;

import com.jalnotia.languagesbeginner.R;

/**
 * The learning language, kept beside the library's settings.
 */
public class ReferenceControl {

    /** The saved learning code, by default the first entry of language_learning_array. */
    public static String getLanguageCodeLearning(Context context) {
        String first = context.getResources().getStringArray(R.array.language_learning_array)[0];
        return eaglecs.lib.controler.ReferenceControl.prefs(context)
                .getString("language_code_learning", first.split(",")[1].trim());
    }

    public static void setLanguageCodeLearning(Context context, String code) {
        eaglecs.lib.controler.ReferenceControl.prefs(context).edit().putString("language_code_learning", code).apply();
    }
}
