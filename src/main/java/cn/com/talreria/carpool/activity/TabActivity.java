/*
 * Hosts several activities as tabs inside one ActivityGroup, with the layout built in code: a
 * header frame of two stacked layers, a content frame whose overlay sits above the page area, and
 * a tab bar at the bottom. onCreate reads title, pageNum, btnImgs, pageNames and classNames from
 * the intent, adds one button per page, hands them all to a single TabClickListener, and then
 * clicks the first. showTabPage embeds a page by starting it through the LocalActivityManager and
 * adding its window's decor view to contentLayout. Key presses are passed to the embedded current
 * activity. initTabViews, initHeaderViews, canSwitchTo and onPageChanged are empty or return false
 * here.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.R;

public class TabActivity extends ActivityGroup {
	
	private LinearLayout tabBar;
	
	/**
	 * One button per page, created only when the intent extras pass validation; otherwise it stays
	 * null.
	 */
	private Button[] tabButtons;

	LinearLayout contentLayout;
	
	private String[] classNames;
	
	LinearLayout overlayLayout;


	LinearLayout headerTop;
	
	LinearLayout headerBottom;
	
	boolean noTitleBar = false;
		
	/**
	 * The index that selectTab compares against; it starts at 0 and is not changed in this class.
	 */
	int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String errorHint = "";
		// A -100 session state ends the activity before any layout is built.
		if(AppConfig.sessionState == -100) {
			finish();
			return ;
		}
		
		// requestWindowFeature has to come before the setContentView call below, so this check
		// runs first.
		if(noTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
				
		LinearLayout mainContainer = new LinearLayout(this);
		mainContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout headerRoot = new FrameLayout(this);
		headerRoot.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		headerTop = new LinearLayout(this);
		headerTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		headerTop.setOrientation(LinearLayout.VERTICAL);		
		
		headerBottom = new LinearLayout(this);
		headerBottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		headerBottom.setOrientation(LinearLayout.VERTICAL);	
		
		initHeaderViews();
		
		// FrameLayout draws later children on top, so headerTop lies over headerBottom;
		// overlayLayout lies over contentLayout in the same way.
		headerRoot.addView(headerBottom);
		headerRoot.addView(headerTop);			

		FrameLayout contentContainer = new FrameLayout(this);
		// Weight 1 lets the content area take the height left between the header and the tab bar.
		contentContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		        

		contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		overlayLayout = new LinearLayout(this);
		overlayLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		overlayLayout.setGravity(Gravity.TOP);
		overlayLayout.setOrientation(LinearLayout.VERTICAL);
					
		contentContainer.addView(contentLayout);
		contentContainer.addView(overlayLayout);
		
		
		tabBar = new LinearLayout(this);
		// The height scales with AppConfig.scaleHeight; e.g. 0.5 gives 50 px.
		tabBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (100 * AppConfig.scaleHeight)));
		tabBar.setBackgroundResource(R.drawable.bg_tab_bar);
		tabBar.setGravity(Gravity.CENTER);

		mainContainer.addView(headerRoot);
		mainContainer.addView(contentContainer);
		mainContainer.addView(tabBar);
		this.setContentView(mainContainer);		
				
		initTabViews();
		
		Intent intent = getIntent();
		if (intent != null) {
			setTitle(intent.getStringExtra("title"));

			int pageNum = intent.getIntExtra("pageNum", 0);
			int[] btnImgs = intent.getIntArrayExtra("btnImgs");
			String[] pageNames = intent.getStringArrayExtra("pageNames");
			classNames = intent.getStringArrayExtra("classNames");
			// The extras are valid only when pageNum is positive and classNames has exactly
			// pageNum entries. pageNames, when given, must have at least pageNum entries.
			if (pageNum > 0 && classNames != null && classNames.length == pageNum) {
				if(pageNames == null) {
					// Default labels; e.g. pageNum 3 gives "Tab页1", "Tab页2" and "Tab页3".
					pageNames = new String[pageNum];
					for(int index=1; index<=pageNum; index++) {
						pageNames[index-1] = "Tab页" + index;
					}
				}
				tabButtons = new Button[pageNum];
				for (int index = 0; index < pageNum; index++) {
					tabButtons[index] = new Button(this);
					// Image ids come two per page, so 3 tabs need 6. Any other count, or none,
					// falls back to black text labels; when the count fits, no text is set here.
					if (btnImgs == null || btnImgs.length != pageNum * 2) {
						tabButtons[index].setText(pageNames[index]);
						tabButtons[index].setTextColor(Color.BLACK);
					}
					tabButtons[index].setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f));
					tabBar.addView(tabButtons[index]);
				}
				bindTabs(tabButtons, classNames, btnImgs);
				
				errorHint = "";
			} else {
				errorHint = "传递至本窗口的数据不符合规则!";
			}
		} else {
			errorHint = "传递至本窗口的数据为空!";
		}
				
		// Any error shows a red message centred in contentLayout in place of the tabs.
		if (!"".equals(errorHint)) {
			TextView error = new TextView(this);
			error.setText("加载失败：" + errorHint);
			error.setTextColor(Color.RED);
			error.setTextSize(16);
			error.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			error.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.addView(error);
		}
	}

	void initTabViews() {}

	void initHeaderViews() {}

	boolean canSwitchTo(int index) {
		return false;
	}

	void onPageChanged(int index) {}
	
	
	/**
	 * One listener serves all buttons and receives the buttons, image ids and class names.
	 * Clicking the first button opens the first page at start, which needs at least one button;
	 * validation in onCreate ensures that.
	 */
	private void bindTabs(Button[] buttons, String[] classNames, int[] btnImgs) {
		
		TabClickListener listener = new TabClickListener(this, buttons, btnImgs, classNames);
		
		for(int index=0; index<buttons.length; index++) {			
			buttons[index].setOnClickListener(listener);
		}
		buttons[0].performClick();
	}
	
	/**
	 * Out-of-range indexes and the current index are ignored; otherwise the tab's button is
	 * clicked, so selection runs through the same listener as a touch. This needs tabButtons, so
	 * it must not run after validation has failed.
	 */
	protected final void selectTab(int tabIndex) {
		if (tabIndex >= 0 && tabIndex < tabButtons.length) {
			if (currentIndex != tabIndex) {
				tabButtons[tabIndex].performClick();
			}
		}
	}
	
	protected final void showTabPage(String className) {
		try {
			
			classNames[0] = className;
			// Removing the old views first keeps at most one page in contentLayout; on
			// ClassNotFoundException the area is left empty.
			contentLayout.removeAllViews();

			// The name is appended to the package prefix with no separator, so it must start with
			// a dot, e.g. ".activity.NewsListActivity". The same name also serves as the
			// LocalActivityManager id.
			Intent it = new Intent(this, getClassLoader().loadClass("cn.com.talreria.carpool" + className));
			it.putExtra("toBeATabPage", true);
			Window w = getLocalActivityManager().startActivity(className, it);
			contentLayout.addView(w.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The group never handles keys itself: the current embedded activity decides, and when
		// there is none, false is returned.
		Activity current = getLocalActivityManager().getCurrentActivity();
		return current != null && current.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
