/*
 * Each test gets a fresh MainActivity through the field initialisers, since JUnit makes a new
 * instance per test. Tests insert notes and folders straight into the provider with add, then
 * drive the drawer, context menus and dialogs and check the rows and toasts that result. Parent 0
 * is the top list and -3 the trash, as the folder-deletion test shows; type 1 rows are folders.
 * The static dialog helpers always act on the most recent alert dialog.
 */
package cn.fenvaro.notes;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.ui.MainActivity;
import cn.fenvaro.notes.ui.NotesEditActivity;
import fenvaro.tools.memo.notepad.color.note.R;

/** The note and folder lists, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Built per test instance, so every test starts the app anew with the password off.
     */
    MainActivity a = App.startUnlocked();
    ListView list = a.findViewById(R.id.main_listview);

    static long add(int type, String snippet, long parent) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("snippet", snippet);
        v.put("parent_id", parent);
        // The insert returns the new row's URI, whose last segment is its id; idle lets the list
        // requery before the caller looks.
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.CONTENT_NOTE_URI, v));
        App.idle();
        return id;
    }

    void drawer(int row) {
        ((DrawerLayout) a.findViewById(R.id.main_drawerlayout)).openDrawer(GravityCompat.START, false);
        a.findViewById(row).performClick();
        App.idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static EditText name() {
        return dialog().findViewById(R.id.et_foler_name);
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /** Picks the row of that text in the folder picker. */
    static void pick(String text) {
        ListView l = dialog().getListView();
        int i = 0;
        // Picker rows are TextViews; the loop assumes a row with that text is present.
        while (!((TextView) l.getAdapter().getView(i, null, l)).getText().toString().equals(text)) {
            i++;
        }
        shadowOf(dialog()).clickOnItem(i);
        App.idle();
    }

    @Test
    public void openFolderAndBack() {
        // The inner call makes the folder, whose id becomes the parent of plan.
        add(0, "plan", add(1, "Work", 0));
        // A folder row shows Folder where a note row shows its time.
        assertEquals("Folder", ((TextView) App.row(list, "Work").findViewById(R.id.tv_time)).getText());
        App.click(list, "Work");
        assertEquals(asList("plan"), App.rows(list));
        a.onBackPressed();
        // the archive folder is not a row
        assertEquals("Work", App.rows(list).get(0));
        assertEquals(2, App.rows(list).size());
    }

    @Test
    public void newFolder() {
        drawer(R.id.acitvity_main_back_layout2);
        // OK stays disabled while the name is empty.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name().setText("Work");
        ok();
        assertEquals("Work", App.rows(list).get(0));
        drawer(R.id.acitvity_main_back_layout2);
        name().setText("Work");
        ok();
        // A second folder of the same name is refused with a toast.
        assertEquals("The folder Work exists already", ShadowToast.getTextOfLatestToast());
        App.click(list, "Work");
        // Inside a folder, the new-folder row refuses with a toast instead of opening the dialog.
        drawer(R.id.acitvity_main_back_layout2);
        assertEquals(a.getString(R.string.unable_create_folder_in_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameFolder() {
        add(1, "Old", 0);
        App.menu(list, "Old", "Rename folder");
        // The rename dialog opens filled with the current name.
        assertEquals("Old", name().getText().toString());
        name().setText("New");
        ok();
        assertEquals("New", App.rows(list).get(0));
    }

    @Test
    public void deleteFolderToTrash() {
        long id = add(1, "Old", 0);
        add(0, "plan", id);
        App.menu(list, "Old", "Delete folder");
        ok();
        assertFalse(App.rows(list).contains("Old"));
        Cursor c = a.getContentResolver().query(Notes.CONTENT_NOTE_URI, null, "_id=" + id, null, null);
        c.moveToFirst();
        // The folder row is kept, but its parent becomes -3.
        assertEquals(-3, c.getLong(c.getColumnIndex("parent_id")));
        // its note goes to the trash with it
        drawer(R.id.acitvity_main_back_layout4);
        // The trash lists the note but not the folder.
        assertEquals(asList("plan"), App.rows(list));
    }

    @Test
    public void moveNoteThroughPicker() {
        add(0, "memo", add(1, "Work", 0));
        App.click(list, "Work");
        App.menu(list, "memo", "Move");
        // Notes names the top list; after the move the Work folder shows no rows.
        pick("Notes");
        assertEquals("Moved 1 note to Notes", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.rows(list).size());
        a.onBackPressed();
        App.menu(list, "memo", "Move");
        // New folder in the picker opens the folder-name dialog instead of moving.
        pick("New folder");
        assertEquals("New folder", shadowOf(dialog()).getTitle());
    }

    @Test
    public void archiveAndUnarchive() {
        add(0, "memo", 0);
        App.menu(list, "memo", "Archive");
        assertEquals("Note archived", ShadowToast.getTextOfLatestToast());
        assertFalse(App.rows(list).contains("memo"));
        // The archive view lists the archived note.
        drawer(R.id.acitvity_main_back_layout3);
        assertEquals(asList("memo"), App.rows(list));
        App.menu(list, "memo", "Unarchive");
        assertEquals("Note unarchived", ShadowToast.getTextOfLatestToast());
        // Unarchiving takes it out of the archive view.
        assertEquals(0, App.rows(list).size());
    }

    @Test
    public void trash() {
        // AsyncTasks are queued on this executor and run only when runAll is called, so the first
        // delete finishes at a known point before the list is checked.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        add(0, "a", 0);
        add(0, "b", -3);
        add(0, "c", -3);
        long folder = add(1, "old folder", -3);
        App.menu(list, "a", "Delete");
        ok();
        background.runAll();
        assertFalse(App.rows(list).contains("a"));
        drawer(R.id.acitvity_main_back_layout4);
        // The trash lists the deleted note beside the two inserted there; the trashed folder is
        // not a row.
        assertEquals(asList("a", "b", "c"), App.rows(list));
        // back from settings, or the screen on again: still the trash
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a);
        assertEquals(asList("a", "b", "c"), App.rows(list));
        App.click(list, "a");
        // A trashed note opens a dialog rather than the editor; its first item restores the note.
        shadowOf(dialog()).clickOnItem(0);
        App.idle();
        assertEquals("Note restored", ShadowToast.getTextOfLatestToast());
        App.menu(list, "b", "Delete");
        // Deleting from the trash takes b off the trash list.
        ok();
        assertEquals(asList("c"), App.rows(list));
        // The trash menu item empties the trash once its dialog is confirmed.
        shadowOf(a).clickMenuItem(R.id.menu_trash);
        ok();
        // only the notes in the trash go
        assertEquals(0, App.rows(list).size());
        assertEquals(1, a.getContentResolver().query(Notes.CONTENT_NOTE_URI, null, "_id=" + folder, null, null).getCount());
    }

    @Test
    public void searchAndOpen() {
        add(0, "apple pie", 0);
        long tart = add(0, "apple tart", 0);
        add(0, "bread", 0);
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("apple", false);
        // Setting the query without submitting fills a separate search list.
        ListView found = a.findViewById(R.id.search_listview);
        // Only the two apple notes match.
        assertEquals(2, App.rows(found).size());
        App.click(found, "apple tart");
        // The editor is asked to open the clicked note, by id, through EXTRA_UID.
        assertEquals(tart, shadowOf(a).getNextStartedActivity().getLongExtra(Intent.EXTRA_UID, 0));
    }

    @Test
    public void closedSearchLeavesTheListToTouch() {
        add(0, "apple pie", 0);
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("apple", false);
        // Collapsing the search must hand the screen back to the note list.
        search.collapseActionView();
        int[] at = new int[2];
        App.row(list, "apple pie").getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Real touches are dispatched through the activity at a point inside the row, so
            // anything still lying over the list would take them.
            a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        // The list handles a tap through posted, timed steps, so the clock is advanced before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NotesEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
