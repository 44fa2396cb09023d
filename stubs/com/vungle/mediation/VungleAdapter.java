package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationAdapter;

/** Stand-in for Vungle's AdMob mediation adapter: named in an ad request for its extras. */
public final class VungleAdapter implements MediationAdapter {
}
