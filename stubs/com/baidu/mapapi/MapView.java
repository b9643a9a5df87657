/* Stand-in for the Baidu map SDK (com.baidu.mapapi) used by the app: the map view. It has no
 * tiles: it draws a flat background with a faint grid that moves with the map, then its overlays
 * in list order, then its child views. The projection is Web Mercator with 256-pixel tiles
 * (zoom 3..18). A drag pans the map and a tap is offered to the overlays (ItemizedOverlay markers
 * get onTap), both in onTouchEvent. Children with MapView.LayoutParams sit at their GeoPoint.
 * After every move or zoom the registered MKMapViewListener is told on the UI thread.
 * Not the real SDK. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 18;
    private static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int GRID_STEP = 64;
    /** Size assumed by zoomToSpan before the view has been laid out. */
    private static final int FALLBACK_SIZE = 480;

    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final Projection projection = this::toPixels;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint backgroundPaint = new Paint();
    private final Paint gridPaint = new Paint();

    private GeoPoint center = MyLocationOverlay.FIXED_LOCATION;
    private int zoom = 12;

    private MKMapViewListener mapViewListener;
    private boolean moveFinishPending;

    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean tracking, dragging, tapCandidate, resyncTouch;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        backgroundPaint.setColor(0xFFF1EEE8);
        gridPaint.setColor(0x22000000);
        gridPaint.setStrokeWidth(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ----- public surface used by the app -----

    public MapController getController() {
        return controller;
    }

    /** Live list: add, remove and reorder freely, then invalidate(). */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Current centre; valid right after setCenter, before any layout. */
    public GeoPoint getMapCenter() {
        return center;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Kept for the API; the stand-in never shows zoom buttons of its own. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** Kept for the API; the stand-in has no double-tap zoom. */
    public void setDoubleClickZooming(boolean on) {
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** Registers the one listener told after each move or zoom (replaces any earlier one). */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        // The manager argument is ignored in this stub; only the listener is kept, so registering
        // works even without a started BMapManager, unlike the real SDK, whose map features need
        // that manager.
        mapViewListener = listener;
    }

    // ----- projection (Web Mercator, world = 256 * 2^zoom pixels) -----

    private double worldSize(int z) {
        return TILE_SIZE * (1 << z);
    }

    private double worldX(int lonE6, int z) {
        return (lonE6 / 1e6 / 360.0 + 0.5) * worldSize(z);
    }

    private double worldY(int latE6, int z) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latE6 / 1e6));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(z);
    }

    private GeoPoint fromWorld(double x, double y, int z) {
        double size = worldSize(z);
        x = ((x % size) + size) % size;
        y = Math.max(0, Math.min(size, y));
        double lon = x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    private Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        if (point == null) {
            out.set(0, 0);
            return out;
        }
        double size = worldSize(zoom);
        double dx = worldX(point.getLongitudeE6(), zoom) - worldX(center.getLongitudeE6(), zoom);
        // Take the short way round the date line.
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        double dy = worldY(point.getLatitudeE6(), zoom) - worldY(center.getLatitudeE6(), zoom);
        out.set((int) Math.round(dx + getWidth() / 2.0), (int) Math.round(dy + getHeight() / 2.0));
        return out;
    }

    // ----- state changes (used by MapController, the touch code and the overlays) -----

    int zoomLevel() {
        return zoom;
    }

    void moveTo(GeoPoint point) {
        if (point != null) {
            center = point;
        }
        mapChanged();
    }

    int zoomTo(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        mapChanged();
        return zoom;
    }

    void zoomToFit(int latSpanE6, int lonSpanE6) {
        int w = getWidth() > 0 ? getWidth() : FALLBACK_SIZE;
        int h = getHeight() > 0 ? getHeight() : FALLBACK_SIZE;
        int lat = center.getLatitudeE6();
        int fit = MIN_ZOOM;
        for (int z = MAX_ZOOM; z >= MIN_ZOOM; z--) {
            double spanX = lonSpanE6 / 1e6 / 360.0 * worldSize(z);
            double spanY = Math.abs(worldY(lat - latSpanE6 / 2, z) - worldY(lat + latSpanE6 / 2, z));
            if (spanX <= w && spanY <= h) {
                fit = z;
                break;
            }
        }
        zoomTo(fit);
    }

    private void panBy(float dx, float dy) {
        double x = worldX(center.getLongitudeE6(), zoom) - dx;
        double y = worldY(center.getLatitudeE6(), zoom) - dy;
        center = fromWorld(x, y, zoom);
        refresh();
    }

    /** After a programmatic move or zoom, or the end of a drag: redraw, then tell the listener. */
    private void mapChanged() {
        refresh();
        final MKMapViewListener listener = mapViewListener;
        if (listener == null || moveFinishPending) {
            return;
        }
        moveFinishPending = true;
        mainHandler.post(() -> {
            moveFinishPending = false;
            listener.onMapMoveFinish();
        });
    }

    /** Redraw and re-place the children, from any thread. */
    void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            mainHandler.post(this::requestLayout);
            postInvalidate();
        }
    }

    // ----- touch: drag = pan, tap = overlay hit test -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (dragging) {
                // The end of the last gesture never arrived.
                dragging = false;
                mapChanged();
            }
            tracking = true;
            tapCandidate = true;
            resyncTouch = false;
            downX = lastX = x;
            downY = lastY = y;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            tapCandidate = false;
            resyncTouch = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!tracking) {
                break;
            }
            if (resyncTouch || event.getPointerCount() > 1) {
                resyncTouch = event.getPointerCount() > 1;
                lastX = x;
                lastY = y;
                break;
            }
            if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                dragging = true;
                tapCandidate = false;
            }
            if (dragging) {
                panBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!tracking) {
                break;
            }
            tracking = false;
            if (dragging) {
                dragging = false;
                mapChanged();
            } else if (tapCandidate) {
                onMapTap(x, y);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            if (dragging) {
                dragging = false;
                mapChanged();
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void onMapTap(float x, float y) {
        List<Overlay> snapshot = new ArrayList<>(overlays);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Overlay overlay = snapshot.get(i);
            if (overlay != null && overlay.tapAt(this, (int) x, (int) y)) {
                break;
            }
        }
    }

    // ----- drawing -----

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        // Grid lines fixed to the map, so a pan shows.
        long left = Math.round(worldX(center.getLongitudeE6(), zoom) - w / 2.0);
        long top = Math.round(worldY(center.getLatitudeE6(), zoom) - h / 2.0);
        for (long gx = Math.floorMod(-left, (long) GRID_STEP); gx < w; gx += GRID_STEP) {
            canvas.drawLine(gx, 0, gx, h, gridPaint);
        }
        for (long gy = Math.floorMod(-top, (long) GRID_STEP); gy < h; gy += GRID_STEP) {
            canvas.drawLine(0, gy, w, gy, gridPaint);
        }
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay != null) {
                overlay.draw(canvas, this, false);
            }
        }
    }

    // ----- children -----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int childW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, childW, childH);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        Point p = new Point();
        Rect box = new Rect();
        Rect container = new Rect(0, 0, w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : null;
            int alignment = lp != null && lp.alignment != 0 ? lp.alignment : Gravity.TOP | Gravity.LEFT;
            if (lp != null && lp.point != null) {
                toPixels(lp.point, p);
                int x;
                switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL: x = p.x - cw / 2; break;
                case Gravity.RIGHT: x = p.x - cw; break;
                default: x = p.x; break;
                }
                int y;
                switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: y = p.y - ch / 2; break;
                case Gravity.BOTTOM: y = p.y - ch; break;
                default: y = p.y; break;
                }
                child.layout(x, y, x + cw, y + ch);
            } else {
                // No map point: place it in the view box by its alignment (top-left by default).
                Gravity.apply(alignment, cw, ch, container, box);
                child.layout(box.left, box.top, box.right, box.bottom);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Places a child on the map: its alignment point (e.g. BOTTOM|CENTER_HORIZONTAL) on point. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.alignment = Gravity.TOP | Gravity.LEFT;
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.alignment = Gravity.TOP | Gravity.LEFT;
        }
    }
}
