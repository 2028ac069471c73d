/*
 * Abstract base actor that carries a camera, the player circle and the game screen, each injected
 * through a setter. Every field stays null until set, so subclasses such as WhiteObstacle check
 * for null before they use them in draw and act.
 */
package com.zalrirex.pokeapps.actors.templates;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalrirex.pokeapps.actors.PlayerCircle;
import com.zalrirex.pokeapps.screens.GameScreen;

public abstract class GameActor extends Actor {

    private OrthographicCamera camera;
    private PlayerCircle playerCircle;
    private GameScreen gameScreen;

    public OrthographicCamera getCamera() {
        return camera;
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    public PlayerCircle getPlayerCircle() {
        return playerCircle;
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    public void setGameScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public void setPlayerCircle(PlayerCircle playerCircle) {
        this.playerCircle = playerCircle;
    }
}
