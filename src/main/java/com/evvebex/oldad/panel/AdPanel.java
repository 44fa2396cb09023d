/*
 * Holds at most one native house-ad image in a static field. show calls hide first, so images
 * never stack, and then adds the new image to whichever screen is on top of ScreenStack at that
 * moment.
 */
package com.evvebex.oldad.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.AdUrls;
import com.evvebex.ui.Screen;

/**
 * House ad at the right of the win, lose and pause dialogs, which move their content left to make
 * room for it. Clicks count under the placement "AdPanel".
 */
public final class AdPanel {
    private static Image ad;

    /** Shows the least shown native ad, in place of any current one. */
    public static void show() {
        hide();
        ad = AdUrls.adImage(AdHelper.nextNativeAd(true), AdType.nativeAd, "AdPanel");
        if (ad != null) {
            Screen screen = ScreenStack.peek();
            screen.addActor(ad);
            // The image's right-centre point sits 20 units in from the right edge, e.g. at (780,
            // 240) on an 800×480 screen.
            ad.setPosition(screen.getWidth() - 20, screen.getHeight() / 2, Align.right);
        }
    }

    public static void hide() {
        if (ad != null)
            ad.remove();
        ad = null;
    }
}
