/*
 * Checks the settings screen of HomeActivity: each row shows its stored choice, and picking an
 * item in a row's dialog saves it and updates the row. It also checks that the learning language
 * drives the topic titles, and that the app language is applied to the configuration and recreates
 * the activity.
 */
package com.jalnotia.languagesbeginner;

import static com.jalnotia.languagesbeginner.Helper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnotia.languagesbeginner.common.Util;
import com.jalnotia.languagesbeginner.controller.ReferenceControl;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Returns the controller, not the activity, because a language change recreates the activity
     * and controller.get() then gives the new one.
     */
    private static ActivityController<HomeActivity> openSettings() {
        Helper.startServer();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a row opens a list dialog. The item index is zero-based, and idling lets the saved
     * choice reach the row's text.
     */
    private static void choose(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowEachChoiceAndSaveItWithTheIntervalOneBased() {
        HomeActivity activity = openSettings().get();
        assertEquals("English", text(activity, R.id.tv_language));
        assertEquals("French", text(activity, R.id.tv_language_learning));
        assertEquals("Sound", text(activity, R.id.tv_sound_remind));
        assertEquals("Every hour", text(activity, R.id.tv_interval_remind));
        // Exactly one view is expected in the ad container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.lnAdmob)).getChildCount());

        choose(activity, R.id.ln_interval_remind, 0);
        // Item 0 is stored as 1 and shown as every 30 minutes, so the stored interval is
        // one-based.
        assertEquals(1, eaglecs.lib.controler.ReferenceControl.getIntervalHaftHourReminder(activity));
        assertEquals("Every 30 minutes", text(activity, R.id.tv_interval_remind));
        // The sound choice is stored as its zero-based index: item 2 is stored as 2 and shown as
        // Silent.
        choose(activity, R.id.ln_sound_remind, 2);
        assertEquals(2, eaglecs.lib.controler.ReferenceControl.getSoundRemind(activity));
        assertEquals("Silent", text(activity, R.id.tv_sound_remind));

        activity.findViewById(R.id.ln_developer).performClick();
        // The developer row opens a store search page for the publisher.
        assertEquals("market://search?q=pub:Jalnotia", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void learningLanguageIsSavedShownAndFollowedByTheTopics() {
        ActivityController<HomeActivity> controller = openSettings();
        choose(controller.get(), R.id.ln_select_language_learning, 1);
        // Item 1 of the learning list is Spanish, stored as "es".
        assertEquals("es", ReferenceControl.getLanguageCodeLearning(app()));
        HomeActivity activity = controller.get();
        assertEquals("Spanish", text(activity, R.id.tv_language_learning));

        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridview_category);
        // The topics load in the background, so the grid gets its adapter only later.
        Helper.waitFor(() -> grid.getAdapter() != null);
        assertEquals("Los animales", ((GeneralEntry) grid.getAdapter().getItem(0)).getLanguageLearning());

        // A regional code gets its own display name.
        ReferenceControl.setLanguageCodeLearning(app(), "engb");
        assertEquals("English (UK)", Util.getLanguageLearning(app()));
    }

    @Test
    public void appLanguageIsSavedAndAppliedAndTheScreenRecreated() {
        ActivityController<HomeActivity> controller = openSettings();
        HomeActivity before = controller.get();
        choose(before, R.id.ln_choose_language, 1);
        assertEquals("Deutsch", eaglecs.lib.common.UtilLanguage.getLanguage(app()));
        assertEquals("de", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A different instance from the controller shows that choosing the app language recreated
        // the activity.
        assertNotSame(before, controller.get());
        assertEquals("Deutsch", text(controller.get(), R.id.tv_language));
    }
}
