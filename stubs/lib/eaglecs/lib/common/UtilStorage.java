// Stand-in for the maker's library eaglecs.lib: files in the app's cache folder.
package eaglecs.lib.common;

import android.content.Context;

import java.io.File;

public class UtilStorage {

    /** The file name in folder of the cache, or null when it doesn't exist. */
    public static File getCacheFile(Context context, String folder, String name) {
        File file = new File(new File(context.getCacheDir(), folder), name);
        return file.exists() ? file : null;
    }
}
