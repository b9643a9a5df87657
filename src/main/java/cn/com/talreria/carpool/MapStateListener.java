/*
 * Receives each map touch phase: tap, drag, drag end and the three multi-touch steps.
 */
package cn.com.talreria.carpool;

/**
 * 地图触摸状态, 由TouchHandler通知
 */
public interface MapStateListener {

	boolean onTap();

	boolean onDrag();

	boolean onDragEnd();

	boolean onMultiTouchDown();

	boolean onMultiTouchMove();

	boolean onMultiTouchUp();
}
