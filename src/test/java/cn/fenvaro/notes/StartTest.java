/*
 * Robolectric tests that each start a fresh MainActivity through App.startUnlocked. They check
 * what the start screen shows, what the drawer's rate entry and the toolbar gift item do, and that
 * pressing back at the root finishes the activity.
 */
package cn.fenvaro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvaro.notes.ui.MainActivity;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsAppNameIntroductionAndBanner() {
        MainActivity activity = App.startUnlocked();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        App.row((ListView) activity.findViewById(R.id.main_listview), "Welcome");
        View banner = activity.findViewById(R.id.googlead);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void rateUsAndGiftReachThePromotion() {
        MainActivity activity = App.startUnlocked();
        ((DrawerLayout) activity.findViewById(R.id.main_drawerlayout)).openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.acitvity_main_back_layout6).performClick();
        // This takes the intent the click started. It is null if none was started, and then the
        // next line fails with a NullPointerException rather than an assertion.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The link must name this app's own package at its end.
        assertTrue(rate.getDataString().endsWith(activity.getPackageName()));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_gift).getIcon());
        // performIdentifierAction returns true only when the item is found and its action is
        // handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_gift, 0));
    }

    @Test
    public void backAtTheRootLeaves() {
        MainActivity activity = App.startUnlocked();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
