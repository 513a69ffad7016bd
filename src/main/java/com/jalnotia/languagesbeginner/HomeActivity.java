package com.jalnotia.languagesbeginner;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.jalnotia.languagesbeginner.fragment.SettingFragment;
import com.jalnotia.languagesbeginner.fragment.TopicFragment;

import eaglecs.lib.base.BaseActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * The start screen: the toolbar, and the topic grid or the settings, switched by the menu.
 */
public class HomeActivity extends BaseActivity {
    private static final int MENU_TOPIC = 1;
    private static final int MENU_SETTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));
        // A title set through the action bar keeps the activity's label from replacing the titles
        // that the fragments give the toolbar.
        getSupportActionBar().setTitle(R.string.menu_topic);
        // After a recreate the fragment manager brings back the fragment that was shown.
        if (savedInstanceState == null)
            showFragment(new TopicFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_TOPIC, 0, R.string.menu_topic);
        menu.add(0, MENU_SETTING, 0, R.string.menu_setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showFragment(item.getItemId() == MENU_SETTING ? new SettingFragment() : new TopicFragment());
        return true;
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * Loads the image at url into view off the main thread. The view's tag keeps the latest url,
     * so a recycled view doesn't show an older image.
     */
    public static void mDisplayImage(final String url, final ImageView view) {
        view.setTag(url);
        view.setImageDrawable(null);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                view.post(() -> {
                    if (url.equals(view.getTag()))
                        view.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                // the view stays empty
            }
        }).start();
    }
}
