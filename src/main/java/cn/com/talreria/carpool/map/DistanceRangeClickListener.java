/*
 * Applies a pick from the distance-range list dialog. It stores the index on the activity, shows
 * the matching name in the panel and sets the global search radius from the parallel values array,
 * then closes the dialog.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.ParseUtils;

final class DistanceRangeClickListener implements DialogInterface.OnClickListener {
	final SesameMapActivity activity;

	DistanceRangeClickListener(SesameMapActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		activity.distanceRangeIndex = index;
		activity.mapViews.distanceText.setText(activity.mapViews.distanceRangeNames[activity.distanceRangeIndex]);
		// 1000 is the fallback value handed to parseIntOr along with the chosen value string.
		AppConfig.searchRadius = ParseUtils
				.parseIntOr(activity.mapViews.distanceRangeValues[activity.distanceRangeIndex],
						1000);
		dialog.dismiss();
	}
}
