package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

import cn.com.talreria.carpool.bean.CarPoolTrip;

import java.util.ArrayList;

final class FastModelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CarPoolFastActivity activity;

    FastModelDialogListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    /**
     * Index 0 starts a new empty trip, typed by hasCar. Other indices load routes.get(which), with
     * points taken from a shallow clone; when getRoute() is null, the previous points remain.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.routeIndex = which;
        if(which == 0)
        {
            activity.points = new ArrayList();
            activity.route = new CarPoolTrip();
            activity.route.setPoolType(activity.hasCar ? "master" : "passenger");
        } else
        {
            activity.route = activity.routes.get(which);
            if(activity.route.getRoute() != null)
                activity.points = (ArrayList)activity.route.getRoute().getPoints().clone();
        }
        activity.refreshViews(false);
        dialog.dismiss();
    }
}
