// Stand-in for the phone (the Android host, GameBaseActivity): opens the game in a 1280x720 LWJGL3 window,
// hands AdManager the desktop AdService and starts the in-house ad-server stand-in on the house ads in
// stubs/houseads, which the JVM's proxy settings send the in-house ads' HTTP requests to.
package com.lanrario.game.spr.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.server.HouseAdServer;
import com.lanrario.game.spr.GameBootstrap;

import java.io.File;

public final class DesktopLauncher {
    public static void main(String[] args) throws Exception {
        HouseAdServer.start(new File("stubs/houseads"));
        AdManager.setService(new DesktopAdService());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Penguin run");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameBootstrap(), config);
        System.exit(0); // the window has closed; the ad server's threads would keep the process alive
    }
}
