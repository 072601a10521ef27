package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;

/** The name MainActivity's pickers use for FoldersListAdapter. */
public class FoldersListAdapter2 extends FoldersListAdapter {
    public FoldersListAdapter2(Context context, Cursor c) {
        super(context, c);
    }
}
