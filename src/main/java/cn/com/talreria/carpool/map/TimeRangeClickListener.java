/*
 * Applies a pick from the time-range list dialog. It stores the index on the activity, shows the
 * matching name in the panel, sets the global expiry minutes from the parallel values array and
 * closes the dialog.
 */
package cn.com.talreria.carpool.map;

import android.content.DialogInterface;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.ParseUtils;

final class TimeRangeClickListener implements DialogInterface.OnClickListener {
	final SesameMapActivity activity;

	TimeRangeClickListener(SesameMapActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		activity.timeRangeIndex = index;
		activity.mapViews.timeText.setText(activity.mapViews.timeRangeNames[activity.timeRangeIndex]);
		// 60 is the fallback value handed to parseIntOr along with the chosen value string.
		AppConfig.expireMinutes = ParseUtils
				.parseIntOr(activity.mapViews.timeRangeValues[activity.timeRangeIndex],
						60);
		dialog.dismiss();
	}
}
