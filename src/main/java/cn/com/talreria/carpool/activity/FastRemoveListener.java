/*
 * Callback that takes a RoutePoint and removes it from both the activity's points and viaPoints
 * lists, so the two collections drop the point together.
 */
package cn.com.talreria.carpool.activity;

import cn.com.talreria.carpool.bean.RoutePoint;

final class FastRemoveListener
    implements cn.com.talreria.carpool.ObjectCallback
{

    final CarPoolFastActivity activity;

    FastRemoveListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    public final void handleObject(Object obj)
    {
        RoutePoint routepoint = (RoutePoint)obj;
        activity.points.remove(routepoint);
        activity.viaPoints.remove(routepoint);
    }
}
