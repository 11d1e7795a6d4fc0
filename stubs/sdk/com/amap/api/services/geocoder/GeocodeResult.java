/*
 * Stand-in for the AMap search SDK's GeocodeResult (SDK not available).
 */
package com.amap.api.services.geocoder;

/**
 * Result of an address-to-position search; the app never starts one, so none is ever made.
 */
public class GeocodeResult {
}
