/*
 * Shows the stored high score on a screen built from a Tiled map. The constructor loads
 * maps/highscore.tmx and turns each object in the "bg" layer, then in the "objects" layer, into a
 * stage actor through the shared Factory. Text actors that have no text get the "highscore"
 * preference. The constructor also resets the game's interstitial-shown flag and asks for the
 * banner ad, and show() may then request an interstitial. Until that ad is reported shown,
 * render() only clears the screen, unless no ad was wanted or the ad failed.
 */
package com.zalrirex.pokeapps.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.utils.Factory;

public class HighscoreScreen implements Screen {
    /**
     * While true, render() waits for the game to report the interstitial as shown; show() clears
     * it when the ad has failed, so the screen is not left blank.
     */
    private boolean showAd;
    private Viewport viewport;
    private Factory factory;
    private OrthographicCamera camera;
    private Preferences preferences;
    private GamePoke game;
    private GameStage stage;

    private TiledMap map;
    private TiledMapRenderer renderer;

    public HighscoreScreen(GamePoke game, boolean showAd) {
        this.game = game;
        this.showAd = showAd;
        // Resetting the flag makes render() wait for a new interstitial rather than reuse the
        // state left by an earlier screen.
        this.game.setInterstitialAdShown(false);
        game.getUIInterface().showBannerAd(true);
        factory = Factory.getInstance();
        factory.setGame(game);

        camera = new OrthographicCamera();
        preferences = GamePoke.getPreferences();
        // FillViewport keeps a 1080 by 1920 world and scales it to fill the window, so edges may
        // be cropped; setToOrtho centres the camera on that world.
        viewport = new FillViewport(1080.0F, 1920.0F, camera);
        camera.setToOrtho(false, viewport.getWorldWidth(), viewport.getWorldHeight());

        stage = new GameStage(viewport);

        TmxMapLoader loader = new TmxMapLoader();
        map = loader.load("maps/highscore.tmx");
        renderer = new OrthogonalTiledMapRenderer(map);

        //init objects
        for(MapObject object : map.getLayers().get("bg").getObjects()) {
            // The "bg" actors are added first so they are drawn behind the "objects" actors, since
            // a stage draws its actors in the order they were added.
            stage.addActor(factory.getActor(object.getProperties()));
        }
        for(MapObject object : map.getLayers().get("objects").getObjects()) {
            Actor actor = factory.getActor(object.getProperties());
            if(actor instanceof TextActor) {
                TextActor textActor = (TextActor) actor;
                // Only text actors left empty by the map receive the score, and text set in the
                // map is kept. getInteger returns 0 when no high score has been saved.
                if (textActor.getText() == null) {
                    textActor.setText(String.valueOf(preferences.getInteger("highscore")));
                }
            }

            // game instance needs to be passed to share buttons
            if(actor instanceof Button) {
                // Only share buttons get the game instance; other buttons are added unchanged.
                Button button = ((Button)actor);
                if(button.getType() == Button.ButtonType.SHARE) {
                    button.setGame(game);
                }
            }

            stage.addActor(actor);
        }

    }

    @Override
    public void show() {
        if(showAd) {
            game.getUIInterface().showInterstitialAd();
        }

        // recheck if interstitial ad has failed
        if(game.getUIInterface().interstitialAdFailed()){
            showAd = false;
        }

        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
    }


    @Override
    public void render(float delta) {
        // The scene is drawn once the interstitial has been shown, or when showAd is false because
        // no ad was requested or it failed; otherwise only the plain background is cleared.
        if(game.isInterstitialAdShown() || !showAd) {
            Gdx.gl.glClearColor(0.30980393F, 0.7647059F, 0.96862745F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            renderer.setView(camera);
            renderer.render();

            stage.act(delta);
            stage.draw();
            camera.update();
        } else {
            Gdx.gl.glClearColor(0.1254902F, 0.105882354F, 0.1882353F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passing false keeps the camera where setToOrtho placed it instead of re-centring it on
        // each resize.
        viewport.update(width, height, false);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // The renderer is cast because the TiledMapRenderer interface has no dispose method of its
        // own.
        stage.dispose();
        map.dispose();
        ((OrthogonalTiledMapRenderer) renderer).dispose();
    }

}
