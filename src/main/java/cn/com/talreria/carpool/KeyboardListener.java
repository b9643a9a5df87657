/*
 * Callbacks that KeyboardAwareLayout calls; onKeyboardShown receives the visible frame height
 * minus vertical padding.
 */
package cn.com.talreria.carpool;

/**
 * 跟踪键盘变化
 *
 */
public interface KeyboardListener {
  public void onKeyboardHidden();

  public void onKeyboardShown(int h);
}
