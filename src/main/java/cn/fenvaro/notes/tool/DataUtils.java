package cn.fenvaro.notes.tool;

import android.content.ContentResolver;

import java.util.HashSet;

import cn.fenvaro.notes.ui.NotesListAdapter;

// SKELETON
public class DataUtils {
    public static boolean batchMoveToFolder(ContentResolver resolver, HashSet<Long> ids, long folderId) { return false; }
    public static HashSet<NotesListAdapter.AppWidgetAttribute> getFolderNoteWidget(ContentResolver resolver, long folderId) { return null; }
    public static boolean checkVisibleFolderName(ContentResolver resolver, String name) { return false; }
}
