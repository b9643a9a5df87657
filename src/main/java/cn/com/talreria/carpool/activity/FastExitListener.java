/*
 * Dialog button listener that finishes the quick car pool activity on any button press, ignoring
 * which button was chosen.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class FastExitListener
    implements android.content.DialogInterface.OnClickListener
{

    final CarPoolFastActivity activity;

    FastExitListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
