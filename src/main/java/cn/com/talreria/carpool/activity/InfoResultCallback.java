package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

final class InfoResultCallback
    implements cn.com.talreria.carpool.ObjectCallback
{

    final InfoQueryCallback parent;

    InfoResultCallback(InfoQueryCallback infoquerycallback)
    {
        super();
        parent = infoquerycallback;
    }

    /**
     * The result list, or null when none came, is passed to parentActivity.finishWithResult.
     */
    public final void handleObject(Object obj)
    {
        CarPoolInfoActivity carpoolinfoactivity = parent.activity;
        Object obj1;
        if(obj == null)
            obj1 = null;
        else
            obj1 = (ArrayList)obj;
        carpoolinfoactivity.parentActivity.finishWithResult(((ArrayList) (obj1)));
    }
}
