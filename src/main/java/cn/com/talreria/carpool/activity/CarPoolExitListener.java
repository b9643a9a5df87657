/*
 * Dialog button listener that closes the car pool activity: any button press, whatever its index,
 * simply finishes the owning activity.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class CarPoolExitListener
    implements android.content.DialogInterface.OnClickListener
{

    final CarPoolActivity activity;

    CarPoolExitListener(CarPoolActivity carpoolactivity)
    {
        super();
        activity = carpoolactivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
