package cn.com.talreria.carpool.activity;

import android.view.View;

/**
 * Clicking asks the carpool screen to confirm before exiting.
 */
final class CarPoolClickListener implements View.OnClickListener {    

    final CarPoolActivity activity;
    
    CarPoolClickListener(CarPoolActivity carpoolactivity)
    {
        activity = carpoolactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.confirmExit();
    }
}
