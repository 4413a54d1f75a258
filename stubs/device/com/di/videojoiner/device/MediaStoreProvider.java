/*
 * Part of the device stand-in: the MediaStore (authority "media") over the files in external
 * storage. Every call first brings its tables in line with the files on disk, so files the app
 * writes later are seen, then answers through SQLite with the caller's projection, selection and
 * sort order.
 */
package com.di.videojoiner.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private static final String VIDEO = ".mp4 .3gp .mkv .webm .avi .mov .m4v .flv .wmv .mpg .vob .asf .m2ts";
    private static final String AUDIO = ".mp3 .aac .m4a .wav .ogg .amr";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
        }
        return true;
    }

    private String sync(Uri uri) {
        // Every URI without an audio segment, images and files included, reads the video table;
        // Android's MediaStore keeps separate tables for those.
        String table = uri.getPathSegments().contains("audio") ? "audio" : "video";
        String kinds = table.equals("audio") ? AUDIO : VIDEO;
        Cursor rows = db.query(table, new String[]{"_data"}, null, null, null, null, null);
        while (rows.moveToNext()) {
            if (!new File(rows.getString(0)).isFile()) {
                db.delete(table, "_data = ?", new String[]{rows.getString(0)});
            }
        }
        rows.close();
        scan(Environment.getExternalStorageDirectory(), table, kinds);
        return table;
    }

    private void scan(File dir, String table, String kinds) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                scan(file, table, kinds);
            } else if (is(name, kinds)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", name);
                values.put("title", name.substring(0, dot));
                values.put("_size", file.length());
                values.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
                values.put("bucket_display_name", dir.getName());
                values.put("datetaken", file.lastModified());
                values.put("date_added", file.lastModified() / 1000);
                values.put("date_modified", file.lastModified() / 1000);
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /** Whether the file name ends in one of the extensions in kinds. */
    private static boolean is(String name, String kinds) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && (kinds + " ").contains(name.substring(dot).toLowerCase() + " ");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For an item URI, the caller's selection and arguments are replaced by the id, unlike
        // Android's MediaStore, which adds the id to the caller's selection.
        if (uri.getLastPathSegment().matches("\\d+")) {
            // one item's URI, as a camera returns it
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(sync(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(sync(uri), selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(sync(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(sync(uri), values, selection, selectionArgs);
    }

    /**
     * MediaStore.scanFile: call("scan_file", path) answers with the file's content URI under
     * Intent.EXTRA_STREAM, its row added if new.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri uri = is(arg, AUDIO) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Bundle out = new Bundle();
        Cursor row = query(uri, new String[]{"_id"}, "_data = ?", new String[]{arg}, null);
        if (row.moveToFirst()) {
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(uri, row.getLong(0)));
        }
        row.close();
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, unlike Android's MediaStore, which gives one for
        // its collections and items.
        return null;
    }
}
