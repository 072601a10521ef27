/*
 * The screen for writing a new note or editing an existing one, backed by a WorkingNote. onCreate
 * chooses by the intent's action: ACTION_VIEW loads the row whose _id is in EXTRA_UID, and any
 * other action starts an empty note in the folder extra. The move and archive menu items hand over
 * to MainActivity's folder picker, which reaches back through the static getNotesEditActivity and
 * setWorkingNoteFolderId. The note is written only on back, and only when its text is not empty.
 */
package cn.fenvaro.notes.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.fenvaro.notes.model.WorkingNote;
import cn.fenvaro.notes.tool.AdUtil;

import fenvaro.tools.memo.notepad.color.note.R;

import java.util.Random;

public class NotesEditActivity extends BaseActivity {
    /**
     * The live instance for MainActivity's picker. onDestroy clears it only if it still points to
     * this one.
     */
    private static NotesEditActivity notesEditActivity;
    private WorkingNote mWorkingNote;
    private EditText mNoteEditor;

    public static NotesEditActivity getNotesEditActivity() {
        return notesEditActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
        notesEditActivity = this;
        addbar = (LinearLayout) findViewById(R.id.activity_note_edit_add_bar);
        if (!isHigherThan4_4) {
            addbar.setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_return_normal);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // WorkingNote.load throws IllegalArgumentException when no row has that _id.
            mWorkingNote = WorkingNote.load(this, intent.getLongExtra(Intent.EXTRA_UID, 0L));
        } else {
            // the extra that MainActivity.createNewNote puts
            long folderId = intent.getLongExtra("net.micode.notes.folder_id", 0L);
            // 0 when the random-colour preference is off. The preference counts as on when it was
            // never set.
            int bgColorId = 0;
            if (sharedPreferences.getBoolean(SettingActivity.PREFERENCE_SET_BG_COLOR_KEY, true)) {
                // nextInt(n) gives 0 to n-1, so with five colours the index is 0 to 4. It is
                // counted from the same array that getBgColor indexes.
                bgColorId = new Random().nextInt(getResources().getIntArray(R.array.note_bg_colors).length);
            }
            // INVALID_APPWIDGET_ID and -1 mean the note is not tied to a widget; -1 is also the
            // column's default.
            mWorkingNote = WorkingNote.createEmptyNote(this, folderId,
                    AppWidgetManager.INVALID_APPWIDGET_ID, -1, bgColorId);
        }
        mNoteEditor = (EditText) findViewById(R.id.note_edit_view);
        mNoteEditor.setText(mWorkingNote.getContent());
        mNoteEditor.setBackgroundColor(WorkingNote.getBgColor(this, mWorkingNote.getBgColorId()));
        AdUtil.showEditNoteAD(this);
    }

    /** Files the working note into the folder chosen in MainActivity's picker. */
    public void setWorkingNoteFolderId(long folderId) {
        // Only sets the field. The move is written by the next saveNote, on back.
        mWorkingNote.setFolderId(folderId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_note_move || id == R.id.menu_note_archive) {
            // the picker is shown over this screen
            MainActivity.getMainActivity().setContext(this);
            if (id == R.id.menu_note_move) {
                MainActivity.getMainActivity().startQueryDestinationFolders();
            } else {
                MainActivity.getMainActivity().startQueryFoldersWithToken(
                        MainActivity.FOLDER_LIST_QUERY_FOR_ARCHIVE_TOKEN);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Saving comes first so that setResult runs before the activity finishes; a result set
        // after finish does not reach the caller.
        saveNote();
        super.onBackPressed();
    }

    /** An empty note is not saved; a saved one makes MainActivity reload its list. */
    private void saveNote() {
        String text = mNoteEditor.getText().toString();
        // A note whose text was cleared is not written at all, so its row, and any folder chosen
        // for it, stay as they were.
        if (!TextUtils.isEmpty(text)) {
            mWorkingNote.setWorkingText(text);
            if (mWorkingNote.saveNote()) {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance created before this one's onDestroy keeps its reference.
        if (notesEditActivity == this) {
            notesEditActivity = null;
        }
        super.onDestroy();
    }
}
