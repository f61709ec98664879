/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): plain, an ad never
 * loads.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad.
 */
public interface Ad {
}
