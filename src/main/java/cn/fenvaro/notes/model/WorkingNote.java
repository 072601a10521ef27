/*
 * Keeps one note's editable state in memory and writes it back through the content resolver as a
 * single row. A note comes from createEmptyNote, which has no row yet, or from load, which reads
 * an existing row by _id. Setters change only the fields; nothing reaches the table until
 * saveNote. The first successful save of an empty note inserts a row and keeps its new _id, so
 * later saves update that same row.
 */
package cn.fenvaro.notes.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

import cn.fenvaro.notes.data.Notes;
import fenvaro.tools.memo.notepad.color.note.R;

/** A note being written or edited: its text, colour and folder, saved as one row. */
public class WorkingNote {
    private final Context mContext;
    // 0 until the note is first saved
    private long mNoteId;
    private long mFolderId;
    // a loaded note writes its folder only when it was changed here
    private boolean mFolderChanged;
    private String mContent = "";
    private int mBgColorId;
    private int mWidgetId;
    private int mWidgetType;

    private WorkingNote(Context context) {
        mContext = context;
    }

    /**
     * A new note marks its folder as changed, so its first save writes parent_id. Its text starts
     * as the empty string.
     */
    public static WorkingNote createEmptyNote(Context context, long folderId, int widgetId, int widgetType,
                                              int bgColorId) {
        WorkingNote note = new WorkingNote(context);
        note.mFolderId = folderId;
        note.mFolderChanged = true;
        note.mWidgetId = widgetId;
        note.mWidgetType = widgetType;
        note.mBgColorId = bgColorId;
        return note;
    }

    /**
     * Throws IllegalArgumentException when no row has that _id. The cursor is closed in both
     * cases.
     */
    public static WorkingNote load(Context context, long noteId) {
        Cursor c = context.getContentResolver().query(Notes.CONTENT_NOTE_URI,
                new String[] { "parent_id", "snippet", "bg_color_id", "widget_id", "widget_type" },
                "_id=?", new String[] { String.valueOf(noteId) }, null);
        try {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("No note with id " + noteId);
            }
            WorkingNote note = new WorkingNote(context);
            note.mNoteId = noteId;
            // The column indexes follow the order of the projection above: parent_id, snippet,
            // bg_color_id, widget_id, widget_type.
            note.mFolderId = c.getLong(0);
            note.mContent = c.getString(1);
            note.mBgColorId = c.getInt(2);
            note.mWidgetId = c.getInt(3);
            note.mWidgetType = c.getInt(4);
            return note;
        } finally {
            c.close();
        }
    }

    public void setWorkingText(String text) {
        mContent = text;
    }

    public String getContent() {
        return mContent;
    }

    public int getBgColorId() {
        return mBgColorId;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public void setFolderId(long folderId) {
        mFolderId = folderId;
        mFolderChanged = true;
    }

    /**
     * Writes text, colour, widget fields, the current modified_date and local_modified 1 on every
     * save. parent_id is written only when the folder was set since the last save. Returns false
     * when the insert gives no URI or the update matches no row, for example when the row was
     * deleted in the meantime.
     */
    public boolean saveNote() {
        ContentValues values = new ContentValues();
        values.put("snippet", mContent);
        values.put("bg_color_id", mBgColorId);
        values.put("widget_id", mWidgetId);
        values.put("widget_type", mWidgetType);
        values.put("modified_date", System.currentTimeMillis());
        values.put("local_modified", 1);
        if (mFolderChanged) {
            values.put("parent_id", mFolderId);
        }
        // With no id yet, the row is inserted as type 0 (a note), and the provider adds
        // created_date.
        if (mNoteId == 0) {
            values.put("type", 0);
            Uri uri = mContext.getContentResolver().insert(Notes.CONTENT_NOTE_URI, values);
            if (uri == null) {
                return false;
            }
            mNoteId = ContentUris.parseId(uri);
        } else if (mContext.getContentResolver().update(Notes.CONTENT_NOTE_URI, values, "_id=?",
                new String[] { String.valueOf(mNoteId) }) == 0) {
            return false;
        }
        // The flag is cleared only after a successful write, so a failed save writes the folder
        // again on the next attempt.
        mFolderChanged = false;
        return true;
    }

    /** The colour of a note's bg_color_id. */
    public static int getBgColor(Context context, int bgColorId) {
        // bgColorId is an index into note_bg_colors. Color.WHITE is returned when that entry holds
        // no colour.
        TypedArray colors = context.getResources().obtainTypedArray(R.array.note_bg_colors);
        int color = colors.getColor(bgColorId, Color.WHITE);
        // The colour is read before recycle, because the TypedArray must not be used after it is
        // returned.
        colors.recycle();
        return color;
    }
}
