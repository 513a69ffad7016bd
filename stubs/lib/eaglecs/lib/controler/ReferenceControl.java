// Stand-in for the maker's library eaglecs.lib: settings kept in SharedPreferences.
package eaglecs.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferenceControl {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isSpeakerError(Context context) {
        return prefs(context).getBoolean("speaker_error", false);
    }

    public static void setSpeakerError(Context context, boolean error) {
        prefs(context).edit().putBoolean("speaker_error", error).apply();
    }

    /** An index into the array sound_remind. */
    public static int getSoundRemind(Context context) {
        return prefs(context).getInt("sound_remind", 0);
    }

    public static void setSoundRemind(Context context, int index) {
        prefs(context).edit().putInt("sound_remind", index).apply();
    }

    /** The reminder interval in half hours, 1-based like the entries of interval_remind. */
    public static int getIntervalHaftHourReminder(Context context) {
        return prefs(context).getInt("interval_half_hour", 2);
    }

    public static void setIntervalHaftHourReminder(Context context, int interval) {
        prefs(context).edit().putInt("interval_half_hour", interval).apply();
    }
}
