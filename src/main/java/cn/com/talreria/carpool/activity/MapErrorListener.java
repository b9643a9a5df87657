/*
 * Baidu map SDK listener that logs network and permission state codes. A permission code of 300
 * also shows a long toast and sets mapReady to false on the application instance.
 */
package cn.com.talreria.carpool.activity;

import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

public final class MapErrorListener
    implements MKGeneralListener
{

    public MapErrorListener()
    {
    }

    public final void onGetNetworkState(int i)
    {
        Log.d("MyGeneralListener", (new StringBuilder("onGetNetworkState error is ")).append(i).toString());
    }

    public final void onGetPermissionState(int i)
    {
        Log.d("MyGeneralListener", (new StringBuilder("onGetPermissionState error is ")).append(i).toString());
        // Only code 300 changes any state; every other permission code is only logged.
        if(i == 300)
        {
            Toast.makeText(SesameApp.instance.getApplicationContext(), "\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u6388\u6743Key\uFF01", Toast.LENGTH_LONG).show();
            SesameApp.instance.mapReady = false;
        }
    }
}
