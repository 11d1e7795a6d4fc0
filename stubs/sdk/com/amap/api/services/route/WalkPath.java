/*
 * Stand-in for the AMap search SDK's WalkPath (SDK not available).
 */
package com.amap.api.services.route;

/**
 * A walking route found by the route search; the app only hands it on to a WalkRouteOverlay and
 * reads nothing from it.
 */
public class WalkPath {
}
