/*
 * Adapts a cursor of note and folder rows to MainActivity's list and shows only some of them.
 * notifyDataSetChanged walks the whole cursor and hands the archive folder's row to MainActivity.
 * It records the cursor positions of the other rows in mShown, through which getCount, getItem,
 * getItemId and getView translate list positions. The same pass rebuilds
 * MainActivity.noteItemDataList and counts the notes for isAllSelected. The context must be the
 * MainActivity that holds main_listview, because both notifyDataSetChanged and onContentChanged
 * cast it.
 */
package cn.fenvaro.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import fenvaro.tools.memo.notepad.color.note.R;

/**
 * The rows of MainActivity's list. It hides the archive folder's row and hands it to
 * MainActivity, and refills MainActivity's noteItemDataList (what search looks through).
 */
public class NotesListAdapter extends CursorAdapter {
    /**
     * A plain holder with no equals or hashCode, so a HashSet keeps each instance even when the
     * fields are equal.
     */
    public static class AppWidgetAttribute {
        public int widgetId;
        public int widgetType;
    }

    // cursor positions of the rows shown
    private List<Integer> mShown = new ArrayList<Integer>();
    // cursor positions of the chosen notes
    private HashSet<Integer> mSelected = new HashSet<Integer>();
    // nothing enters choice mode
    private boolean mChoiceMode;
    /**
     * Counts the notes (type 0) among the shown rows; folders are not counted.
     */
    private int mNotesCount;

    public NotesListAdapter(Context context) {
        // requeries when the provider notifies a change, so moves show at once
        super(context, null, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new NotesListItem(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((NotesListItem) view).bind(context, new NoteItemData(cursor), mChoiceMode,
                mSelected.contains(cursor.getPosition()));
    }

    /** Runs for each cursor it gets and each requery. */
    @Override
    public void notifyDataSetChanged() {
        List<NoteItemData> list = ((MainActivity) mContext).noteItemDataList;
        list.clear();
        mShown.clear();
        mNotesCount = 0;
        Cursor cursor = getCursor();
        // moveToPosition returns false past the last row, which ends the loop. For the rows
        // [folder A, archive folder, note X], mShown becomes [0, 2], the list becomes [A, X] and
        // mNotesCount becomes 1.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            NoteItemData data = new NoteItemData(cursor);
            if (data.getType() == 1 && data.getSnippet().equals(MainActivity.ARCHIVE_FOLDER_NAME)) {
                MainActivity.setArchiveFolderItemData(data);
            } else {
                list.add(data);
                mShown.add(i);
                if (data.getType() == 0) {
                    mNotesCount++;
                }
            }
        }
        // The base call comes last, so the list observers it notifies find mShown already filled.
        super.notifyDataSetChanged();
    }

    @Override
    protected void onContentChanged() {
        // MainActivity makes a new adapter on each refresh and leaves the old one's cursor
        // open: only the adapter that the list shows requeries
        if (((ListView) ((Activity) mContext).findViewById(R.id.main_listview)).getAdapter() == this) {
            super.onContentChanged();
        }
    }

    @Override
    public int getCount() {
        // After the cursor becomes invalid the list shows no rows, whatever mShown still holds.
        return mDataValid ? mShown.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Maps a list position to a cursor position: with mShown [0, 2], position 1 reads cursor
        // row 2.
        return super.getItem(mShown.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(mShown.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base getView moves the cursor to the translated position before binding, so bindView
        // sees the right row.
        return super.getView(mShown.get(position), convertView, parent);
    }

    public boolean isInChoiceMode() {
        return mChoiceMode;
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    public boolean isAllSelected() {
        // The non-zero check keeps a list with no notes and nothing chosen from counting as all
        // selected.
        return mSelected.size() != 0 && mSelected.size() == mNotesCount;
    }

    public HashSet<AppWidgetAttribute> getSelectedWidget() {
        HashSet<AppWidgetAttribute> set = new HashSet<AppWidgetAttribute>();
        Cursor cursor = getCursor();
        for (Integer position : mSelected) {
            // The stored positions are already cursor positions, so they are used without going
            // through mShown.
            cursor.moveToPosition(position);
            NoteItemData data = new NoteItemData(cursor);
            AppWidgetAttribute widget = new AppWidgetAttribute();
            widget.widgetId = data.getWidgetId();
            widget.widgetType = data.getWidgetType();
            set.add(widget);
        }
        return set;
    }
}
