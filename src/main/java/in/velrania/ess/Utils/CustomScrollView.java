/*
 * ScrollView that never takes touch streams away from its children but still feeds down and cancel
 * events to its own scrolling.
 */
package in.velrania.ess.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Down and cancel go to the ScrollView's own touch handling so it tracks where gestures
        // start and end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are never intercepted, so children handle dragging.
                return false;

            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;

            default:
                break;
        }
        // Never intercept; child views keep receiving the touch events
        return false;


    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the event as handled, whatever the parent class returned.
        super.onTouchEvent(event);
        return true;
    }
}
