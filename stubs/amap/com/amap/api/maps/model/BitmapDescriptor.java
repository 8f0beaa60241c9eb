// Stand-in for the AMap marker icon.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
