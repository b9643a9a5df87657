/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: an overlay of markers.
 * populate() takes the items from createItem(0..size()-1); draw paints each item's marker (or the
 * default one) at the item's pixel; a tap inside a marker's bounds calls onTap(index).
 * Not the real SDK. */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** Size of the hit box used for a marker without bounds, and extra slack around markers. */
    private static final int EMPTY_MARKER_SIZE = 24;
    private static final int TAP_SLACK = 6;

    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Puts the drawable's bottom centre on the point: bounds (-w/2, -h, w/2, 0). Returns it. */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        if (drawable != null) {
            int w = Math.max(drawable.getIntrinsicWidth(), 0);
            int h = Math.max(drawable.getIntrinsicHeight(), 0);
            drawable.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return drawable;
    }

    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Called when the marker of item index is tapped; true if handled. */
    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
        if (marker != null && marker.getBounds().isEmpty()) {
            boundCenterBottom(marker);
        }
        return marker;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection projection = mapView.getProjection();
        Point p = new Point();
        for (Item item : items) {
            if (item == null || item.getPoint() == null) {
                continue;
            }
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            projection.toPixels(item.getPoint(), p);
            int save = canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    boolean tapAt(MapView mapView, int x, int y) {
        Projection projection = mapView.getProjection();
        Point p = new Point();
        // The last drawn marker is on top, so it is tried first.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item == null || item.getPoint() == null) {
                continue;
            }
            Drawable marker = markerOf(item);
            Rect box = marker != null ? new Rect(marker.getBounds()) : new Rect();
            if (box.isEmpty()) {
                box.set(-EMPTY_MARKER_SIZE / 2, -EMPTY_MARKER_SIZE, EMPTY_MARKER_SIZE / 2, 0);
            }
            projection.toPixels(item.getPoint(), p);
            box.offset(p.x, p.y);
            box.inset(-TAP_SLACK, -TAP_SLACK);
            if (box.contains(x, y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
