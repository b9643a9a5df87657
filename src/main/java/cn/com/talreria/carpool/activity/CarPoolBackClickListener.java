/*
 * Holds the activity it was built with and calls its confirmExit on any click, without reading
 * which view was clicked.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

/**
 * Clicking asks the carpool screen to confirm before exiting.
 */
final class CarPoolBackClickListener implements View.OnClickListener {    

    final CarPoolActivity activity;
    
    CarPoolBackClickListener(CarPoolActivity carpoolactivity)
    {
        activity = carpoolactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.confirmExit();
    }
}
