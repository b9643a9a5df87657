/*
 * TextView that always reports itself as focused, so behaviour that needs focus, such as marquee
 * scrolling, keeps running even when another view holds focus.
 */
package cn.com.talreria.carpool.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	
	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}
	
	public AlwaysMarqueeTextView(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	public AlwaysMarqueeTextView(Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean isFocused() {
		return true;
	}
}
