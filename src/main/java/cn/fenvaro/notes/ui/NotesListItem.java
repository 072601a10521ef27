package cn.fenvaro.notes.ui;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON
public class NotesListItem extends LinearLayout {
    private NoteItemData mItemData;
    public NotesListItem(Context context) { super(context); }
    public void bind(Context context, NoteItemData data, boolean choiceMode, boolean checked) { mItemData = data; }
    public NoteItemData getItemData() { return mItemData; }
}
