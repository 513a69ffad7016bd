// Stand-in for the maker's library eaglecs.lib: a plain banner-ad stand-in instead of a real ad.
package eaglecs.lib.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdsUtil {

    public static void addAdMod(Activity activity, ViewGroup group) {
        TextView banner = new TextView(activity);
        banner.setText("Banner ad stand-in");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(120);
        banner.setBackgroundColor(0xFFFFE082);
        group.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
