// Stand-in for chauthai's SwipeRevealLayout (not served): a FrameLayout whose first child is the
// secondary (back) layout, kept at the right edge, and whose second child is the main (front)
// layout. Swiping the main layout left reveals the secondary one; swiping right closes it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library, which reads a drag edge and mode from its attributes, this stub always keeps
 * the secondary layout at the right edge and reveals it only by swiping the main layout left.
 */
public class SwipeRevealLayout extends FrameLayout {
    interface StateListener {
        void onStateChanged(boolean opened);
    }

    StateListener stateListener;
    private boolean opened;
    private boolean lockDrag;
    private boolean dragging;
    private float downX, downY, downTranslation;
    private final int touchSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View secondary() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = secondary();
        secondary.offsetLeftAndRight(getWidth() - getPaddingRight() - secondary.getRight());
        main().setTranslationX(opened ? -secondary.getWidth() : 0);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        float x = open ? -secondary().getWidth() : 0;
        main().animate().cancel();
        if (animation) {
            main().animate().translationX(x);
        } else {
            main().setTranslationX(x);
        }
        if (opened != open) {
            opened = open;
            if (stateListener != null) {
                stateListener.onStateChanged(open);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = main().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    float x = downTranslation + ev.getX() - downX;
                    main().setTranslationX(Math.max(-secondary().getWidth(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The library also opens or closes on a fling by its velocity; this stub
                    // decides only by whether the main layout passed half the secondary's width.
                    moveTo(main().getTranslationX() < -secondary().getWidth() / 2f, true);
                }
                return true;
        }
        return true;
    }
}
