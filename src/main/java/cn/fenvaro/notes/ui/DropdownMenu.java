package cn.fenvaro.notes.ui;

import android.view.MenuItem;

// SKELETON
public class DropdownMenu {
    public void setTitle(CharSequence title) { }
    public MenuItem findItem(int id) { return null; }
}
