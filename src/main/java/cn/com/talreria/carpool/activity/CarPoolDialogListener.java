package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class CarPoolDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CarPoolActivity activity;

    CarPoolDialogListener(CarPoolActivity carpoolactivity)
    {
        super();
        activity = carpoolactivity;
    }

    /**
     * Stores the chosen index in selectedRoute, then dismisses the dialog.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedRoute = i;
        if(activity.routeHelper != null)
            if(i == 0)
            {
                SelectionTarget selectiontarget = activity.routeHelper;
            } else
            {
                SelectionTarget selectiontarget = activity.routeHelper;
                activity.routeList.get(i);
            }
        dialoginterface.dismiss();
    }
}
