/*
 * Stand-in for the AMap SDK's AMapOptions (SDK not available).
 */
package com.amap.api.maps;

/**
 * Start settings for a {@link MapView} made in code; the app sets none, so a map made with
 * them starts like any other.
 */
public class AMapOptions {
}
