// Stand-in for the AMap map controller: keeps the markers; nothing is drawn.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();

    public void runOnDrawFrame() {
    }

    /**
     * The options are ignored, so each marker starts with no position or title, whereas AMap takes
     * them from the options.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void clear() {
        markers.clear();
    }
}
