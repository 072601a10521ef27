package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.HashSet;

// SKELETON
public class NotesListAdapter extends CursorAdapter {
    public static class AppWidgetAttribute { public int widgetId; public int widgetType; }
    public NotesListAdapter(Context context) { super(context, null, 0); }
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return new NotesListItem(context); }
    @Override public void bindView(View view, Context context, Cursor cursor) { }
    public boolean isInChoiceMode() { return false; }
    public int getSelectedCount() { return 0; }
    public boolean isAllSelected() { return false; }
    public HashSet<AppWidgetAttribute> getSelectedWidget() { return null; }
}
