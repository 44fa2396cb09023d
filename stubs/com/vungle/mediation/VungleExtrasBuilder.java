package com.vungle.mediation;

import android.os.Bundle;

/** Stand-in for Vungle's AdMob extras builder: the placements a request may play, and the one to play. */
public final class VungleExtrasBuilder {
    private final Bundle extras = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        extras.putStringArray("allPlacements", placements);
    }

    public VungleExtrasBuilder setPlayingPlacement(String placement) {
        extras.putString("playPlacement", placement);
        return this;
    }

    public Bundle build() {
        return extras;
    }
}
