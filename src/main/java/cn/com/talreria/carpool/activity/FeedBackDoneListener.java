package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

/**
 * Closes the feedback screen once its success dialog is confirmed.
 */
final class FeedBackDoneListener implements DialogInterface.OnClickListener {

	final FeedBackActivity feedBackActivity;

	FeedBackDoneListener(FeedBackActivity feedbackactivity) {
		feedBackActivity = feedbackactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		feedBackActivity.finish();
	}
}
