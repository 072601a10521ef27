package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

// SKELETON
public class FoldersListAdapter extends CursorAdapter {
    public static final String[] PROJECTION = { "_id", "snippet" };
    public FoldersListAdapter(Context context, Cursor c) { super(context, c, 0); }
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return new TextView(context); }
    @Override public void bindView(View view, Context context, Cursor cursor) { }
    public String getFolderName(Context context, int position) { return ""; }
}
