package cn.fenvaro.notes.ui;

// SKELETON
public class NotesEditActivity extends BaseActivity {
    private static NotesEditActivity notesEditActivity;
    public static NotesEditActivity getNotesEditActivity() { return notesEditActivity; }
    public void setWorkingNoteFolderId(long folderId) { }
}
