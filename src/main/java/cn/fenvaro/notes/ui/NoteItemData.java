package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;

// SKELETON
public class NoteItemData {
    public static final String[] PROJECTION = { "_id", "parent_id", "type", "snippet", "bg_color_id", "widget_id", "widget_type", "modified_date", "notes_count" };
    public NoteItemData(Context context, Cursor cursor) { }
    public long getId() { return 0; }
    public int getType() { return 0; }
    public String getSnippet() { return ""; }
    public long getFolderId() { return 0; }
}
