/*
 * Drives the lock dialogs that App.start brings up: gestures are drawn as touch events on the lock
 * pattern view, digits are typed into the grid field, and toasts and titles show each outcome.
 * lock runs the whole first-start setup and starts again, so the later-start tests begin at the
 * unlock dialog.
 */
package cn.fenvaro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenvaro.notes.ui.MainActivity;
import fenvaro.tools.memo.notepad.color.note.R;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int id) {
        View v = dialog().findViewById(id);
        // A click on a hidden or disabled view would pass unnoticed, so both are asserted first.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        App.idle();
    }

    /** Draws through the dots numbered row * 3 + column, finger down on the first, up on the last. */
    private static void draw(int... cells) {
        View v = dialog().findViewById(R.id.password_view_lockview);
        // s is a sixth of the width, so dot c's centre lies at s times (twice its column plus one)
        // across and s times (twice its row plus one) down; both axes use the width.
        float s = v.getWidth() / 6f;
        // One step more than there are dots; the extra step repeats the last dot as the finger
        // lifts. For example, draw(0, 2, 8) sends a down at (s, s), moves to (5s, s) and (5s, 5s),
        // and an up at (5s, 5s).
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, s * (c % 3 * 2 + 1), s * (c / 3 * 2 + 1), 0));
        }
        App.idle();
    }

    /** Types into the six-digit field, then clicks OK. */
    private static void enter(String digits) {
        GridPasswordView grid = dialog().findViewById(R.id.number_password_view_lockview);
        ((EditText) grid.getChildAt(0)).setText(digits);
        click(R.id.number_password_view_ok_tv);
    }

    private static void toast(MainActivity a, int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static String title(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Sets gesture 0-2-8 (passing over 1 and 5) and 123456 at a first start; gives a later start. */
    private static MainActivity lock() {
        App.start();
        // Moving from 0 to 2 and from 2 to 8 also takes 1 and 5, so the confirming draw through 0,
        // 1, 2, 5, 8 matches.
        draw(0, 2, 8);
        draw(0, 1, 2, 5, 8);
        // The first entry sets 123456, as in the first-start test, and the second confirms it.
        enter("12a3456789");
        enter("123456");
        // The second start counts as a fresh process with the password set, so it shows the unlock
        // dialog.
        return App.start();
    }

    @Test
    public void firstStartSetsGestureThenDigits() {
        MainActivity a = App.start();
        assertEquals(a.getString(R.string.set_gesture_password_tips), title(R.id.password_view_title));
        draw(0, 2, 8);
        assertEquals(a.getString(R.string.confirm_gesture_password_tips), title(R.id.password_view_title));
        // A different pattern keeps the confirmation step and shows the mismatch toast.
        draw(0, 4);
        toast(a, R.string.gesture_password_not_same);
        draw(0, 1, 2, 5, 8);
        toast(a, R.string.setting_gesture_password_successful);
        assertEquals(a.getString(R.string.set_number_password_tips), title(R.id.number_password_view_title));
        // OK with the field still empty is refused.
        click(R.id.number_password_view_ok_tv);
        toast(a, R.string.number_password_is_six_digit_number);
        enter("12a3456789"); // kept: 123456
        assertEquals(a.getString(R.string.confirm_number_password_tips), title(R.id.number_password_view_title));
        enter("654321");
        toast(a, R.string.number_password_not_same);
        enter("123456");
        toast(a, R.string.setting_number_password_successful);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void laterStartUnlocksWithGesture() {
        MainActivity a = lock();
        assertEquals(a.getString(R.string.unlock_gesture_password_tips), title(R.id.password_view_title));
        // A wrong gesture leaves the dialog open.
        draw(0, 1, 2);
        toast(a, R.string.gesture_password_wrong);
        assertTrue(dialog().isShowing());
        // 0, 2, 8 unlocks because it records the same dots as the saved pattern.
        draw(0, 2, 8);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void forgotAsksForDigits() {
        MainActivity a = lock();
        click(R.id.password_view_forgot_tv);
        assertEquals(a.getString(R.string.check_number_password_tips), title(R.id.number_password_view_title));
        enter("111111");
        toast(a, R.string.number_password_wrong);
        enter("123456");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void forgotBeforeDigitsAreSetKeepsTheGesture() {
        App.start();
        // Only the gesture is set here, so no digits exist when forgot is pressed.
        draw(0, 2, 8);
        draw(0, 1, 2, 5, 8);
        App.start();
        click(R.id.password_view_forgot_tv);
        assertTrue(dialog().isShowing() && dialog().findViewById(R.id.password_view_lockview) != null);
    }

    @Test
    public void skipLeavesLaterStartsUnlocked() {
        App.start();
        click(R.id.password_view_skip_tv);
        assertFalse(dialog().isShowing());
        // Resetting the recorded dialogs makes a null latest dialog mean that none was shown at
        // the next start.
        ShadowDialog.reset();
        App.start();
        assertNull(dialog());
    }

    @Test
    public void jumpImageLeavesTheApp() {
        MainActivity a = App.start();
        click(R.id.password_view_jump_img);
        assertTrue(a.isFinishing());
    }
}
