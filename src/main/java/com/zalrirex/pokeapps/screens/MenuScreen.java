/*
 * Builds the main menu from maps/menu.tmx in the same way as the high score screen: "bg" actors
 * first, then "objects" actors, each made by the shared Factory and added to one GameStage. Every
 * text actor on the menu is set to the stored high score. The object named "settings" opens a
 * SettingsDialog on the stage when clicked. Ad handling follows the same order: the constructor
 * resets the interstitial flag, show() may request the ad, and render() draws only once the ad is
 * shown or not wanted.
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
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.dialogs.SettingsDialog;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.utils.Assets;
import com.zalrirex.pokeapps.utils.Factory;

public class MenuScreen implements Screen {
    private boolean showAd;
    private Viewport viewport;
    private GamePoke game;
    private Factory factory;
    private OrthographicCamera camera;
    private Preferences preferences;
    private GameStage stage;

    private TiledMap map;
    private TiledMapRenderer renderer;

    private Assets assets;
    /**
     * Built once in the constructor and shown again on each click of the settings object.
     */
    private Dialog settingsDialog;

    public MenuScreen(GamePoke game, boolean showAd) {
        this.game = game;
        this.showAd = showAd;
        game.getUIInterface().showBannerAd(true);
        game.setInterstitialAdShown(false);

        factory = Factory.getInstance();
        factory.setGame(game);
        camera = new OrthographicCamera();
        preferences = GamePoke.getPreferences();
        viewport = new FillViewport(1080.0F, 1920.0F, camera);
        camera.setToOrtho(false, viewport.getWorldWidth(), viewport.getWorldHeight());

        stage = new GameStage(viewport);

        // Must be created before the dialog, which takes its skin, and is disposed along with this
        // screen.
        assets = new Assets();

        // The dialog receives the stage it appears on and the 1080-unit world width.
        settingsDialog = new SettingsDialog("", assets.skin, game, stage, viewport.getWorldWidth());

        //renderMap
        TmxMapLoader loader = new TmxMapLoader();
        map = loader.load("maps/menu.tmx");
        renderer = new OrthogonalTiledMapRenderer(map);

        //init objects
        for(MapObject object : map.getLayers().get("bg").getObjects()) {
            stage.addActor(factory.getActor(object.getProperties()));
        }
        for(MapObject object : map.getLayers().get("objects").getObjects()) {
            Actor actor = factory.getActor(object.getProperties());
            // Unlike the high score screen, every text actor is overwritten with the score,
            // including one whose text came from the map.
            if(actor instanceof TextActor) {
                ((TextActor)actor).setText(String.valueOf(preferences.getInteger("highscore")));
            }

            // Only the actor from the object named "settings" gets this listener.
            if(object.getName().equals("settings")) {
                actor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The dialog opens on the same stage, so it receives input through the
                        // multiplexer set in show().
                        settingsDialog.show(stage);
                    }
                });
            }

            stage.addActor(actor);
        }

    }


    @Override
    public void show() {
        // The ad is requested here, not in the constructor, so it follows the setScreen call that
        // makes this screen current.
        if(showAd) {
            game.getUIInterface().showInterstitialAd();
        }

        // recheck if interstitial ad has failed
        if(game.getUIInterface().interstitialAdFailed()){
            // Clearing showAd lets render() draw the menu instead of waiting for an ad that will
            // not appear.
            showAd = false;
        }

        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        // From here on, Gdx.input sends events to the stage, which is the only processor in the
        // multiplexer.
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void render(float delta) {
        // Same gate as the high score screen: draw the menu once the interstitial is shown or when
        // no ad is pending, and otherwise only clear the screen.
        if (game.isInterstitialAdShown() || !showAd) {
            Gdx.gl.glClearColor(0.30980393F, 0.7647059F, 0.96862745F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // The map is rendered before stage.draw so the stage actors appear on top of the
            // tiles.
            camera.update();
            stage.act(delta);
            renderer.setView(camera);
            renderer.render();
            stage.draw();
        } else {
            Gdx.gl.glClearColor(0.1254902F, 0.105882354F, 0.1882353F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public void resize(int width, int height) {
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
        // Unlike the other screens, the Assets used for the dialog skin must also be released.
        stage.dispose();
        assets.dispose();
        map.dispose();
        ((OrthogonalTiledMapRenderer) renderer).dispose();
    }
}
