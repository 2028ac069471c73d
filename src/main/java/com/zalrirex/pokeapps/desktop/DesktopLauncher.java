/*
 * Builds a 540 by 960 desktop window and connects the game to desktop versions of the UI, consent
 * settings and store. setGame gives the UI object its link back to the game. Every field is set
 * before the Lwjgl3Application constructor, because that constructor calls create and then runs
 * the loop until the window closes.
 */
package com.zalrirex.pokeapps.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zalrirex.pokeapps.GamePoke;

/**
 * Starts the game in a 540 x 960 window, with the desktop stand-ins for the phone's services.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("GamePoke");
        config.setWindowedMode(540, 960);
        config.setForegroundFPS(60);

        DesktopUIInterface uiInterface = new DesktopUIInterface();
        GamePoke game = new GamePoke(uiInterface);
        uiInterface.setGame(game);
        game.appSettingsInterface = new DesktopAppSettings();
        game.purchaseManager = new DesktopPurchaseManager();
        new Lwjgl3Application(game, config);
    }
}
