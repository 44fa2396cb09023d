package com.lanrario.g.spr.level;

import com.evvebex.action.Callback;
import com.lanrario.spr.view.ActorBuilder;

final class HomeScreen$9
extends Callback {
    private HomeScreen screen;

    HomeScreen$9(HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    @Override
    public final void run() {
        // Sparkles at the play button's left and right edges, halfway up. Runs on each cycle of
        // the pressed animation.
        ActorBuilder.emitSparkles(this.screen.root, this.screen.playButton.getX(), this.screen.playButton.getY() + this.screen.playButton.getHeight() / 2.0f);
        ActorBuilder.emitSparkles(this.screen.root, this.screen.playButton.getX() + this.screen.playButton.getWidth(), this.screen.playButton.getY() + this.screen.playButton.getHeight() / 2.0f);
    }
}
