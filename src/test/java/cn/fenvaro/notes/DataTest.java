/*
 * Checks that the introduction note and the archive folder are inserted only once, however often
 * the app starts.
 */
package cn.fenvaro.notes;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Counts the notes matching a one-argument selection and closes the cursor.
     */
    private static int count(ContentResolver resolver, String selection, String arg) {
        Cursor c = resolver.query(Notes.CONTENT_NOTE_URI, null, selection, new String[] { arg }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void introductionAndArchiveAreAddedOnce() {
        // The first start adds them; the assertions show the second start adds no more.
        App.startUnlocked();
        ContentResolver resolver = App.startUnlocked().getContentResolver();
        assertEquals(1, count(resolver, "snippet LIKE ?", "Welcome%"));
        assertEquals(1, count(resolver, "snippet=?", MainActivity.ARCHIVE_FOLDER_NAME));
    }
}
