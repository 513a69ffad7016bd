// Stand-in for the maker's library eaglecs.lib: short toasts.
package eaglecs.lib.common;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {

    public static void showMessage(int resId, Context context) {
        showMessage(context.getString(resId), context);
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
