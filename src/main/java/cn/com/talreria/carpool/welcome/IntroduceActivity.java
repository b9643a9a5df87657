/*
 * Full-screen intro pager that shows the images in imageIds inside an ImageSwitcher and moves
 * between them on horizontal flings. The activity is both the switcher's view factory, through
 * makeView, and the gesture listener. onTouchEvent passes every touch to the GestureDetector,
 * which calls onFling. currentIndex marks the image being shown and the matching child of
 * indicatorLayout, whose background toggles between switcher_visible and switcher_invisible.
 * indicatorLayout needs at least one child per image, because onFling dereferences getChildAt at
 * the old and the new index.
 */
package cn.com.talreria.carpool.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import cn.com.talreria.carpool.R;

public class IntroduceActivity extends Activity implements
		GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory {

	// 当前图片下表索引
	private int currentIndex;

	// 服务手势
	private GestureDetector gestureDetector;

	private ImageSwitcher imageSwitcher;
	private LinearLayout indicatorLayout;

	/**
	 * The array order is the paging order, and its length bounds currentIndex to the range 0 to
	 * length - 1.
	 */
	private int[] imageIds = new int[] { R.drawable.intro1, R.drawable.intro2 };

	private Animation slideInRight;
	private Animation slideInLeft;
	private Animation slideOutLeft;
	private Animation slideOutRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.introduce);

		gestureDetector = new GestureDetector(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.introduce_llytSwitcher);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.introduce_imageSwitcher);

		// setFactory must come before the first setImageResource, because the switcher builds its
		// ImageViews through makeView.
		imageSwitcher.setFactory(this);

		// Each animation is a 90 degree rotation over 500 ms around a bottom corner. A pivot of
		// (1, 1) is the bottom-right corner and (0, 1) is the bottom-left. An incoming page swings
		// up from one side while the outgoing page swings down to the other side.
		slideInRight = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 1);
		slideInRight.setDuration(500);
		slideInLeft = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		slideInLeft.setDuration(500);
		slideOutLeft = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		slideOutLeft.setDuration(500);
		slideOutRight = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 1);
		slideOutRight.setDuration(500);
		
		// The first image is set before any in or out animation is assigned, so it appears without
		// animating.
		imageSwitcher.setImageResource(imageIds[0]);
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		// The black background fills the space that FIT_CENTER leaves around images whose aspect
		// ratio differs from the screen's.
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 抛掷事件 e1：第1个ACTION_DOWN MotionEvent e2：最后一个ACTION_MOVE MotionEvent velocityX：X轴上的移动速度，像素/秒
	 * velocityY：Y轴上的移动速度，像素/秒
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal distance of at least 50 px decides a page turn; both velocities are
		// ignored.
		final int FLING_MIN_DISTANCE = 50;

		// The value is positive when the finger moves left. For example, 300 to 200 gives 100,
		// which moves to the next image, while 200 to 230 gives -30, which does nothing.
		float interval = e1.getX() - e2.getX();
		// 如果到了第1张图片而且手势向右滑动时
		if (currentIndex == 0 && interval <= -FLING_MIN_DISTANCE) {
			return false;
		}
		// 如果到了最后1张图片而且手势向左滑动时
		else if (currentIndex == (imageIds.length - 1)
				&& interval >= FLING_MIN_DISTANCE) {
			return false;
		}
		// 手势向左移动时
		else if (interval >= FLING_MIN_DISTANCE) {
			// Forward paging: the new image rotates in around the right corner and the old one out
			// around the left. The indicator is updated before currentIndex moves, so both the old
			// and the new index are used.
			imageSwitcher.setInAnimation(slideInRight);
			imageSwitcher.setOutAnimation(slideOutLeft);
			imageSwitcher.setImageResource(imageIds[(currentIndex + 1)]);

			indicatorLayout.getChildAt(currentIndex).setBackgroundResource(
					R.drawable.switcher_invisible);
			indicatorLayout.getChildAt(currentIndex + 1).setBackgroundResource(
					R.drawable.switcher_visible);

			currentIndex++;
		}
		// 手势向右移动时
		else if (interval <= -FLING_MIN_DISTANCE) {
			// Backward paging mirrors the forward case, using the left-entry and right-exit
			// animations.
			imageSwitcher.setInAnimation(slideInLeft);
			imageSwitcher.setOutAnimation(slideOutRight);
			imageSwitcher.setImageResource(imageIds[(currentIndex - 1)]);

			indicatorLayout.getChildAt(currentIndex).setBackgroundResource(
					R.drawable.switcher_invisible);
			indicatorLayout.getChildAt(currentIndex - 1).setBackgroundResource(
					R.drawable.switcher_visible);

			currentIndex--;
		}

		// Always false, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 重写该方法，并处理好手势触摸事件 参数MotionEvent包含了所有手势事件触发的必要信息
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is the only route by which touches reach the detector and, through it, onFling.
		return gestureDetector.onTouchEvent(event);
	}
}
