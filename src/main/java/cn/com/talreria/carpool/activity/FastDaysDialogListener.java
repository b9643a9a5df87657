package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;

final class FastDaysDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CarPoolFastActivity activity;

    FastDaysDialogListener(CarPoolFastActivity carpoolfastactivity)
    {
        super();
        activity = carpoolfastactivity;
    }

    /**
     * which must be a valid index into holdDayValues. The label shows that value followed by a
     * fixed suffix.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.dayHoldIndex = which;
        activity.dayHoldText.setText(activity.holdDayValues[activity.dayHoldIndex] + "\u5929");
        dialog.dismiss();
    }
}
