package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' MediationAdapter: the type a mediation network's adapter has. */
public interface MediationAdapter {
}
