/*
 * Defines the provider authority and the one content URI through which every note and folder row
 * is read, written and watched.
 */
package cn.fenvaro.notes.data;

import android.net.Uri;

/** The notes and folders of the app: one table, served by NotesProvider at CONTENT_NOTE_URI. */
public class Notes {
    public static final String AUTHORITY = "fenvaro.tools.memo.notepad.color.note.provider";
    public static final Uri CONTENT_NOTE_URI = Uri.parse("content://" + AUTHORITY + "/note");
}
