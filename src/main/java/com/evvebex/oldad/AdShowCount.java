/*
 * An immutable pair whose two fields are fixed by the constructor.
 */
package com.evvebex.oldad;

/**
 * An ad's index in its list and how often it has been shown.
 */
public final class AdShowCount {
    public final int index;
    public final int showTimes;

    public AdShowCount(int index, int showTimes) {
        this.index = index;
        this.showTimes = showTimes;
    }
}
