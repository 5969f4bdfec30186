/*
 * Stands in for a phone's shared storage and media gallery in Robolectric tests. setUp registers
 * storage stats and the sdcard folders, then installs this provider under the MediaStore
 * authority, which runs onCreate and builds an in-memory SQLite table, then writes the seed files
 * and their rows. Every query first re-reads each file's size from disk, then filters by the
 * collection named in the URI path and by a trailing numeric id. insert works out a file path and
 * its derived columns, and openFile finds the file path through the same query path, so bytes
 * written through it show up as _size on the next query.
 */
package com.belrorel.souge.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A device stand-in for the host: the phone's storage and its gallery. The storage reports 16 GB free (StatFs)
 * and has the standard folders; the gallery is MediaStore's provider (authority "media"), one SQLite table of the
 * media files with MediaStore's columns, so that what pickers select, sort and page by works as on a phone, and
 * what apps insert is written to a real file. At start it holds three photos, a PNG and a short video.
 */
public class Gallery extends ContentProvider {

    /**
     * Same names and order as the table's columns; used as the projection of the empty cursor
     * returned when a query fails.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "mime_type", "media_type", "width",
            "height", "_size", "duration", "orientation", "bucket_id", "bucket_display_name", "relative_path",
            "date_added", "date_modified", "date_taken", "title", "is_pending"};
    /**
     * Created in onCreate, so add and every query need the provider to be set up first.
     */
    private SQLiteDatabase db;

