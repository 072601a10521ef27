package cn.fenvaro.notes;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvaro.notes.ui.MainActivity;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsToolbarAndList() {
        MainActivity activity = App.startUnlocked();
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Notes", toolbar.getTitle());
        System.out.println(App.rows((ListView) activity.findViewById(R.id.main_listview)));
    }
}
