/*
 * An AsyncTask built around a context, a handler and a message. doInBackground builds the request
 * URL from server_url and the message id, reads the whole body as a UTF-8 JSON array and maps each
 * object to a GeneralEntry. It stores the list in the same message and returns it. onPostExecute,
 * on the main thread, sends the handler a Message whose what is the message id.
 */
package com.jalnotia.languagesbeginner.controller;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalnotia.languagesbeginner.R;
import com.jalnotia.languagesbeginner.common.Util;
import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.WebserviceMess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches from the content server: message id 2 the learning language's topics, message id 3 the
 * phrases of the topic whose id is the message's data. The handler gets a Message whose obj is the
 * WebserviceMess holding the ArrayList<GeneralEntry>, or null on failure.
 */
public class ServerDataController extends AsyncTask<Void, Void, WebserviceMess> {
    private final Context context;
    private final Handler handler;
    private final WebserviceMess mess;

    public ServerDataController(Context context, Handler handler, WebserviceMess mess) {
        // The application context keeps the running request from holding on to the calling
        // activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.mess = mess;
    }

    @Override
    protected WebserviceMess doInBackground(Void... params) {
        // Any id other than 2 selects phrases; e.g. id 2 with learning code fr and native code en
        // adds the segment topics and ?learn=fr&native=en.
        Uri.Builder uri = Uri.parse(context.getString(R.string.server_url)).buildUpon()
                .appendPath(mess.getMessId() == 2 ? "topics" : "phrases")
                .appendQueryParameter("learn", ReferenceControl.getLanguageCodeLearning(context))
                .appendQueryParameter("native", UtilLanguage.getLanguageCode(context));
        // Must run before the data is overwritten with the result list; topic id 12 adds topic=12.
        if (mess.getMessId() == 3)
            uri.appendQueryParameter("topic", String.valueOf(mess.getData()));
        try (InputStream in = new URL(uri.build().toString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Util.copy(in, out);
            // Any unreadable body or object without id, text, native, image or mp3 throws, and the
            // whole request yields null instead of a partial list.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            ArrayList<GeneralEntry> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GeneralEntry entry = new GeneralEntry();
                entry.setId(o.getInt("id"));
                entry.setLanguageLearning(o.getString("text"));
                entry.setLanguageNative(o.getString("native"));
                entry.setImage(o.getString("image"));
                entry.setMp3(o.getString("mp3"));
                // optInt gives 0 when goal is absent, which TopicAdapter reads as no progress to
                // show.
                entry.setGoalScore(o.optInt("goal"));
                list.add(entry);
            }
            // The caller's message object is reused, so after this its data is the list rather
            // than the topic id.
            mess.setData(list);
            return mess;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(WebserviceMess result) {
        // The what field carries the message id so one handler could tell topic and phrase answers
        // apart; obj is null after any failure.
        handler.sendMessage(handler.obtainMessage(mess.getMessId(), result));
    }
}
