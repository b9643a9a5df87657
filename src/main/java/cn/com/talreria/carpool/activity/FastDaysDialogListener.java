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
     * i must be a valid index into holdDayValues. The label shows that value followed by a fixed
     * suffix.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dayHoldIndex = i;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(activity.holdDayValues[activity.dayHoldIndex]));
        activity.dayHoldText.setText(stringbuilder.append("\u5929").toString());
        dialoginterface.dismiss();
    }
}
