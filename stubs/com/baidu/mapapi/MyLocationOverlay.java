/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the device's own position.
 * There is no GPS: enableMyLocation gives at once a fixed fix at Tiananmen, Beijing (the app's
 * default centre); getMyLocation is null until then and keeps the last fix afterwards. Runnables
 * given to runOnFirstFix run on the UI thread. Draws a blue dot while enabled. Not the real SDK. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
    /** The fixed fix this stand-in reports. */
    static final GeoPoint FIXED_LOCATION = new GeoPoint(39909230, 116397428);

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> firstFixTasks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled;
    private GeoPoint location;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
    }

    /** Idempotent. The first call produces the fix and releases the runOnFirstFix tasks. */
    public boolean enableMyLocation() {
        if (!enabled) {
            enabled = true;
            if (location == null) {
                location = FIXED_LOCATION;
                for (Runnable task : firstFixTasks) {
                    mainHandler.post(task);
                }
                firstFixTasks.clear();
            }
            if (mapView != null) {
                mapView.refresh();
            }
        }
        return true;
    }

    /** Idempotent. Stops updates (and the dot); the last fix stays readable. */
    public void disableMyLocation() {
        if (enabled) {
            enabled = false;
            if (mapView != null) {
                mapView.refresh();
            }
        }
    }

    public GeoPoint getMyLocation() {
        return location;
    }

    /** Runs the task on the UI thread at the first fix, or now if there already is one. */
    public boolean runOnFirstFix(Runnable task) {
        if (task == null) {
            return false;
        }
        if (location != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                mainHandler.post(task);
            }
            return true;
        }
        firstFixTasks.add(task);
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || !enabled || location == null) {
            return;
        }
        Point p = mapView.getProjection().toPixels(location, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x332A7BF4);
        canvas.drawCircle(p.x, p.y, 28, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(p.x, p.y, 10, paint);
        paint.setColor(0xFF2A7BF4);
        canvas.drawCircle(p.x, p.y, 7, paint);
    }
}
