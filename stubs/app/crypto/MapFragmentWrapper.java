package app.crypto;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's MapFragment: shows a plain view of the map's markers and
 * circles (no tiles) and turns a tap on it into MapWrapper.tap at the point under the finger.
 */
public class MapFragmentWrapper extends Fragment {

    private final MapWrapper map = new MapWrapper();
    private final List<MapReadyListener> waiting = new ArrayList<>();

    /** Hands the map to listener at once if this fragment's view exists, else when it does. */
    public void getMapAsync(MapReadyListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is required");
        }
        waiting.add(listener);
        if (getView() != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlainMapView view = new PlainMapView(inflater.getContext(), map);
        map.delegate.attach(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        map.delegate.attach(null);
        super.onDestroyView();
    }

    private void deliver() {
        if (waiting.isEmpty()) {
            return;
        }
        List<MapReadyListener> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (MapReadyListener listener : ready) {
            listener.onMapReady(map);
        }
    }

    /** The plain map view: draws the map's shapes; a finger lifted on it is a tap there. */
    static final class PlainMapView extends View {

        private final MapWrapper map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlainMapView(Context context, MapWrapper map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFEAE6DC);
            map.delegate.draw(canvas, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
                map.tap(map.delegate.fromScreen(event.getX(), event.getY()));
            }
            return true;
        }
    }
}
