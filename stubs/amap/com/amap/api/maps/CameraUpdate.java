// Stand-in for the AMap camera move (the plain map has no camera).
package com.amap.api.maps;

public final class CameraUpdate {
}