    /** Sets the phone's storage and gallery up with its pictures and video. */
    public static void setUp() throws IOException {
        ShadowStatFs.registerStats("/", 8 * 1024 * 1024, 4 * 1024 * 1024, 4 * 1024 * 1024);
        // the phone's shared storage, one volume: /sdcard and its public folders
        File root = ShadowEnvironment.addExternalDir("sdcard");
        // Both the storage directory and the public-directory base point at the same root, so
        // public folders such as Pictures resolve under it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        for (String dir : new String[] {"DCIM/Camera", "Pictures", "Movies", "Download"}) new File(root, dir).mkdirs();
        // Creates the provider, calls onCreate and registers it, so gallery.db exists before the
        // add calls below.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Seconds, the unit of date_added and date_modified; date_taken is stored in milliseconds
        // by add.
        long now = System.currentTimeMillis() / 1000;
        int[] colours = {0xFF3F7FBF, 0xFF7FBF3F, 0xFFBF7F3F, 0xFF9F5FBF};
        // Indexes 0 to 2 give IMG_20240501.jpg to IMG_20240503.jpg and index 3 gives pigeon.png,
        // dated now, now-60, now-120 and now-180; with the video at now-30, date_added descending
        // orders them 01, video, 02, 03, png.
        for (int i = 0; i < colours.length; i++) {
            boolean png = i == colours.length - 1;
            File file = new File(root, png ? "Pictures/pigeon.png" : "DCIM/Camera/IMG_2024050" + (i + 1) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            gallery.add(file, png ? "image/png" : "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0, now - 60 * i);
        }
        File video = new File(root, "DCIM/Camera/VID_20240501.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file holds only zero bytes, so its duration, size and frame are registered with
            // the shadow retriever below rather than read from the file.
            out.write(new byte[64 * 1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        gallery.add(video, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 15000, now - 30);
    }

    /**
     * Width and height are fixed at 640x480 to match the seed bitmaps and the video metadata.
     */
    private void add(File file, String mime, int mediaType, long duration, long date) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", mime);
        row.put("media_type", mediaType);
        row.put("width", 640);
        row.put("height", 480);
        row.put("duration", duration);
        row.put("date_added", date);
        row.put("date_modified", date);
        row.put("date_taken", date * 1000);
        describe(row, file);
        db.insert("files", null, row);
    }

    /** The columns that a phone derives from the file: name, size, folder. */
    private static void describe(ContentValues row, File file) {
        row.put("_display_name", file.getName());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("_size", file.length());
        // Rows in the same folder share a bucket_id because it hashes the lower-cased parent path.
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        // Files outside the storage root get no relative_path.
        if (file.getParent().startsWith(root)) row.put("relative_path", file.getParent().substring(root.length()) + "/");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The defaults fill media_type, _size, orientation and is_pending with 0 for rows inserted
        // without them.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
                + "mime_type TEXT, media_type INTEGER DEFAULT 0, width INTEGER, height INTEGER, _size INTEGER DEFAULT 0, "
                + "duration INTEGER, orientation INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT, "
                + "relative_path TEXT, date_added INTEGER, date_modified INTEGER, date_taken INTEGER, title TEXT, "
                + "is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** The media type that the uri's collection holds (images, video, audio), or 0 for all files. */
    private static int mediaType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.contains("/images/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : path.contains("/video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : path.contains("/audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0;
    }

    /**
     * For a video item URI ending in 7 with selection "a=? OR b=?", this builds "_id=7 AND
     * media_type=3 AND (a=? OR b=?)". The parentheses keep an OR inside the selection's own scope,
     * and "1" stands for no condition. The added parts have no placeholders, so args still bind to
     * the selection in order.
     */
    private static String where(Uri uri, String selection) {
        String where = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
        int type = mediaType(uri);
        if (type != 0) where = "media_type=" + type + " AND " + where;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where = "_id=" + last + " AND " + where;
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return select(uri, projection, selection, args, sortOrder, null);
    }

    private Cursor select(Uri uri, String[] projection, String selection, String[] args, String sortOrder, String limit) {
        // Every row is measured again on each query, so sizes written through openFile show up.
        try (Cursor files = db.query("files", new String[] {"_id", "_data"}, null, null, null, null, null)) {
            // a phone measures what apps wrote to their files
            while (files.moveToNext()) {
                db.execSQL("UPDATE files SET _size=? WHERE _id=?", new Object[] {new File(files.getString(1)).length(), files.getLong(0)});
            }
        }
        try {
            // A malformed selection or an unknown column in the projection raises SQLiteException
            // and falls through to the empty cursor.
            return db.query("files", projection, where(uri, selection), args, null, null, sortOrder, limit);
        } catch (SQLiteException e) {
            // what this gallery does not keep (thumbnails, other tables) comes back empty
            return new MatrixCursor(projection != null ? projection : COLUMNS);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // A raw SQL sort takes precedence over sort columns. QUERY_ARG_LIMIT 10 with
        // QUERY_ARG_OFFSET 20 becomes the limit "10 OFFSET 20", and the offset defaults to 0.
        Bundle q = queryArgs != null ? queryArgs : Bundle.EMPTY;
        String sort = q.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (sort == null && q.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) sort = ContentResolver.createSqlSortClause(q);
        String limit = q.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && q.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = q.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + q.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        }
        return select(uri, projection, q.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                q.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit);
    }

    @Override
    public String getType(Uri uri) {
        // For a collection URI this is the mime type of the first matching row, and null when none
        // match.
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A new file in the gallery: the file goes where its relative path (or its _data) says. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the caller's values stay as passed.
        ContentValues row = new ContentValues(values);
        int type = mediaType(uri);
        // The collection's type replaces any media_type that the values carry.
        if (type != 0) row.put("media_type", type);
        // An explicit _data wins; otherwise the path is root, then relative_path (defaulting to
        // Movies for video and to Pictures otherwise), then _display_name (defaulting to the
        // current millis plus .jpg). For example, relative_path Pictures/App with name a.jpg gives
        // root/Pictures/App/a.jpg.
        File file = new File(row.containsKey("_data") ? row.getAsString("_data")
                : new File(Environment.getExternalStorageDirectory(), row.containsKey("relative_path")
                ? row.getAsString("relative_path") : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "Movies" : "Pictures").getPath()
                + "/" + (row.containsKey("_display_name") ? row.getAsString("_display_name") : System.currentTimeMillis() + ".jpg"));
        // The folders must exist so that a later openFile for writing can create the file.
        file.getParentFile().mkdirs();
        row.put("_data", file.getPath());
        // Replaces _display_name, title and relative_path with values read back from the final
        // path.
        describe(row, file);
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey("date_added")) row.put("date_added", now);
        if (!row.containsKey("date_modified")) row.put("date_modified", now);
        long id = db.insert("files", null, row);
        Uri base = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri;
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Values are stored as given: changing _data does not move the file, and the derived
        // columns are not recomputed.
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Removes only rows; the files stay on disk.
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        // An item URI selects its own row; a collection URI opens the first matching row's file.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        new File(path).getParentFile().mkdirs();
        // parseMode turns mode strings such as "r", "w" or "rw" into open flags; the parent folder
        // is created first so that a write can create the file.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
