/*
 * Launches HomeActivity under Robolectric with the content server running and waits for the topics
 * and their images. It then prints the toolbar title and each grid entry, and draws the window
 * into a bitmap saved as target/home.png.
 */
package com.jalnotia.languagesbeginner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs HomeActivity in its host, Robolectric, with the content server stand-in, prints
 * what the screen shows and writes it to target/home.png. Not a test: run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Helper.startServer();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        GridView grid = activity.findViewById(R.id.gridview_category);
        Helper.waitFor(() -> grid.getAdapter() != null);
        // A fixed wait, since no condition shows when the images are done; the waitFor after it
        // only idles the main looper once, so their results are shown.
        Thread.sleep(1000); // the topic images
        Helper.waitFor(() -> true);
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            GeneralEntry entry = (GeneralEntry) grid.getAdapter().getItem(i);
            System.out.println(entry.getType() == 2 ? "  [ad]" : "  " + entry.getLanguageLearning() + " / "
                    + entry.getLanguageNative() + " / " + entry.getPercent() + "%");
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 has no effect. The target folder must already
            // exist, or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/home.png");
    }
}
