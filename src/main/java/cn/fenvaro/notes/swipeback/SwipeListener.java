/*
 * Callbacks that report a swipe gesture: edge touch, scroll progress, and scroll-to-close.
 */
package cn.fenvaro.notes.swipeback;

public interface SwipeListener {

    void onEdgeTouch();

    void onScrollToClose();

    void onScroll(float heightFraction, int edgeFlag);
}
