// Stand-in for the maker's library eaglecs.lib: the app language, saved and applied.
package eaglecs.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import eaglecs.lib.controler.ReferenceControl;

import java.util.Locale;

public class UtilLanguage {
    private static final String[] CODES = {"en", "de", "fr", "es", "vi"};
    private static final String KEY = "app_language";

    /** The code of the app language, which is also the native language: the saved one or the device's. */
    public static String getLanguageCode(Context context) {
        return ReferenceControl.prefs(context).getString(KEY, Locale.getDefault().getLanguage());
    }

    public static String getLanguage(Context context) {
        return displayName(getLanguageCode(context));
    }

    private static String displayName(String code) {
        Locale locale = new Locale(code);
        return locale.getDisplayName(locale);
    }

    /** Applies the saved app language, if any, to the context's and the app's resources. */
    public static void applyLanguage(Context context) {
        if (!ReferenceControl.prefs(context).contains(KEY))
            return;
        Locale locale = new Locale(getLanguageCode(context));
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void chooseLanguage(final Context context, final View.OnClickListener callback, boolean cancelable) {
        String[] names = new String[CODES.length];
        int checked = -1;
        for (int i = 0; i < CODES.length; i++) {
            names[i] = displayName(CODES[i]);
            if (CODES[i].equals(getLanguageCode(context)))
                checked = i;
        }
        new AlertDialog.Builder(context).setCancelable(cancelable).setSingleChoiceItems(names, checked, (dialog, which) -> {
            ReferenceControl.prefs(context).edit().putString(KEY, CODES[which]).apply();
            applyLanguage(context);
            dialog.dismiss();
            if (callback != null)
                callback.onClick(null);
        }).show();
    }
}
