/*
 * Checks that the home menu swaps the toolbar title between the topics list and the settings
 * screen, and back again.
 */
package com.jalnotia.languagesbeginner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void menuSwitchesBetweenTopicsAndSettings() {
        // The server is started first so the topics screen can load.
        Helper.startServer();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Topics", toolbar.getTitle().toString());

        // Menu item 2 opens settings. Idling runs the fragment change before the title is read,
        // and the title then carries the version text.
        shadowOf(activity).clickMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings - version 1.0", toolbar.getTitle().toString());

        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Topics", toolbar.getTitle().toString());
    }
}
