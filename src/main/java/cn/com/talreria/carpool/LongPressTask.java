/*
 * Runnable that TouchHandler posts for a long press; its run does nothing.
 */
package cn.com.talreria.carpool;

final class LongPressTask implements Runnable {
	private final TouchHandler owner;
	
	LongPressTask(TouchHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// 长按时不做处理
	}
}
