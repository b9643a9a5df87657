package cn.com.talreria.carpool;

/**
 * MPTap is entered only when a second pointer makes two.
 */
public enum TouchState {
	// 无状态
	NONE,
	// 拖动状态
	DRAG,
	// 单指触碰
	TAP,
	// 多点触碰
	MPTap,
}
