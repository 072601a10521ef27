package cn.fenvaro.notes.model;

import android.content.Context;

// SKELETON
public class WorkingNote {
    public static WorkingNote createEmptyNote(Context context, long folderId, int widgetId, int widgetType, int bgColorId) { return new WorkingNote(); }
    public static WorkingNote load(Context context, long noteId) { return new WorkingNote(); }
    public void setWorkingText(String text) { }
    public String getContent() { return ""; }
    public int getBgColorId() { return 0; }
    public long getFolderId() { return 0; }
    public void setFolderId(long folderId) { }
    public boolean saveNote() { return false; }
    public static int getBgColor(Context context, int bgColorId) { return 0; }
}
