/*
 * Ties the route name row on the car pool info screen to a checkbox, so the row is present only
 * while the box is checked. Nothing else on the screen is touched by the toggle.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;
import android.widget.CompoundButton;

final class InfoCheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final CarPoolInfoActivity activity;

    InfoCheckedChangeListener(CarPoolInfoActivity carpoolinfoactivity)
    {
        super();
        activity = carpoolinfoactivity;
    }

    /**
     * Checked shows routeNameRow. Unchecked uses GONE, so the row also gives up its space.
     */
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.routeNameRow.setVisibility(View.VISIBLE);
            return;
        } else
        {
            activity.routeNameRow.setVisibility(View.GONE);
            return;
        }
    }
}
