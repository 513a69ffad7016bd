// Stand-in for the maker's library eaglecs.lib: network state, fades, store intents and orientation.
package eaglecs.lib.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

public class UtilFunction {

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void fadein(Activity activity, int viewId, int ms) {
        fadeInView(activity.findViewById(viewId), ms);
    }

    public static void fadeInView(View view, int ms) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(ms);
    }

    public static void gotoAppMarket(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName);
    }

    public static void gotoAccountJalnotia(Context context) {
        openStore(context, "market://search?q=pub:Jalnotia");
    }

    private static void openStore(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            UtilToast.showMessage("No store app", context);
        }
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
