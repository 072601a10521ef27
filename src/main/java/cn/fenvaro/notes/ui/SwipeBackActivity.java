/*
 * A base activity that wraps its content in a SwipeBackLayout and finishes itself when the layout
 * reports the content dragged fully off screen.
 */
package cn.fenvaro.notes.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.fenvaro.notes.swipeback.SwipeBackLayout;
import cn.fenvaro.notes.swipeback.SwipeListener;

/**
 * An activity the user closes by dragging its screen from the left edge. Its theme must be
 * translucent (SwipeBackTheme) so that the screen below shows while dragging.
 */
public class SwipeBackActivity extends BaseActivity implements SwipeListener {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after the subclass's onCreate has called setContentView, so the decor
        // view's first child is the content that attachToActivity moves.
        super.onPostCreate(savedInstanceState);
        // the content takes the window's background; the window itself becomes transparent
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        Drawable background = decor.getBackground();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content keeps the window's old background, so it stays opaque while the strip it
        // uncovers shows the activity below.
        content.setBackground(background);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setSwipeListener(this);
        swipeBackLayout.attachToActivity(this);
    }

    @Override
    public void onEdgeTouch() {
    }

    /**
     * Nothing is done per frame of the drag.
     */
    @Override
    public void onScroll(float heightFraction, int edgeFlag) {
    }

    @Override
    public void onScrollToClose() {
        finish();
        // No exit animation plays, because the content has already slid off screen.
        overridePendingTransition(0, 0);
    }
}
