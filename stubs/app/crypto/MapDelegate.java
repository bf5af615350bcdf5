package app.crypto;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map's delegate (the map object behind MapWrapper): keeps the camera, the
 * markers and the circles as state and hands taps to the adapters set on it. Screen points use a
 * plain equirectangular projection: at zoom z the 360 degrees of longitude span 256 * 2^z
 * pixels, and a degree of latitude is as many pixels as a degree of longitude.
 */
public final class MapDelegate {

    /** A tap within this many pixels of a marker's position hits the marker. */
    public static final float MARKER_HIT_RADIUS_PX = 32f;
    static final float MIN_ZOOM = 0f;
    static final float MAX_ZOOM = 21f;
    /** View size used while no view is attached or laid out. */
    static final int DEFAULT_VIEW_SIZE = 256;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final List<MarkerWrapper> markers = new ArrayList<>();
    private final List<CircleWrapper> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private CameraChangeAdapter cameraChangeListener;
    private MarkerClickAdapter markerClickListener;
    private View view;
    private int nextId;

    /** The plain view draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) throws RemoteException {
    }

    /** Applies an update from CameraUpdates. */
    public void moveCamera(IObjectWrapper update) throws RemoteException {
        Object move = IObjectWrapper.Stub.unwrap(update);
        if (move instanceof CameraPosition) {
            CameraPosition to = (CameraPosition) move;
            camera = new CameraPosition(to.target, clampZoom(to.zoom), to.tilt, to.bearing);
        } else if (move instanceof LatLngBounds) {
            camera = fit((LatLngBounds) move);
        } else {
            throw new IllegalArgumentException("Not a camera update: " + move);
        }
        changed();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(CameraChangeAdapter listener) throws RemoteException {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(MarkerClickAdapter listener) throws RemoteException {
        markerClickListener = listener;
    }

    public MarkerWrapper addMarker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("A marker needs a position");
        }
        MarkerWrapper marker = new MarkerWrapper(new Marker(this, "m" + nextId++, options));
        markers.add(marker);
        changed();
        return marker;
    }

    public CircleWrapper addCircle(CircleOptions options) {
        if (options.center == null) {
            throw new IllegalArgumentException("A circle needs a center");
        }
        CircleWrapper circle = new CircleWrapper(new Circle(this, options), options);
        circles.add(circle);
        changed();
        return circle;
    }

    /** The markers on the map, in the order they were added. */
    public List<MarkerWrapper> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The circles on the map, in the order they were added. */
    public List<CircleWrapper> getCircles() {
        return new ArrayList<>(circles);
    }

    /**
     * A tap at point: the top-most visible marker within MARKER_HIT_RADIUS_PX goes to the
     * marker-click adapter, any other tap to the map-click path (the camera-change adapter).
     */
    public void tap(LatLng point) {
        double degreesPerPixel = degreesPerPixel();
        for (int i = markers.size() - 1; i >= 0; i--) {
            MarkerWrapper marker = markers.get(i);
            Marker state = (Marker) marker.delegate;
            double dx = wrapLongitude(state.position.longitude - point.longitude) / degreesPerPixel;
            double dy = (state.position.latitude - point.latitude) / degreesPerPixel;
            if (state.options.visible && Math.hypot(dx, dy) <= MARKER_HIT_RADIUS_PX) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onMapClick(point);
        }
    }

    /** The point under view pixel (x, y). */
    public LatLng fromScreen(float x, float y) {
        double degreesPerPixel = degreesPerPixel();
        double latitude = camera.target.latitude - (y - viewHeight() / 2.0) * degreesPerPixel;
        double longitude = camera.target.longitude + (x - viewWidth() / 2.0) * degreesPerPixel;
        return new LatLng(Math.max(-90.0, Math.min(90.0, latitude)), wrapLongitude(longitude));
    }

