package cn.com.talreria.carpool.activity;

import android.view.View;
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
     * Checked makes the name field VISIBLE and fills it from the points only when it is empty,
     * so a typed name is kept. Unchecked sets GONE.
     */
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.routeNameEdit.setVisibility(View.VISIBLE);
            if(cn.com.talreria.carpool.StringUtils.isEmpty(activity.routeNameEdit.getText().toString()))
                activity.routeNameEdit.setText(cn.com.talreria.carpool.RideUtils.buildRouteRange(activity.points));
        } else
        {
            activity.routeNameEdit.setVisibility(View.GONE);
        }
    }
}
