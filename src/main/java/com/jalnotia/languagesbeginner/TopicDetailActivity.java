/*
 * Reads the topic passed in the intent and reuses the home layout, inflating the topic grid into
 * its content with one column. It then asks ServerDataController for message id 3 with the topic's
 * id. The main-thread handler swaps in the returned phrases and sets a TopicAdapter over them. A
 * tap looks up that phrase's mp3 in the audio cache folder and plays it. Only one MediaPlayer is
 * kept, and it is released before each new one and on destroy.
 */
package com.jalnotia.languagesbeginner;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalnotia.languagesbeginner.adapter.TopicAdapter;
import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.controller.ServerDataController;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import eaglecs.lib.base.BaseActivity;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

/**
 * A passed topic's phrases, with their text, native text and image. A tap plays the phrase.
 */
public class TopicDetailActivity extends BaseActivity {
    /**
     * Replaced whole when the server answers; the click listener reads this field at tap time, so
     * it always indexes the list the adapter shows.
     */
    private ArrayList<GeneralEntry> phrases = new ArrayList<>();
    /**
     * At most one player lives at a time, so a new tap stops the phrase still playing.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The sender must put a GeneralEntry under exactly this key, since the next line reads it
        // without a null check.
        GeneralEntry topic = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        setTitle(topic.getLanguageLearning());

        // Inflating with the content view as root attaches the layout there and returns that root,
        // so the grid is found inside it.
        final GridView grid = getLayoutInflater().inflate(R.layout.fragment_topic,
                (ViewGroup) findViewById(R.id.content)).findViewById(R.id.gridview_category);
        grid.setNumColumns(1);
        grid.setOnItemClickListener((parent, view, position, id) -> playSound(phrases.get(position).getMp3()));

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(3);
        // The topic id stays the data only until ServerDataController replaces it with the phrase
        // list.
        mess.setData(topic.getId());
        // The Handler is built on the main thread, so the grid is updated there; a null obj means
        // the request failed and the grid stays empty.
        new ServerDataController(this, new Handler(msg -> {
            if (msg.obj != null) {
                phrases = (ArrayList<GeneralEntry>) ((WebserviceMess) msg.obj).getData();
                grid.setAdapter(new TopicAdapter(this, phrases));
            }
            return false;
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void playSound(String mp3) {
        File file = UtilStorage.getCacheFile(this, Def.getAudioFolder(this), mp3);
        // Without a cached file nothing plays and any phrase already playing goes on.
        if (file == null)
            return;
        if (mp != null)
            mp.release();
        mp = new MediaPlayer();
        try {
            mp.setDataSource(file.getPath());
            // prepare runs synchronously on the main thread before start.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            // a file that can't be played stays silent
        }
    }

    @Override
    protected void onDestroy() {
        if (mp != null)
            mp.release();
        super.onDestroy();
    }
}
