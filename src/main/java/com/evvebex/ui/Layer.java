/*
 * Carries no state: the constructor ignores its level, and Screen.applyLayer passes the object to
 * onLayer hooks.
 */
package com.evvebex.ui;

public final class Layer {

    public Layer(int level) {

    }
}
