/*
 * Runs HomeActivity, TopicDetailActivity, DownloadAudioActivity and ServerDataController under
 * Robolectric against the content server that Helper starts before each test, and checks what the
 * user sees. Progress is seeded through BookMarkDB before an activity starts, since the grid is
 * expected to merge saved records into the served topics. Loading ends off the main thread, so
 * each check first waits for the grid's adapter or another condition through Helper.waitFor.
 */
package com.jalnotia.languagesbeginner;

import static com.jalnotia.languagesbeginner.Helper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.controller.ServerDataController;
import com.jalnotia.languagesbeginner.database.BookMarkDB;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;
import com.jalnotia.languagesbeginner.fragment.TopicFragment;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import contentserver.ContentServer;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    @Before
    public void startServer() {
        // Each test needs the server up; the server-down test stops it itself afterwards.
        Helper.startServer();
    }

    /**
     * The grid has no adapter while the topics load, so this waits until the fragment sets one
     * before any test reads it.
     */
    private static GridView loadedGrid(HomeActivity activity) {
        GridView grid = activity.findViewById(R.id.gridview_category);
        Helper.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Picks the adapter position of the topic with this id, skipping ad items (type 2) so an ad
     * can't be matched by id; the test fails if the topic is absent.
     */
    private static int positionOf(GridView grid, int id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItemId(i) == id && ((GeneralEntry) grid.getAdapter().getItem(i)).getType() != 2)
                return i;
        throw new AssertionError("no topic " + id);
    }

    /**
     * Seeds a topic's progress in the same database the grid reads back from; only the id and
     * score matter to the checks below.
     */
    private static void saveScore(int topicId, int score) {
        GeneralEntry topic = Helper.entry(topicId, "", 20);
        topic.setScore(score);
        new BookMarkDB(app()).addCategoryBookmark(topic);
    }

    @Test
    public void gridShowsTopicsWithSavedProgressAndAdsAndMergesAgainOnResume() {
        saveScore(2, 10);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        GridView grid = loadedGrid(controller.get());
        int ads = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            ads += ((GeneralEntry) grid.getAdapter().getItem(i)).getType() == 2 ? 1 : 0;
        // Seven items of which four are ads (type 2) leave three topics, the same three the
        // offline test sees without ads.
        assertEquals(4, ads);
        assertEquals(7, grid.getAdapter().getCount());

        // Builds topic 2's cell as the grid would, to read its texts and progress bar.
        android.view.View cell = grid.getAdapter().getView(positionOf(grid, 2), null, grid);
        assertEquals("La nourriture", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Food", ((TextView) cell.findViewById(R.id.tv_native)).getText().toString());
        // A saved score of 10 shows as 50, that is half of a goal of 20.
        assertEquals(50, ((NumberProgressBar) cell.findViewById(R.id.progress_topic)).getProgress());
        // The audio pack isn't cached yet, so it is downloaded.
        assertEquals(DownloadAudioActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // A save made while the activity is running shows only after pause and resume, so the grid
        // merges saved progress again on resume: 15 replaces 10.
        saveScore(2, 15);
        controller.pause().resume();
        assertEquals(15, ((GeneralEntry) grid.getAdapter().getItem(positionOf(grid, 2))).getScore());
    }

    @Test
    public void topicBelowGoalOpensTestAndAtGoalOpensDetail() {
        // Topic 1 is saved at 20, treated here as its goal reached; topic 2 has no save and stays
        // below it.
        saveScore(1, 20);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        GridView grid = loadedGrid(activity);
        // Drops the audio download started at launch, so the next started activity is the one the
        // click opens.
        shadowOf(activity).clearNextStartedActivities();

        grid.performItemClick(null, positionOf(grid, 2), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        // The opened screen receives the whole topic entry as a serializable extra, not only its
        // id.
        assertEquals(2, ((GeneralEntry) intent.getSerializableExtra("EXTRA_CATEFORY_ENTRY")).getId());

        grid.performItemClick(null, positionOf(grid, 1), 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((GeneralEntry) intent.getSerializableExtra("EXTRA_CATEFORY_ENTRY")).getId());
    }

    @Test
    public void offlineTheAudioToastShowsInsteadOfTheDownloadAndNoAds() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity is expected to skip the ads and the audio download
        // and show a toast instead, so the grid holds the three topics alone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(3, loadedGrid(activity).getAdapter().getCount());
        assertEquals(app().getString(R.string.no_internet_connect_download_audio), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the download screen did not open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsArrivingAfterTheTopicsAreLeftAreDropped() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        loadedGrid(activity);
        Fragment topics = activity.getFragmentManager().findFragmentById(R.id.content);
        // Item id 2 is HomeActivity's MENU_SETTING, which replaces the topics fragment with
        // SettingFragment.
        shadowOf(activity).clickMenuItem(2);
        // Runs the fragment transaction, since commit only schedules it.
        shadowOf(Looper.getMainLooper()).idle();
        // The ads SDK answers late, once the user has moved to the settings.
        Field loader = TopicFragment.class.getDeclaredField("adLoader");
        // Reaches by reflection the listener the old topics fragment gave its AdLoader and fires
        // it by hand after the fragment is gone; the test has no assertion and passes as long as
        // this call doesn't throw.
        Field listener = AdLoader.class.getDeclaredField("listener");
        loader.setAccessible(true);
        listener.setAccessible(true);
        ((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) listener.get(loader.get(topics)))
                .onUnifiedNativeAdLoaded(new UnifiedNativeAd());
    }

    @Test
    public void withTheServerDownTheHandlerGetsNullAndTheGridStaysEmpty() {
        // Stops the shared server, so both the activity's load and the request below fail.
        ContentServer.stop();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        List<Object> replies = new ArrayList<>();
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(2);
        // Records each reply's obj through a main-looper handler; a failed request for message id
        // 2 is expected to deliver null.
        new ServerDataController(app(), new Handler(Looper.getMainLooper(), msg -> replies.add(msg.obj)), mess)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Helper.waitFor(() -> !replies.isEmpty());
        assertNull(replies.get(0));
        // The activity's own failed load leaves its grid without an adapter.
        assertNull(((GridView) activity.findViewById(R.id.gridview_category)).getAdapter());
    }

    @Test
    public void audioPackLandsWhereTheCacheLooksForIt() {
        DownloadAudioActivity activity = Robolectric.setupActivity(DownloadAudioActivity.class);
        // DownloadAudioActivity finishes itself once the pack is stored, so the files can then be
        // looked up in the folder Def.getAudioFolder names, where the app reads audio.
        Helper.waitFor(activity::isFinishing);
        assertNotNull(UtilStorage.getCacheFile(app(), Def.getAudioFolder(app()), "fr_t1.mp3"));
        assertNotNull(UtilStorage.getCacheFile(app(), Def.getAudioFolder(app()), "fr_112.mp3"));
    }

    @Test
    public void detailListsThePhrasesAndATapPlaysOne() throws Exception {
        // Puts a one-byte file where the detail screen looks for phrase audio.
        File mp3 = new File(app().getCacheDir(), Def.getAudioFolder(app()) + "/fr_101.mp3");
        mp3.getParentFile().mkdirs();
        Files.write(mp3.toPath(), new byte[]{1});
        // Registers the file with a 500 ms duration and no preparation delay, so the shadow player
        // can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the last one can be checked after
        // the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Intent intent = new Intent(app(), TopicDetailActivity.class)
                .putExtra("EXTRA_CATEFORY_ENTRY", Helper.entry(1, "Les animaux", 20));
        // The topic comes in the intent; its name becomes the toolbar title checked below.
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_category);
        Helper.waitFor(() -> grid.getAdapter() != null);
        assertEquals("Les animaux", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(4, grid.getAdapter().getCount());
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("le chat", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("the cat", ((TextView) cell.findViewById(R.id.tv_native)).getText().toString());

        grid.performItemClick(null, 0, 0);
        // The tap must start the most recently created player.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }
}
