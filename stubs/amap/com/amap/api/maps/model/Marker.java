// Stand-in for the AMap marker: position, title and snippet; its info window is never drawn.
package com.amap.api.maps.model;

public class Marker {

    private LatLng position;
    private String title;
    private String snippet;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
    }
}
