/*
 * Turns MotionEvents into map gesture callbacks through a small state machine. A first finger
 * starts TAP, movement beyond 10 pixels switches to DRAG, and a second finger switches to MPTap.
 * An up reports the gesture that ended and resets to NONE. Positions and state are static, so all
 * instances share one gesture, and long-press posting and cancelling need a non-null Handler
 * passed to setHandler.
 */
package cn.com.talreria.carpool;

import android.os.Handler;
import android.view.MotionEvent;

import java.util.Date;

/**
 * 触摸事件处理
 *
 */
public final class TouchHandler {
    /**
     * Static, so every TouchHandler reads and writes the same press and drag points.
     */
    static float pressX;
    static float pressY;
    MapStateListener listener;
    private static float lastX;
    private static float lastY;
    long downTime = 0;
    private static TouchState touchState;
    Handler handler;
    private Runnable longPressTask;   

    public TouchHandler(MapStateListener mapStateListener) {
      listener = mapStateListener;
    }
    
    public final void setHandler(Handler handler) {
        this.handler = handler;
        
        // The task exists only while a handler is set; without a handler, the posting and
        // removeCallbacks calls are skipped.
        if (this.handler != null)
        	this.longPressTask = new LongPressTask(this);
        else
        	this.longPressTask = null;
    }
    
    public final boolean onTouchEvent(MotionEvent event) {
      boolean handled = false;

      if (this.listener != null) {      	
          // ACTION_MASK strips the pointer index bits, so a second finger's down arrives as
          // ACTION_POINTER_DOWN.
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
          // FIRST DOWN
          case MotionEvent.ACTION_DOWN:
            // A first touch starts a TAP; the long press fires after 1200 ms unless a drag, a
            // second finger or an up cancels it.
            downTime = (new Date()).getTime();
            
            lastX = event.getX();
            lastY = event.getY();
            pressX = event.getX();
            pressY = event.getY();

            touchState = TouchState.TAP;

            // 长按事件
            if (handler != null)
            	handler.postDelayed(this.longPressTask, 1200);
            break;
          // UP
          case MotionEvent.ACTION_POINTER_UP:
          // A secondary finger's up and the final up both land here. After a two-finger touch, the
          // first lifted finger reports onMultiTouchUp and sets NONE, so the last finger's up
          // reports nothing.
          case MotionEvent.ACTION_UP:
            if (handler != null)
            	handler.removeCallbacks(this.longPressTask);
            if (touchState != TouchState.NONE) {
            	if (touchState == TouchState.DRAG) {
            		handled = listener.onDragEnd();
            	} else if (touchState == TouchState.MPTap) {
            		handled = listener.onMultiTouchUp();
            	} else if (touchState == TouchState.TAP) {
            		handled = this.listener.onTap();
            	}

            	touchState = TouchState.NONE;                                   
            }
            break;
          // FIRST DOWN FOR MULTIPLE TOUCH
          case MotionEvent.ACTION_POINTER_DOWN:
          	touchState = TouchState.NONE;
          	if (handler != null)
          		handler.removeCallbacks(this.longPressTask);
          	
          	// Only exactly two fingers start MPTap. A third finger leaves the state at NONE, so
          	// later moves and ups report nothing.
          	if (event.getPointerCount() == 2) {
            	touchState = TouchState.MPTap;
            	handled = listener.onMultiTouchDown();
          	}
            break;
          // MOVE
          case MotionEvent.ACTION_MOVE:
          	if (touchState == TouchState.MPTap) {
                handled = this.listener.onMultiTouchMove();
          	} else {
          		if (touchState == TouchState.TAP || touchState == TouchState.DRAG) {
                      float dx = event.getX() - lastX;
                      float dy = event.getY() - lastY;

                      // Moves of 10 pixels or less per axis are ignored. lastX and lastY change
                      // only on a drag, so small steps add up: 100 to 105 to 111 gives dx 11 and
                      // starts a drag.
                      dx = Math.abs(dx) > 10 ? dx: 0;
                      dy = Math.abs(dy) > 10 ? dy: 0;

                      if (dx != 0 || dy != 0) {
                        touchState = TouchState.DRAG;
                        // 触发拖动事件
                        handled =
                            this.listener.onDrag();

                        // Resets the reference point, so the next drag step is measured from here.
                        lastX = event.getX();
                        lastY = event.getY();
                        
                        if (handler != null)
                        	handler.removeCallbacks(this.longPressTask);
                      }
                                  
                 }
            }
            break;
          }
        }
        // False when no listener is set or the action matches no branch; otherwise the value the
        // listener returned.
        return handled;
    }
}
