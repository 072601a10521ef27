/*
 * Saves, checks and clears a gesture pattern, kept as a string of dot numbers under one key in the
 * default shared preferences. The top-left, centre and bottom-right dots, cells (0,0), (1,1) and
 * (2,2), are stored as "048". A check rebuilds that string from the entered cells and compares it,
 * so the order of the dots matters.
 */
package cn.fenvaro.notes.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import cn.fenvaro.notes.widget.LockPatternView;

/** Keeps the app's gesture pattern in the default preferences, as its dots' numbers (row * 3 + column). */
public class LockPatternUtils {
    private static final String KEY_LOCK_PATTERN = "lock_pattern";
    private final SharedPreferences mPreferences;

    public LockPatternUtils(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // commit writes at once, so a checkPattern right after sees the new pattern.
        mPreferences.edit().putString(KEY_LOCK_PATTERN, patternToString(pattern)).commit();
    }

    /** 1 when the pattern is the kept one, 0 when not, -1 when none is kept. */
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = mPreferences.getString(KEY_LOCK_PATTERN, null);
        if (saved == null) {
            return -1;
        }
        // Exact string match: "048" and "840" are different patterns.
        return saved.equals(patternToString(pattern)) ? 1 : 0;
    }

    public void clearLock() {
        mPreferences.edit().remove(KEY_LOCK_PATTERN).commit();
    }
}
