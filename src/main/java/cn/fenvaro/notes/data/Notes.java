package cn.fenvaro.notes.data;

import android.net.Uri;

public class Notes {
    public static final String AUTHORITY = "fenvaro.tools.memo.notepad.color.note.provider";
    public static final Uri CONTENT_NOTE_URI = Uri.parse("content://" + AUTHORITY + "/note");
}
