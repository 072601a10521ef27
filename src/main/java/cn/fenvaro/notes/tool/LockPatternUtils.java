package cn.fenvaro.notes.tool;

import android.content.Context;

import java.util.List;

import cn.fenvaro.notes.widget.LockPatternView;

// SKELETON
public class LockPatternUtils {
    public LockPatternUtils(Context context) { }
    public void saveLockPattern(List<LockPatternView.Cell> pattern) { }
    public int checkPattern(List<LockPatternView.Cell> pattern) { return -1; }
    public void clearLock() { }
}
