/*
 * Click listener that forwards any click to UpdateInfo.btnUpdateClick, ignoring which view was
 * clicked.
 */
package cn.com.talreria.carpool.activity;

import android.view.View;

final class UpdateClickListener
    implements android.view.View.OnClickListener
{

    final UpdateInfo info;

    UpdateClickListener(UpdateInfo updateinfo)
    {
        super();
        info = updateinfo;
    }

    public final void onClick(View view)
    {
        info.btnUpdateClick();
    }
}
