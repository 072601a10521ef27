package cn.fenvaro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashSet;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.tool.DataUtils;
import cn.fenvaro.notes.ui.MainActivity;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private static int count(ContentResolver resolver, String selection, String... args) {
        Cursor c = resolver.query(Notes.CONTENT_NOTE_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static long insert(ContentResolver resolver, String snippet, int type, long parent) {
        ContentValues values = new ContentValues();
        values.put("snippet", snippet);
        values.put("type", type);
        values.put("parent_id", parent);
        return ContentUris.parseId(resolver.insert(Notes.CONTENT_NOTE_URI, values));
    }

    @Test
    public void introductionAndArchiveAreAddedOnce() {
        App.startUnlocked();
        ContentResolver resolver = App.startUnlocked().getContentResolver();
        assertEquals(1, count(resolver, "snippet LIKE ?", "Welcome%"));
        assertEquals(1, count(resolver, "snippet=?", MainActivity.ARCHIVE_FOLDER_NAME));
    }

    @Test
    public void movedNoteLeavesTheShownListForItsFolder() {
        MainActivity activity = App.startUnlocked();
        ListView list = activity.findViewById(R.id.main_listview);
        long folder = insert(activity.getContentResolver(), "Work", 1, 0);
        long note = App.row(list, "Welcome").getItemData().getId();
        assertTrue(DataUtils.batchMoveToFolder(activity.getContentResolver(), new HashSet<Long>(Collections.singleton(note)), folder));
        assertFalse(App.rows(list).toString().contains("Welcome"));
        App.click(list, "Work");
        App.row(list, "Welcome");
    }

    @Test
    public void emptyingTheTrashRemovesOnlyItsNotes() {
        MainActivity activity = App.startUnlocked();
        ContentResolver resolver = activity.getContentResolver();
        insert(resolver, "old", 0, -3);
        insert(resolver, "old folder", 1, -3);
        ((DrawerLayout) activity.findViewById(R.id.main_drawerlayout)).openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.acitvity_main_back_layout4).performClick();
        ListView list = activity.findViewById(R.id.main_listview);
        assertEquals(Collections.singletonList("old"), App.rows(list));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_trash, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(0, count(resolver, "snippet=?", "old"));
        assertEquals(1, count(resolver, "snippet=?", "old folder"));
        assertEquals(1, count(resolver, "snippet LIKE ?", "Welcome%"));
        assertTrue(App.rows(list).isEmpty());
    }
}
