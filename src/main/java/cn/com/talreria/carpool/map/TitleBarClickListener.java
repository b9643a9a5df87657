/*
 * Listener for the map screen's title bar. A click on the arrow or title id toggles the toolbar
 * through mapViews, passing the main activity's arrowButton.
 */
package cn.com.talreria.carpool.map;

import android.view.View;

import cn.com.talreria.carpool.R;

final class TitleBarClickListener implements View.OnClickListener {
	final SesameMapActivity activity;

	TitleBarClickListener(SesameMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * The title-bar arrow and title toggle the toolbar and its arrow; other ids are
	 * ignored.
	 */
	@Override
	public final void onClick(View v) {
		// Ids are matched as fixed numbers, so they must equal the ids those views actually carry.
		switch (v.getId()) {
		case 10: // MainActivity.arrowButton
		case 14: // MainActivity.titleView
			activity.mapViews.toggleToolBar(activity.mainActivity.arrowButton);
			break;
		default:
			break;
		}
	}
}
