/*
 * Detects the soft keyboard while measuring. It compares the window's visible frame and the
 * display height with the height offered to this layout, then reports shown or hidden to the
 * registered KeyboardListener. The Context must be an Activity, because onMeasure casts it.
 */
package cn.com.talreria.carpool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

public class KeyboardAwareLayout extends RelativeLayout {
  private static final String TAG = KeyboardAwareLayout.class.getName();
  private Rect visibleRect;
  private boolean keyboardVisible = false;
  private KeyboardListener listener = null;

  public KeyboardAwareLayout(Context context) {
    super(context);

    if (visibleRect == null) visibleRect = new Rect();
  }

  public final void setKeyboardListener(KeyboardListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
    Activity activity = (Activity) getContext();
    
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

    final int top = visibleRect.top;
    final int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    // Example: display 1920, visible top 75 and proposed height 1000 give 845, which is above 100,
    // so the keyboard counts as shown. A proposed height of 1845 gives 0, so it counts as hidden.
    final int keyboardHeight = displayHeight - top - proposedHeight;

    // Runs on every measure pass, so the listener can receive repeated shown or hidden calls. A
    // proposed height of zero reports nothing.
    if (listener != null) {
      if (proposedHeight != 0) {
    	  if (keyboardHeight > 100)
    		  listener.onKeyboardShown(Math.abs(visibleRect.height()) - this.getPaddingBottom() - this.getPaddingTop());
    	  else
    		  listener.onKeyboardHidden();
      }
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
