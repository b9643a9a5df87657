/*
 * Handles search results after a quick publish. It broadcasts them as
 * BROADCAST_SHOW_CARPOOL_RESULT together with the current route and search model 1, and marks the
 * application's history and trade counts as stale. It then finishes the activity it reaches
 * through the parent publish callback.
 */
package cn.com.talreria.carpool.activity;

import android.content.Intent;

import java.util.ArrayList;

final class FastResultCallback
    implements cn.com.talreria.carpool.ObjectCallback
{

    final FastPublishCallback parent;

    FastResultCallback(FastPublishCallback publishCallback)
    {
        super();
        parent = publishCallback;
    }

    public final void handleObject(Object obj)
    {
        Intent intent = new Intent("BROADCAST_SHOW_CARPOOL_RESULT");
        intent.putExtra("carPoolList", (ArrayList)obj);
        intent.putExtra("carPool", parent.activity.route);
        intent.putExtra("searchModel", 1);
        parent.activity.sendBroadcast(intent);
        SesameApp sesameapp = (SesameApp)parent.activity.getApplication();
        sesameapp.historyStale = true;
        sesameapp.tradeCountsStale = true;
        parent.activity.finish();
    }
}