    /** The view pixel of point. */
    public PointF toScreen(LatLng point) {
        double degreesPerPixel = degreesPerPixel();
        double dx = wrapLongitude(point.longitude - camera.target.longitude) / degreesPerPixel;
        double dy = (point.latitude - camera.target.latitude) / degreesPerPixel;
        return new PointF((float) (viewWidth() / 2.0 + dx), (float) (viewHeight() / 2.0 - dy));
    }

    /** Draws circles, then markers (as dots), as simple shapes. */
    void draw(Canvas canvas, Paint paint) {
        for (CircleWrapper circle : circles) {
            PointF center = toScreen(circle.options.center);
            float radius = (float) (circle.options.radius / METRES_PER_DEGREE / degreesPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.options.fillColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.options.strokeWidth);
            paint.setColor(circle.options.strokeColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD32F2F);
        for (MarkerWrapper marker : markers) {
            Marker state = (Marker) marker.delegate;
            if (state.options.visible) {
                PointF at = toScreen(state.position);
                canvas.drawCircle(at.x, at.y, 12f, paint);
            }
        }
    }

    /** The view that shows this map, or null; it is redrawn when the state changes. */
    void attach(View view) {
        this.view = view;
    }

    private void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    private int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_VIEW_SIZE;
    }

    private int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_VIEW_SIZE;
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2.0, camera.zoom));
    }

    /** Centre of bounds, at the zoom where the larger of its two spans fills the view. */
    private CameraPosition fit(LatLngBounds bounds) {
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (longitudeSpan < 0) {
            longitudeSpan += 360.0;
        }
        LatLng center = new LatLng(bounds.southwest.latitude + latitudeSpan / 2,
                wrapLongitude(bounds.southwest.longitude + longitudeSpan / 2));
        double degreesPerPixel = Math.max(longitudeSpan / viewWidth(), latitudeSpan / viewHeight());
        float zoom = degreesPerPixel <= 0 ? MAX_ZOOM
                : (float) (Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2.0));
        return new CameraPosition(center, clampZoom(zoom), 0, 0);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double wrapLongitude(double longitude) {
        if (longitude >= -180.0 && longitude < 180.0) {
            return longitude;
        }
        return ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    /** In-process marker delegate: the marker's id, position and options. */
    static final class Marker extends MarkerDelegateStub {

        private final MapDelegate map;
        private final String id;
        final MarkerOptions options;
        LatLng position;

        Marker(MapDelegate map, String id, MarkerOptions options) {
            attachInterface(this, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
            this.map = map;
            this.id = id;
            this.options = options;
            this.position = options.position;
        }

        @Override
        public void remove() {
            for (MarkerWrapper marker : map.markers) {
                if (marker.delegate == this) {
                    map.markers.remove(marker);
                    map.changed();
                    return;
                }
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setPosition(LatLng position) {
            if (position == null) {
                throw new IllegalArgumentException("A marker needs a position");
            }
            this.position = position;
            map.changed();
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public boolean equalsDelegate(IMarkerDelegate other) {
            return other != null && other.asBinder() == this;
        }

        @Override
        public int getHashCode() {
            return System.identityHashCode(this);
        }
    }

    /** In-process circle delegate. */
    static final class Circle extends CircleDelegateStub {

        private final MapDelegate map;
        final CircleOptions options;

        Circle(MapDelegate map, CircleOptions options) {
            attachInterface(this, "com.google.android.gms.maps.model.internal.ICircleDelegate");
            this.map = map;
            this.options = options;
        }

        @Override
        public void remove() {
            for (CircleWrapper circle : map.circles) {
                if (circle.delegate == this) {
                    map.circles.remove(circle);
                    map.changed();
                    return;
                }
            }
        }

        @Override
        public boolean equalsDelegate(ICircleDelegate other) {
            return other != null && other.asBinder() == this;
        }

        @Override
        public int getHashCode() {
            return System.identityHashCode(this);
        }
    }
}
