/*
 * A list row that shows one NoteItemData. A note gets its snippet, its modified time and its
 * background colour; any other row gets its name, the folder label and a fixed grey. Rows are
 * recycled, so bind sets every view each time, including the checkbox's visibility.
 */
package cn.fenvaro.notes.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvaro.notes.model.WorkingNote;
import fenvaro.tools.memo.notepad.color.note.R;

/** A row of the note list: a note's text and date on its colour, or a folder's name. */
public class NotesListItem extends LinearLayout {
    private NoteItemData mItemData;
    private TextView mTitle;
    private TextView mTime;
    private CheckBox mCheckBox;

    public NotesListItem(Context context) {
        super(context);
        inflate(context, R.layout.note_item, this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTime = (TextView) findViewById(R.id.tv_time);
        mCheckBox = (CheckBox) findViewById(android.R.id.checkbox);
    }

    public void bind(Context context, NoteItemData data, boolean choiceMode, boolean checked) {
        mItemData = data;
        // only notes can be chosen
        if (choiceMode && data.getType() == 0) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(checked);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        mTitle.setText(data.getSnippet());
        if (data.getType() == 0) {
            // The date is formatted in local time; 14:05 on 3 March 2021 shows as "2021-03-03
            // 14:05".
            mTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", data.getModifiedDate()));
            setBackgroundColor(WorkingNote.getBgColor(context, data.getBgColorId()));
        } else {
            mTime.setText(R.string.folder);
            // The same grey for every row of a type other than 0.
            setBackgroundColor(Color.parseColor("#E0E0E0"));
        }
    }

    public NoteItemData getItemData() {
        return mItemData;
    }
}
