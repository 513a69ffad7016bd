/*
 * Builds the audio request from server_url, "audio?learn=" and the saved learning code, then runs
 * DownloadTask on the thread pool. The task reads the whole response into memory and publishes
 * percentages to the progress bar. It then unpacks each zip entry flat into the cache folder named
 * by Def.getAudioFolder. onPostExecute shows a toast only when an exception ended the task, and
 * finishes the activity in either case.
 */
package com.jalnotia.languagesbeginner;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.jalnotia.languagesbeginner.common.Def;
import com.jalnotia.languagesbeginner.common.Util;
import com.jalnotia.languagesbeginner.controller.ReferenceControl;

import eaglecs.lib.base.BaseActivity;
import eaglecs.lib.common.UtilToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the learning language's audio pack from the content server, unpacks it into the
 * cache's audio folder while showing the progress, and closes.
 */
public class DownloadAudioActivity extends BaseActivity {
    /**
     * Created in onCreate and then only touched by onProgressUpdate on the main thread; a
     * ProgressBar's default max of 100 matches the percentages published by the task.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
        // The thread pool lets this run beside other AsyncTasks instead of waiting on the serial
        // default executor; with learning code fr the request ends in audio?learn=fr.
        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                getString(R.string.server_url) + "audio?learn=" + ReferenceControl.getLanguageCodeLearning(this));
    }

    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Resolved when the task is built, so the folder follows the learning code saved at that
         * moment, e.g. audio_fr under getCacheDir().
         */
        private final File folder = new File(getCacheDir(), Def.getAudioFolder(DownloadAudioActivity.this));

        @Override
        protected Boolean doInBackground(String... url) {
            try {
                URLConnection connection = new URL(url[0]).openConnection();
                // -1 when the server sends no length; the check at the publish step then skips
                // progress and the bar stays at 0.
                int total = connection.getContentLength();
                // The whole pack is kept in memory first, so a download that fails leaves the
                // folder untouched; a failure while unzipping can still leave some files written.
                ByteArrayOutputStream pack = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        pack.write(buffer, 0, n);
                        // Example: 50,000 of 200,000 bytes read gives 50,000 * 100 / 200,000 = 25.
                        if (total > 0)
                            publishProgress(pack.size() * 100 / total);
                    }
                }
                folder.mkdirs();
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pack.toByteArray()))) {
                    // Entries with the same file name in different zip folders land on the same
                    // file, so the last one read wins.
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        // Only the file name is kept, so an entry can't leave the folder.
                        try (FileOutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
                            // ZipInputStream reports end of stream at the end of the current
                            // entry, so the copy stops there and the loop moves to the next entry.
                            Util.copy(zip, out);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                // Any failure, from the connection to a malformed zip, becomes false and leads to
                // the failure toast.
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (!done)
                UtilToast.showMessage(R.string.download_failed, DownloadAudioActivity.this);
            // Reached on success and on failure alike, so the screen never stays open after the
            // task.
            finish();
        }
    }
}
