// Stand-in for the Aliyun log service SDK's SLSDatabaseManager (com.aliyun.sls.android.sdk), which no
// registry serves: setupDB(context) opens the SQLite store where a client with caching on keeps the
// posts that failed, until a later post to the same endpoint goes through.
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private SQLiteOpenHelper helper;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setupDB(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "sls_android.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE log_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, endpoint TEXT,"
                        + " project TEXT, logstore TEXT, body TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** A kept post: its row id, project, logstore and JSON body. */
    static class Entry {
        long id;
        String project;
        String logStore;
        String body;
    }

    /**
     * Until setupDB has run, keep drops the post, kept returns an empty list and drop does
     * nothing.
     */
    synchronized void keep(String endpoint, String project, String logStore, String body) {
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("endpoint", endpoint);
        values.put("project", project);
        values.put("logstore", logStore);
        values.put("body", body);
        helper.getWritableDatabase().insert("log_cache", null, values);
    }

    synchronized List<Entry> kept(String endpoint) {
        List<Entry> entries = new ArrayList<>();
        if (helper == null) {
            return entries;
        }
        try (Cursor cursor = helper.getReadableDatabase().query("log_cache",
                new String[]{"id", "project", "logstore", "body"}, "endpoint = ?", new String[]{endpoint},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                Entry entry = new Entry();
                entry.id = cursor.getLong(0);
                entry.project = cursor.getString(1);
                entry.logStore = cursor.getString(2);
                entry.body = cursor.getString(3);
                entries.add(entry);
            }
        }
        return entries;
    }

    synchronized void drop(long id) {
        if (helper != null) {
            helper.getWritableDatabase().delete("log_cache", "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
