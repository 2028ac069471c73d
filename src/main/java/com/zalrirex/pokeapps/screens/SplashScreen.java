/*
 * Shows a splash with three blinking dots, built from maps/splash.tmx, while the game sets up its
 * purchase manager and interstitial ad, then moves on to the next screen. The constructor starts
 * the purchase manager and adds the map's "objects" and "dots" layers to the stage, keeping the
 * dot actors so their fade loops can be started. Each frame, render() draws the splash and checks
 * flags on the game. It waits while purchases are still unhandled, skips ads if ad removal was
 * bought, and otherwise leaves once the interstitial has either loaded or failed.
 */
package com.zalrirex.pokeapps.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.Image;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.utils.Constants;
import com.zalrirex.pokeapps.utils.Factory;

import java.util.ArrayList;

public class SplashScreen implements Screen {
    private Viewport viewport;
    private Factory factory;
    private OrthographicCamera camera;
    private GamePoke game;
    private GameStage stage;

    private TiledMap map;
    private TiledMapRenderer renderer;

    /**
     * Filled in layer order from "dots". initDotsActions reads indexes 0, 1 and 2, so that layer
     * needs at least three objects, each made into an Image for the cast to succeed.
     */
    private ArrayList<Image> dots;
    /**
     * Set to false here and not read by any of this screen's methods.
     */
    private boolean isSplashFinished;

    public SplashScreen(GamePoke game) {
        this.dots = new ArrayList<Image>();
        this.isSplashFinished = false;
        this.game = game;
        factory = Factory.getInstance();
        factory.setGame(game);

        camera = new OrthographicCamera();
        viewport = new FillViewport(1080.0F, 1920.0F, camera);
        camera.setToOrtho(false, viewport.getWorldWidth(), viewport.getWorldHeight());

        stage = new GameStage(viewport);

        TmxMapLoader loader = new TmxMapLoader();
        map = loader.load("maps/splash.tmx");
        renderer = new OrthogonalTiledMapRenderer(map);

        // render() will not leave this screen until the game reports purchaseManagerHandled.
        game.installPurchaseManager();
        initObjects();
    }


    @Override
    public void show() {

    }

    private void initObjects() {
        for (MapObject object : map.getLayers().get("objects").getObjects()) {
            Actor actor = factory.getActor(object.getProperties());
            stage.addActor(actor);
        }

        for(MapObject object : map.getLayers().get("dots").getObjects()) {
            Actor actor = factory.getActor(object.getProperties());
            stage.addActor(actor);
            dots.add((Image)actor);
        }

        // Runs after the dots list is filled, because the actions are attached by index.
        initDotsActions();
    }

    private void initDotsActions() {
        float duration = 0.5F;
        // Example timing with duration 0.5: dot 0 repeats a 0.5 s fade out, a 0.5 s fade in and a
        // 1 s delay, a 2 s cycle. Dot 1 starts at 0.25 s with a 1 s cycle. Dot 2 starts at 0.75 s
        // with the same 2 s cycle as dot 0.
        dots.get(0).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(duration), Actions.delay(duration*2))));
        // The Timer delays are counted in seconds from this call, separately from stage.act, so
        // the dots' start offsets do not depend on the frame rate.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                dots.get(1).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(duration))));
            }
        }, duration/2);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                dots.get(2).addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(duration), Actions.delay(duration*2))));
            }
        }, duration+duration/2);
    }

    /**
     * showAd is handed to the next screen, which decides in show() whether to request the
     * interstitial.
     */
    private void goToNextScreen(boolean showAd) {
        // if privacy is not accepted and app settings are available
        // go to screen where privacy and ads are agreed
        if(!GamePoke.getPreferences().getBoolean(Constants.PRIVACY_ACCEPTED) && game.appSettingsInterface != null) {
            // Privacy is asked only when appSettingsInterface is set; when it is null, the menu
            // opens even if privacy was never accepted.
            game.setScreen(new AcceptPrivacyScreen(game, showAd));
        } else {
            game.setScreen(new MenuScreen(game, showAd));
        }

    }

    @Override
    public void render(float delta) {
        // The splash is drawn on every frame, including the frame that switches screens.
        Gdx.gl.glClearColor(0.1254902F, 0.105882354F, 0.1882353F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        stage.act(delta);
        renderer.setView(camera);
        renderer.render();
        stage.draw();

        // if purchase manager has not been handled
        if(!game.purchaseManagerHandled) {
            // Returning keeps the splash up, and these checks repeat on each frame until one
            // branch changes the screen.
            return;
        }

        // A bought ad removal takes priority over ad state, so the next screen receives showAd
        // false and no interstitial is requested.
        if(game.removeAdsPurchased) {
            goToNextScreen(false);
            return;
        }



        // A loaded ad is checked before a failed one. If neither is true, nothing happens and the
        // check repeats next frame.
        if(game.getUIInterface().interstitialAdLoaded()) {
            // The frame is cleared to the background colour, overwriting the splash drawn above,
            // before control passes to the next screen.
            Gdx.gl.glClearColor(0.1254902F, 0.105882354F, 0.1882353F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


            goToNextScreen(true);
        }
        else if(game.getUIInterface().interstitialAdFailed()) {
            goToNextScreen(false);
        }

    }

    @Override
    public void resize(int width, int height) {
        // Passing false keeps the camera centred where setToOrtho put it.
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
