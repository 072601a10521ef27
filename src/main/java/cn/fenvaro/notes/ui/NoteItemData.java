/*
 * Copies one row of the note table into a value object, so list code can keep the row's data after
 * the cursor moves on.
 */
package cn.fenvaro.notes.ui;

import android.database.Cursor;

/** One row of the note list: a note or a folder. Columns are read by name, so any projection that holds them will do. */
public class NoteItemData {
    /**
     * Lists exactly the columns the constructor reads.
     */
    public static final String[] PROJECTION = { "_id", "parent_id", "type", "snippet", "bg_color_id", "widget_id", "widget_type", "modified_date" };

    private long mId;
    private long mParentId;
    private int mType;
    private String mSnippet;
    private int mBgColorId;
    private int mWidgetId;
    private int mWidgetType;
    private long mModifiedDate;

    /**
     * Reads the row the cursor is on now; the caller positions the cursor first.
     */
    public NoteItemData(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        mParentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
        mType = cursor.getInt(cursor.getColumnIndex("type"));
        mSnippet = cursor.getString(cursor.getColumnIndex("snippet"));
        mBgColorId = cursor.getInt(cursor.getColumnIndex("bg_color_id"));
        mWidgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
        mWidgetType = cursor.getInt(cursor.getColumnIndex("widget_type"));
        mModifiedDate = cursor.getLong(cursor.getColumnIndex("modified_date"));
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public String getSnippet() {
        return mSnippet;
    }

    /**
     * The parent_id column: 0 for the root, -3 for the trash, otherwise a folder's _id.
     */
    public long getFolderId() {
        return mParentId;
    }

    public int getBgColorId() {
        return mBgColorId;
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }
}
