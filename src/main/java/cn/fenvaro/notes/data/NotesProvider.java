/*
 * Serves the single note table through a SQLite-backed content provider. Query, insert, update and
 * delete apply their selection straight to that table, whatever URI they are given. The helper is
 * built in onCreate, and the database file is opened on the first read or write. Every write
 * notifies CONTENT_NOTE_URI, and every query cursor watches that same URI, so open list cursors
 * see each change.
 */
package cn.fenvaro.notes.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the note table. Rows are notes (type 0), folders (type 1) and the system folders
 * (type 2): the root (_id 0) and the trash (_id -3). parent_id is the folder a row is in.
 */
public class NotesProvider extends ContentProvider {
    private static final String TABLE = "note";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Version 1 of note.db. onCreate below runs only when the file is first created, so the
        // system rows and the trigger exist from the first open on.
        mHelper = new SQLiteOpenHelper(getContext(), "note.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE note(_id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL DEFAULT 0,"
                        + " type INTEGER NOT NULL DEFAULT 0, snippet TEXT NOT NULL DEFAULT '',"
                        + " notes_count INTEGER NOT NULL DEFAULT 0, bg_color_id INTEGER NOT NULL DEFAULT 0,"
                        + " widget_id INTEGER NOT NULL DEFAULT 0, widget_type INTEGER NOT NULL DEFAULT -1,"
                        + " created_date INTEGER NOT NULL DEFAULT 0, modified_date INTEGER NOT NULL DEFAULT 0,"
                        + " local_modified INTEGER NOT NULL DEFAULT 0)");
                // The root and trash rows get explicit ids. Every other row takes SQLite's next
                // rowid, one above the largest so far. On a new database that largest id is 0, so
                // the first note gets _id 1.
                db.execSQL("INSERT INTO note(_id, type) VALUES (0, 2), (-3, 2)");
                // A folder moved to the trash takes its notes with it.
                db.execSQL("CREATE TRIGGER folder_to_trash AFTER UPDATE OF parent_id ON note"
                        + " WHEN new.type = 1 AND new.parent_id = -3"
                        + " BEGIN UPDATE note SET parent_id = -3 WHERE parent_id = new._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection and arguments pass through unchanged, so callers write plain column
        // conditions such as "_id=?".
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Cursors watch the URI that every write notifies, so a CursorAdapter with auto-requery
        // reloads after any insert, update or delete.
        c.setNotificationUri(getContext().getContentResolver(), Notes.CONTENT_NOTE_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the caller's ContentValues never gains the date keys.
        ContentValues row = new ContentValues(values);
        // One timestamp serves both dates, so a new row's created_date and modified_date are equal
        // unless the caller set either one.
        long now = System.currentTimeMillis();
        if (!row.containsKey("created_date")) {
            row.put("created_date", now);
        }
        if (!row.containsKey("modified_date")) {
            row.put("modified_date", now);
        }
        long id = mHelper.getWritableDatabase().insert(TABLE, null, row);
        // SQLiteDatabase.insert returns -1 when the row could not be written. The null result
        // tells callers such as WorkingNote.saveNote that the save failed, and no change is
        // notified.
        if (id == -1) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(Notes.CONTENT_NOTE_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        // Observers are notified even when the selection matched no row.
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        // A change to parent_id can fire the folder_to_trash trigger. The returned count covers
        // only the rows this statement matched, not the ones the trigger moved.
        notifyChange();
        return count;
    }

    private void notifyChange() {
        Context context = getContext();
        context.getContentResolver().notifyChange(Notes.CONTENT_NOTE_URI, null);
    }
}
