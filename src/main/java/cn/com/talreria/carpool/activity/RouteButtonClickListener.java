/*
 * Holds the CarPoolActivity given at construction and calls its showRouteDialog; the clicked view
 * is never read.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

/**
 * Every click, whatever the view, goes to one action on CarPoolActivity.
 */
final class RouteButtonClickListener
    implements android.view.View.OnClickListener
{

    final CarPoolActivity activity;

    RouteButtonClickListener(CarPoolActivity carpoolactivity)
    {
        super();
        activity = carpoolactivity;
    }

    public final void onClick(View view)
    {
        activity.showRouteDialog();
    }
}
