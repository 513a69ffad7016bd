/*
 * SQLiteOpenHelper for bookmark.db with one table for topics and one for phrases, both keyed by
 * the server id. The two readers fill fields of the given entries in place, only where a row
 * exists. The two writers build a full row and upsert it through replace. Each call opens the
 * database, does its work and closes it, all under one static lock.
 */
package com.jalnotia.languagesbeginner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.languagesbeginner.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Saved progress: topics (score, passed, learning position) and phrase bookmarks (star, remind).
 * Every call holds one lock, since scores are also saved from a background thread.
 */
public class BookMarkDB extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it and one call can't close the database while another is
     * still querying.
     */
    private static final Object LOCK = new Object();

    public BookMarkDB(Context context) {
        super(context, "bookmark.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // passed and remind are stored as 1 or 0; ids are the entries' server ids, so one row per
        // topic or phrase.
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, score INTEGER, passed INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY, star INTEGER, remind INTEGER)");
    }

    /**
     * Runs only if the version passed to the constructor is raised above the stored one; as
     * written it changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Fills the saved score, passed flag and position into each topic of the list. */
    public void setCategoryBookMark(ArrayList<GeneralEntry> list) {
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            for (GeneralEntry entry : list) {
                // The id goes in as a bound argument, one query per entry.
                try (Cursor c = db.rawQuery("SELECT score, passed, position FROM category WHERE id = ?",
                        new String[]{String.valueOf(entry.getId())})) {
                    // With no row the entry keeps its defaults, e.g. score 0 and positionPassed
                    // -1.
                    if (c.moveToFirst()) {
                        entry.setScore(c.getInt(0));
                        entry.setPassed(c.getInt(1) == 1);
                        entry.setPositionPassed(c.getInt(2));
                    }
                }
            }
            // Closed inside the lock, after every cursor has been closed by its try block.
            close();
        }
    }

    /** Fills the saved star and reminder into each phrase of the list. */
    public void setBookmark(ArrayList<GeneralEntry> list) {
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            for (GeneralEntry entry : list) {
                try (Cursor c = db.rawQuery("SELECT star, remind FROM bookmark WHERE id = ?",
                        new String[]{String.valueOf(entry.getId())})) {
                    if (c.moveToFirst()) {
                        entry.setStar(c.getInt(0));
                        entry.setRemind(c.getInt(1) == 1);
                    }
                }
            }
            // Same close-under-lock rule as setCategoryBookMark.
            close();
        }
    }

    /**
     * Only the write in replace is locked; the values are read from the entry beforehand.
     */
    public void addCategoryBookmark(GeneralEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("score", entry.getScore());
        values.put("passed", entry.isPassed() ? 1 : 0);
        values.put("position", entry.getPositionPassed());
        // CONFLICT_REPLACE removes any row with the same id and inserts this one, so all columns
        // are written each time, e.g. saving score 40 for topic 5 replaces that row whole.
        replace("category", values);
    }

    public void addBookmarkEntry(GeneralEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("star", entry.getStar());
        values.put("remind", entry.isRemind() ? 1 : 0);
        replace("bookmark", values);
    }

    /**
     * Shared by both writers so the upsert and the close happen under the lock together.
     */
    private void replace(String table, ContentValues values) {
        synchronized (LOCK) {
            getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            close();
        }
    }
}
