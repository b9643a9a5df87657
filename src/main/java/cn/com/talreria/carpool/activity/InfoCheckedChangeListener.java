package cn.com.talreria.carpool.activity;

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
     * Checked shows routeNameRow. Unchecked uses GONE (8), so the row also gives up its space.
     */
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            activity.routeNameRow.setVisibility(0);
            return;
        } else
        {
            activity.routeNameRow.setVisibility(8);
            return;
        }
    }
}
