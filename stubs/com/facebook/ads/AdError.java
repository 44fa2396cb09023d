package com.facebook.ads;

/** Stand-in for Audience Network's AdError: why a load failed. */
public final class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {}
}
