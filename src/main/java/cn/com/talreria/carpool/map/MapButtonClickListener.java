package cn.com.talreria.carpool.map;

import android.view.View;

import cn.com.talreria.carpool.R;

final class MapButtonClickListener implements View.OnClickListener {
	final SesameMapActivity activity;

	MapButtonClickListener(SesameMapActivity outterClass) {
		activity = outterClass;
	}

	/**
	 * The title-bar arrow and title toggle the toolbar and its arrow; other ids are
	 * ignored.
	 */
	@Override
	public final void onClick(View arg0) {
		switch (arg0.getId()) {
		case 10: // MainActivity.arrowButton
		case 14: // MainActivity.titleView
			activity.mapViews.toggleToolBar(activity.mainActivity.arrowButton);
			break;
		default:
			break;
		}
	}
}
