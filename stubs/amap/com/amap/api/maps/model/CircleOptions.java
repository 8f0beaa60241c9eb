// Stand-in for the AMap circle settings (nothing is drawn).
package com.amap.api.maps.model;

/**
 * Each setter drops its value, whereas AMap's CircleOptions keeps it.
 */
public class CircleOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
