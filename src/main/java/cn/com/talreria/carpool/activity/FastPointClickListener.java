/*
 * Turns a chosen point index into a call to CarPoolFastActivity.openMapPicker, always passing 1 as
 * the first argument and the shifted index as the second.
 */
package cn.com.talreria.carpool.activity;

final class FastPointClickListener
    implements cn.com.talreria.carpool.ObjectCallback
{

    final CarPoolFastActivity activity;

    FastPointClickListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    /**
     * obj must be a non-null Integer. It is passed on plus one, e.g. 2 becomes 3.
     */
    public final void handleObject(Object obj)
    {
        activity.openMapPicker(1, ((Integer)obj).intValue() + 1);
    }
}
