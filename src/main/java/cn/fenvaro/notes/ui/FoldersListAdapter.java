/*
 * Binds a cursor of folder rows to one-line list items. folderName gives the root row (_id 0) the
 * localized notes label and any other row its snippet. bindView then replaces the archive folder's
 * name with the create-folder label. getFolderName returns the name before that replacement, so
 * callers can still recognise the archive row.
 */
package cn.fenvaro.notes.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import fenvaro.tools.memo.notepad.color.note.R;

/** The folders of the move and archive pickers. The archive folder's row is shown as the entry that makes a new folder. */
public class FoldersListAdapter extends CursorAdapter {
    /**
     * The cursor must carry _id and snippet: folderName reads both by name, and CursorAdapter
     * needs _id.
     */
    public static final String[] PROJECTION = { "_id", "snippet" };

    public FoldersListAdapter(Context context, Cursor c) {
        // Flags 0: no content observer is registered, so the list changes only when it is given a
        // new cursor.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, which bindView casts the row to.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = folderName(context, cursor);
        if (name.equals(MainActivity.ARCHIVE_FOLDER_NAME)) {
            name = context.getString(R.string.menu_create_folder);
        }
        ((TextView) view).setText(name);
    }

    /** The folder's name; the archive folder's is ARCHIVE_FOLDER_NAME, as MainActivity compares it. */
    public String getFolderName(Context context, int position) {
        return folderName(context, (Cursor) getItem(position));
    }

    private String folderName(Context context, Cursor cursor) {
        if (cursor.getLong(cursor.getColumnIndex("_id")) == 0L) {
            return context.getString(R.string.notes);
        }
        return cursor.getString(cursor.getColumnIndex("snippet"));
    }
}
