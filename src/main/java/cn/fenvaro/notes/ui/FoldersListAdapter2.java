package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;

// SKELETON
public class FoldersListAdapter2 extends FoldersListAdapter {
    public FoldersListAdapter2(Context context, Cursor c) { super(context, c); }
}
