/*
 * Lets the user drag an activity's whole content to the right from the left screen edge, and
 * reports the progress to a SwipeListener. attachToActivity must run once the content view exists,
 * and setSwipeListener before the first touch, because the drag callbacks call the listener
 * directly. ViewDragHelper tracks the touches that the intercept and touch methods feed it.
 * DragCallback limits the drag and records the offset, and after release settleRunnable moves the
 * view frame by frame. When the content comes to rest at its full width, onScrollToClose is
 * called.
 */
package cn.fenvaro.notes.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: a drag from the left edge moves the content to the right. Released
 * past SCROLL_THRESHOLD of the width it slides off screen, short of it it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The fraction of the width that decides the release. On a 1080-pixel screen, letting go at
     * 400 px (0.37) slides the content off, while letting go at 300 px (0.28) slides it back to 0.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private View content;
    /**
     * The last horizontal offset, kept so that onLayout can put the content back where the drag
     * left it.
     */
    private int contentLeft;
    /**
     * The offset as a fraction of the width, from 0 (at rest) to 1 (fully off screen).
     */
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /** Moves the decor view's child into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is the window's content root. It is only there after
        // setContentView, which is why SwipeBackActivity calls this from onPostCreate.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Becomes true once the helper captures an edge drag, which takes the rest of the gesture
        // away from the child views.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keep a dragged content where it is
        content.offsetLeftAndRight(contentLeft);
    }

    /** Moves the released content a step each frame until it settles (posted: needs no drawing). */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns true while the view still has distance to cover. Passing false makes the
            // change to idle, and so onViewDragStateChanged, happen inside this call.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Captures only when the pointer went down on the left edge being tracked. Drags that
            // start elsewhere go to the children.
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                swipeListener.onEdgeTouch();
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above 0 makes the helper check horizontal touch slop for this view, so a
            // horizontal drag can start even over clickable children.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and one width to the right. With a width
            // of 1080, -20 becomes 0 and 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // For example, a left of 540 on a width of 1080 gives 0.5.
            scrollPercent = (float) left / changedView.getWidth();
            swipeListener.onScroll(scrollPercent, ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only the position decides where the content settles; the release velocity is not
            // used.
            int left = scrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // settleCapturedViewAt only sets the target. The posted runnable drives each step.
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settleRunnable);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The fraction reaches 1 only when the content settled at its full width. A slide back
            // ends at 0 and calls nothing.
            if (state == ViewDragHelper.STATE_IDLE && scrollPercent >= 1) {
                swipeListener.onScrollToClose();
            }
        }
    }
}
