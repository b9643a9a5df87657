package cn.com.talreria.carpool.map;

import android.view.View;

import cn.com.talreria.carpool.R;

final class MapButtonClickListener implements View.OnClickListener {
	final SesameMapActivity activity;

	MapButtonClickListener(SesameMapActivity outterClass) {
		activity = outterClass;
	}

	/**
	 * Both the option and POI-search buttons toggle the toolbar and its arrow; other ids are
	 * ignored.
	 */
	@Override
	public final void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.mainbar_btnOption:
		case R.id.mainbar_btnPOISearch:
			activity.mapViews.toggleToolBar(activity.mainActivity.arrowButton);
			break;
		default:
			break;
		}
	}
}
