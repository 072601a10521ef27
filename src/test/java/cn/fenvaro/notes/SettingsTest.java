/*
 * Opens SettingActivity the way the drawer does and checks how its rows change the password and
 * background preferences, and how an edge drag closes it. The Starts shadow replaces the activity
 * task manager's service, so the intent MainActivity sends can be caught and replayed into
 * Robolectric.buildActivity. open must clear Starts.started before the click so that an earlier
 * intent is not reused. Preferences are read with a default of true, so a missing key counts as
 * on.
 */
package cn.fenvaro.notes;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityTaskManager;
import android.app.AlertDialog;
import android.app.IActivityTaskManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

import cn.fenvaro.notes.ui.MainActivity;
import cn.fenvaro.notes.ui.SettingActivity;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.Starts.class)
public class SettingsTest {
    private static final String PW = "pref_key_password";
    private SettingActivity s;

    /** Records the intent that the task manager is asked to start (startActivityIfNeeded goes there directly). */
    @Implements(ActivityTaskManager.class)
    public static class Starts {
        /**
         * Static because the shadow's method is static; open reads it right after the click.
         */
        static Intent started;

        @Implementation
        protected static IActivityTaskManager getService() {
            // The deep proxy supplies default answers to every call; the outer proxy only watches
            // for startActivity, takes its fourth argument as the Intent, and forwards every call
            // on.
            IActivityTaskManager service = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(Starts.class.getClassLoader(),
                    new Class<?>[] {IActivityTaskManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("startActivity")) started = (Intent) args[3];
                        return method.invoke(service, args);
                    });
        }
    }

    /** Opens settings from the drawer, with the password on. */
    @Before
    public void open() {
        MainActivity main = App.startUnlocked();
        // Turned on after the start, so the app opens unlocked but settings show the password as
        // on.
        main.sharedPreferences.edit().putBoolean(PW, true).commit();
        ((DrawerLayout) main.findViewById(R.id.main_drawerlayout)).openDrawer(GravityCompat.START, false);
        Starts.started = null;
        main.findViewById(R.id.acitvity_main_back_layout5).performClick();
        // A null started here means the click sent no start through the task manager.
        assertEquals(SettingActivity.class.getName(), Starts.started.getComponent().getClassName());
        s = Robolectric.buildActivity(SettingActivity.class, Starts.started).setup().get();
    }

    private View v(int id) {
        return s.findViewById(id);
    }

    private boolean on(String key) {
        return s.sharedPreferences.getBoolean(key, true);
    }

    private View d(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void passwordOffThenOn() {
        View row = v(R.id.activity_setting_password_switch_layout), reset = v(R.id.activity_setting_reset_password_layout);
        row.performClick();
        // One click turns the password off and disables the reset row.
        assertFalse(on(PW) || reset.isEnabled());
        row.performClick();
        // The second turns it back on and opens the dialogs that set a gesture and digits.
        assertTrue(on(PW) && reset.isEnabled());
        for (int i = 0; i < 4; i++) { // dot 0 twice, then 123456 twice
            // Looked up again each round, because each step may show a new dialog.
            View lock = d(R.id.password_view_lockview);
            if (i < 2) {
                float c = lock.getWidth() / 6f;
                // c is the centre of dot 0 on both axes; a down and an up there draw a one-dot
                // gesture.
                lock.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, c, c, 0));
                lock.dispatchTouchEvent(obtain(0, 0, ACTION_UP, c, c, 0));
            } else {
                ((GridPasswordView) d(R.id.number_password_view_lockview)).setPassword("123456");
                d(R.id.number_password_view_ok_tv).performClick();
            }
            App.idle();
        }
        // After the digits are confirmed the dialog is closed and isNumberSetting reads false.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || on("isNumberSetting"));
    }

    @Test
    public void resetThenJumpTurnsOff() {
        v(R.id.activity_setting_reset_password_layout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset the password?", shadowOf(ask).getTitle());
        // Confirming the reset opens the gesture dialog for a new pattern.
        ask.getButton(BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("Draw a new gesture", ((TextView) d(R.id.password_view_title)).getText());
        d(R.id.password_view_jump_img).performClick();
        // The jump image closes it and leaves the password off; the switch row then turns it on
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || on(PW));
        v(R.id.activity_setting_password_switch_layout).performClick();
        assertTrue(on(PW));
    }

    @Test
    public void backgroundAndReturn() {
        v(R.id.activity_setting_background_layout).performClick();
        // The background row turns that preference off.
        assertFalse(on(SettingActivity.PREFERENCE_SET_BG_COLOR_KEY));
        v(R.id.activity_setting_return_btn).performClick();
        assertTrue(s.isFinishing());
    }

    /** Drags on the password row; gives the screen's x. */
    private int drag(int from, int to) {
        // The x values give a down at from, a move 28 pixels further, a move to to and an up at
        // to; the minus sign only marks the up. For example, drag(2, 60) sends a down at 2, moves
        // to 30 and 60, and lifts at 60.
        for (int x : new int[] {from, from + 28, to, -to}) {
            int action = x == from ? ACTION_DOWN : x < 0 ? ACTION_UP : ACTION_MOVE;
            s.dispatchTouchEvent(obtain(0, 0, action, Math.abs(x), 100, 0));
        }
        // A second of clock lets any settling animation finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        v(R.id.activity_setting_addbar).getLocationInWindow(at);
        // Window x of activity_setting_addbar; 0 means the screen is back in place.
        return at[0];
    }

    @Test
    public void edgeDragClosesPastThreshold() {
        // A short drag from the edge snaps back and leaves the password on.
        assertEquals(0, drag(2, 60));
        assertTrue(on(PW));
        // A drag that starts away from the edge does not move the screen.
        assertEquals(0, drag(100, 300));
        assertFalse(s.isFinishing());
        // A longer drag from the edge closes settings.
        drag(2, 200);
        assertTrue(s.isFinishing());
    }
}
