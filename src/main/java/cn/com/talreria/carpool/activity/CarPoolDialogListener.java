package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

import cn.com.talreria.carpool.bean.CarPoolTrip;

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
     * Stores the chosen index in selectedRoute; a saved route (index above 0) gives the trip its
     * points. Then dismisses the dialog.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.selectedRoute = which;
        if(which != 0)
            activity.carPool.setRoute(((CarPoolTrip)activity.routeList.get(which)).getRoute());
        dialog.dismiss();
    }
}
