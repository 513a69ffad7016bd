package com.jalnotia.languagesbeginner.common;

import android.app.Activity;
import android.content.Context;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.controller.ReferenceControl;

public class Util {

    public static void changeSystemStatusBar(int colorRes, Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** The label of the saved learning code in language_learning_array ("label,code" items). */
    public static String getLanguageLearning(Context context) {
        String code = ReferenceControl.getLanguageCodeLearning(context);
        for (String item : context.getResources().getStringArray(R.array.language_learning_array)) {
            String[] d = item.split(",");
            if (d.length > 1 && d[1].trim().equals(code))
                return d[0].trim();
        }
        return code;
    }
}
