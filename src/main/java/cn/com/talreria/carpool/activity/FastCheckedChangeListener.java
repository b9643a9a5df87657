package cn.com.talreria.carpool.activity;

import android.widget.CompoundButton;

final class FastCheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final CarPoolFastActivity activity;

    FastCheckedChangeListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    /**
     * Checked makes the name field VISIBLE (0) and fills it from the points only when it is empty,
     * so a typed name is kept. Unchecked sets GONE (8).
     */
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            activity.routeNameEdit.setVisibility(0);
            if(cn.com.talreria.carpool.StringUtils.isEmpty(activity.routeNameEdit.getText().toString()))
                activity.routeNameEdit.setText(cn.com.talreria.carpool.RideUtils.buildRouteRange(activity.points));
        } else
        {
            activity.routeNameEdit.setVisibility(8);
        }
    }
}
