/*
 * Pairs a Button with a PopupMenu anchored to it. The constructor inflates the menu resource into
 * the popup's menu and makes a click on the button show the popup. Callers reach items through
 * findItem and change the button's label with setTitle.
 */
package cn.fenvaro.notes.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

/** A button that shows a title and opens a popup menu. */
public class DropdownMenu {
    private Button mButton;
    private PopupMenu mPopupMenu;
    private Menu mMenu;

    public DropdownMenu(Context context, Button button, int menuId) {
        mButton = button;
        mPopupMenu = new PopupMenu(context, mButton);
        mMenu = mPopupMenu.getMenu();
        // The items exist from construction on, so findItem works before the popup is first shown.
        mPopupMenu.getMenuInflater().inflate(menuId, mMenu);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupMenu.show();
            }
        });
    }

    public MenuItem findItem(int id) {
        return mMenu.findItem(id);
    }

    public void setTitle(CharSequence title) {
        mButton.setText(title);
    }
}
