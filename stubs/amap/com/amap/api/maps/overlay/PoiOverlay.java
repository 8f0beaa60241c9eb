// Stand-in for the AMap POI overlay: one marker per POI on the map.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            Marker marker = map.addMarker(new MarkerOptions());
            marker.setPosition(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
            marker.setTitle(poi.getTitle());
            marker.setSnippet(poi.getSnippet());
            markers.add(marker);
        }
    }

    /**
     * Markers stay on the map; AMap's version removes them.
     */
    public void removeFromMap() {
        markers.clear();
    }

    /**
     * Empty; AMap moves the camera to fit the POIs.
     */
    public void zoomToSpan() {
    }

    public int getPoiIndex(Marker marker) {
        return markers.indexOf(marker);
    }
}
