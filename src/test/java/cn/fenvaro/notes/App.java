/*
 * Drives the app in Robolectric as a launcher would and exposes the notes list to tests by its row
 * text. start resolves the launcher activity, marks the process as fresh and builds the activity.
 * idle then drains the loopers, so work posted to worker threads has reached the list. The row
 * helpers all call idle first and read NotesListItem views through item, which falls back to
 * inflating through the adapter when a row is off screen.
 */
package cn.fenvaro.notes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.fenvaro.notes.ui.MainActivity;
import cn.fenvaro.notes.ui.MyApplication;
import cn.fenvaro.notes.ui.NotesListItem;

/** Starts the app as its launcher does and runs its loopers; finds the list rows by their text. */
public final class App {

    /** Starts the launcher activity in a new process state (MyApplication.isFirst true again). */
    public static MainActivity start() {
        // The launcher activity is looked up through the package manager rather than named, so
        // whichever activity the manifest marks as launcher is started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        MyApplication.isFirst = true;
        // setup runs create, start and resume before the loopers are drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** Starts the app with the password check off, as after "skip". */
    public static MainActivity startUnlocked() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_key_password", false).commit();
        return start();
    }

    /** Runs every looper (the query handler's worker, then the main thread) until nothing is left. */
    public static void idle() {
        // Four rounds, because work finished on one looper can post more to another; each round
        // drains the workers before the main thread that receives their results.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static List<String> rows(ListView list) {
        idle();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are reported by snippet, the text the other helpers match on.
            texts.add(item(list, i).getItemData().getSnippet());
        }
        return texts;
    }

    /** The row whose text starts with the given one. */
    public static NotesListItem row(ListView list, String start) {
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NotesListItem item = item(list, i);
            if (item.getItemData().getSnippet().startsWith(start)) {
                return item;
            }
        }
        // The message lists the current rows to show what was there instead.
        throw new AssertionError("no row " + start + " in " + rows(list));
    }

    public static void click(ListView list, String start) {
        View row = row(list, start);
        // The row may be a freshly inflated view, so its position is found by note id rather than
        // from the view itself.
        list.performItemClick(row, positionOf(list, row), 0);
        idle();
    }

    /** Long-presses the row (on screen) as the list passes it on, then picks the context-menu item of that title. */
    public static void menu(ListView list, String start, String title) {
        row(list, start).performLongClick();
        idle();
        // The context menu shows as an alert dialog, so the latest one is taken; titles must match
        // exactly.
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static NotesListItem item(ListView list, int position) {
        // Children are indexed from the first visible position; for rows off screen the child is
        // null or another row's view, so the code falls through to the adapter.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        if (child instanceof NotesListItem) {
            return (NotesListItem) child;
        }
        return (NotesListItem) list.getAdapter().getView(position, null, list);
    }

    private static int positionOf(ListView list, View row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item(list, i).getItemData().getId() == ((NotesListItem) row).getItemData().getId()) {
                return i;
            }
        }
        // -1 when no row carries that id.
        return -1;
    }
}
