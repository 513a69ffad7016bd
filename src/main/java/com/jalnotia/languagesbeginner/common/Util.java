/*
 * Static helpers for the screens and controllers. It recolors the status bar from a color resource
 * and finds the label of the saved learning code. It also copies streams for the audio download
 * and the server requests.
 */
package com.jalnotia.languagesbeginner.common;

import android.app.Activity;
import android.content.Context;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.controller.ReferenceControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    public static void changeSystemStatusBar(int colorRes, Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** The label of the saved learning code in language_learning_array ("label,code" items). */
    public static String getLanguageLearning(Context context) {
        // Example: item "French, fr" splits into "French" and " fr"; after trimming, code fr
        // returns "French".
        String code = ReferenceControl.getLanguageCodeLearning(context);
        for (String item : context.getResources().getStringArray(R.array.language_learning_array)) {
            String[] parts = item.split(",");
            if (parts.length > 1 && parts[1].trim().equals(code))
                return parts[0].trim();
        }
        // With no matching item the raw code itself is shown.
        return code;
    }

    /** Copies what is left of the stream to out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads until the stream reports its end; neither stream is closed here, so the caller
        // owns both.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
