/*
 * Exercises the note editor through the main list by wiring the activity handoff by hand. open
 * captures the intent MainActivity started for a result, stops MainActivity and builds
 * NotesEditActivity from that intent. back returns the editor's result code to MainActivity and
 * resumes it. Tests then read the list rows or query the provider to see what the editor saved,
 * filed or coloured.
 */
package cn.fenvaro.notes;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.model.WorkingNote;
import cn.fenvaro.notes.ui.*;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    MainActivity main;
    ListView list;
    Intent request;
    Instrumentation ui = getInstrumentation();

    @Before
    public void start() {
        main = App.startUnlocked();
        list = main.findViewById(R.id.main_listview);
    }

    /** Opens a new note (row null) or the row's note. */
    NotesEditActivity open(String row) {
        if (row == null) main.findViewById(R.id.main_bottom_new_note_btn).performClick();
        else App.click(list, row);
        // The intent is kept in request because back must answer that same request.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Main is paused and stopped as it would be when the editor covers it.
        ui.callActivityOnPause(main);
        ui.callActivityOnStop(main);
        return Robolectric.buildActivity(NotesEditActivity.class, request).setup().get();
    }

    EditText text(NotesEditActivity e) { return e.findViewById(R.id.note_edit_view); }

    void back(NotesEditActivity e) {
        // When the editor is already finishing, back is not pressed again.
        if (!e.isFinishing()) e.onBackPressed();
        // The result code the editor set is delivered to main as if the editor had returned,
        // before main restarts and resumes.
        shadowOf(main).receiveResult(request, shadowOf(e).getResultCode(), null);
        ui.callActivityOnRestart(main);
        ui.callActivityOnStart(main);
        ui.callActivityOnResume(main);
        App.idle();
    }

    @Test
    public void newNoteIsSavedUnlessEmpty() {
        // A note opened and left empty; the check below finds the typed note directly ahead of the
        // introduction.
        back(open(null));
        NotesEditActivity e = open(null);
        text(e).setText("Buy milk");
        ViewGroup bar = e.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which reaches its back arrow.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick(); // back arrow
        }
        back(e);
        assertTrue(App.rows(list).toString().startsWith("[Buy milk, Welcome"));
    }

    @Test
    public void openedNoteIsEdited() {
        NotesEditActivity e = open("Welcome");
        App.idle();
        assertTrue(e.findViewById(R.id.googlead).isShown()); // the banner
        assertTrue(text(e).getText().toString().startsWith("Welcome to Notes."));
        text(e).setText("Edited");
        back(e);
        // Only the edited note remains as a row; the archive folder is not listed.
        assertEquals("[Edited]", App.rows(list).toString());
    }

    /** Opens as open does, files the note through the menu item (and picker), writes text. */
    void note(String row, String text, int item, String folder) {
        NotesEditActivity e = open(row);
        // The menu item is clicked before any text is written; a folder name then picks the
        // matching row of the picker dialog the item opens.
        shadowOf(e).clickMenuItem(item);
        App.idle();
        if (folder != null) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            FoldersListAdapter a = (FoldersListAdapter) d.getListView().getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (a.getFolderName(main, i).equals(folder)) shadowOf(d).clickOnItem(i);
            }
        }
        text(e).setText(text);
        back(e);
    }

    long get(String snippet, String column) {
        Cursor c = main.getContentResolver().query(Notes.CONTENT_NOTE_URI, new String[] { column },
                "snippet=?", new String[] { snippet }, null);
        c.moveToFirst();
        long v = c.getLong(0);
        c.close();
        return v;
    }

    @Test
    public void moveAndArchiveFromEditor() {
        main.createFolder("Work");
        // C is first saved with no filing, then reopened near the end and moved, so moving an
        // existing note is covered as well as a new one.
        note(null, "C", 0, null);
        note(null, "A", R.id.menu_note_move, "Work");
        note(null, "B", R.id.menu_note_archive, null);
        assertEquals("Note archived", ShadowToast.getTextOfLatestToast());
        note("Welcome", "Intro", R.id.menu_note_archive, null);
        note("C", "C2", R.id.menu_note_move, "Work");
        // Expected parents: A and C2 in Work, B and the introduction in the archive folder, whose
        // id MainActivity keeps.
        long work = get("Work", "_id"), archive = MainActivity.archiveFolderItemDataId;
        assertArrayEquals(new long[] { work, archive, archive, work },
                new long[] { get("A", "parent_id"), get("B", "parent_id"), get("Intro", "parent_id"), get("C2", "parent_id") });
        // Moved and archived notes leave the top list, so only the folder row remains.
        assertEquals("[Work]", App.rows(list).toString());
    }

    HashSet<Integer> colours() {
        HashSet<Integer> colours = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            NotesEditActivity e = open(null);
            back(e);
            // The background is read after back, from the editor's view that is still held.
            colours.add(((ColorDrawable) text(e).getBackground()).getColor());
        }
        return colours;
    }

    @Test
    public void newNotesFollowRandomColourSetting() {
        // Ten new notes with random colours are expected to give more than one colour.
        assertTrue(colours().size() > 1);
        main.findViewById(R.id.acitvity_main_back_layout5).performClick();
        // Settings are built from the intent the main screen started, and its background row turns
        // the random colours off.
        Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.activity_setting_background_layout).performClick();
        // With it off, every new note takes the colour WorkingNote gives for index 0.
        assertEquals(Collections.singleton(WorkingNote.getBgColor(main, 0)), colours());
    }
}
