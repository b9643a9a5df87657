/*
 * Passes the result list received after publishing from the info screen to the parent activity's
 * finishWithResult, reaching it through the publish callback.
 */
package cn.com.talreria.carpool.activity;

import java.util.ArrayList;

final class InfoResultCallback
    implements cn.com.talreria.carpool.ObjectCallback
{

    final InfoPublishCallback parent;

    InfoResultCallback(InfoPublishCallback publishCallback)
    {
        super();
        parent = publishCallback;
    }

    public final void handleObject(Object obj)
    {
        parent.activity.parentActivity.finishWithResult((ArrayList)obj);
    }
}
