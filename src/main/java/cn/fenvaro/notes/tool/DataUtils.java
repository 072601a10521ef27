/*
 * Static helpers that read and update note rows through the content resolver, in the shapes the
 * list screens need: batch moves between folders, the widget bindings of a folder's notes, and a
 * folder-name check.
 */
package cn.fenvaro.notes.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.ui.NotesListAdapter;

public class DataUtils {

    /** Files the rows of ids into the folder; true when each of them was moved. */
    public static boolean batchMoveToFolder(ContentResolver resolver, HashSet<Long> ids, long folderId) {
        // One placeholder per id. For ids {4, 9} the selection is "_id IN (?,?)" with the
        // arguments "4" and "9".
        String[] args = new String[ids.size()];
        int i = 0;
        for (Long id : ids) {
            args[i++] = String.valueOf(id);
        }
        ContentValues values = new ContentValues();
        values.put("parent_id", folderId);
        values.put("local_modified", 1);
        // Returns true only when the number of rows updated equals the number of ids. If one id no
        // longer exists the result is false, even though the others were moved and marked
        // local_modified.
        return resolver.update(Notes.CONTENT_NOTE_URI, values,
                "_id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args) == args.length;
    }

    /** The widget id and type of each note in the folder. */
    public static HashSet<NotesListAdapter.AppWidgetAttribute> getFolderNoteWidget(ContentResolver resolver,
                                                                                  long folderId) {
        // Returns null only when the resolver gives no cursor. AppWidgetAttribute has no equals,
        // so notes with the same widget id and type each add their own entry.
        Cursor c = resolver.query(Notes.CONTENT_NOTE_URI, new String[] { "widget_id", "widget_type" },
                "parent_id=?", new String[] { String.valueOf(folderId) }, null);
        if (c == null) {
            return null;
        }
        HashSet<NotesListAdapter.AppWidgetAttribute> set = new HashSet<NotesListAdapter.AppWidgetAttribute>();
        while (c.moveToNext()) {
            NotesListAdapter.AppWidgetAttribute widget = new NotesListAdapter.AppWidgetAttribute();
            widget.widgetId = c.getInt(0);
            widget.widgetType = c.getInt(1);
            set.add(widget);
        }
        c.close();
        return set;
    }

    /** Whether a folder of that name exists outside the trash. */
    public static boolean checkVisibleFolderName(ContentResolver resolver, String name) {
        // Matches folders (type 1) whose parent is not the trash (-3) and whose snippet, which
        // holds a folder's name, equals the name exactly, with case counted.
        Cursor c = resolver.query(Notes.CONTENT_NOTE_URI, new String[] { "_id" },
                "type=? AND parent_id<>? AND snippet=?", new String[] { "1", "-3", name }, null);
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }
}
