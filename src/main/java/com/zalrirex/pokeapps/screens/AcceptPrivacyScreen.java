/*
 * Consent screen that shows the privacy and terms links, a cookie note, a Next button and a
 * Cookies Settings link. When asked, it first shows an interstitial ad and renders only a dark
 * clear colour until the game reports the ad as shown or the ad fails. Next persists consent to
 * preferences, enables both cookie types unless custom settings were chosen through the cookies
 * dialog, and moves to the menu. The screen owns its stage, batch and assets and releases them in
 * dispose.
 */
package com.zalrirex.pokeapps.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.dialogs.CookiesDialog;
import com.zalrirex.pokeapps.utils.Assets;
import com.zalrirex.pokeapps.utils.Constants;

public class AcceptPrivacyScreen implements Screen {

    private GamePoke game;
    private Assets assets;
    private Viewport viewport;
    private Stage stage;
    private boolean showAd;
    /**
     * Set through setCustomCookiesSettings; while false, Next turns both cookie types on.
     */
    private boolean customCookiesSettings;
    private Dialog dialog;

    AcceptPrivacyScreen(GamePoke game, boolean showAd) {
        this.game = game;
        this.showAd = showAd;
        assets = new Assets();
        // ExtendViewport keeps a 1080 by 1920 world and extends it on other aspect ratios, so
        // layout widths use getWorldWidth.
        viewport = new ExtendViewport(1080f, 1920f,
                new OrthographicCamera());
        stage = new Stage(viewport, new SpriteBatch());
    }

    @Override
    public void show() {
        if (showAd) {
            game.getUIInterface().showInterstitialAd();
        }

        // If the interstitial failed, showAd is cleared so render draws the stage instead of
        // waiting for an ad.
        if (game.getUIInterface().interstitialAdFailed()) {
            showAd = false;
        }

        Gdx.input.setInputProcessor(stage);

        dialog = new CookiesDialog("", assets.skin, game, this);
        // Assumes the dialog's content table already holds a cell, because get(0) throws on an
        // empty one.
        Cell dialogContentCell = dialog.getContentTable().getCells().get(0);
        dialogContentCell.prefWidth(viewport.getWorldWidth() * 0.9f);

        Label agreementLabel = new Label("By taping \"Next\", you agree to the", assets.skin);
        Label privacyPolicyLabel = new Label(" Privacy Policy ", assets.skin, "link");
        Label andLabel = new Label("and", assets.skin);
        Label termsOfUseLabel = new Label(" Terms of Use ", assets.skin, "link");

        privacyPolicyLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://app-legal.example/apps/privacy-policy");
            }
        });

        termsOfUseLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://app-legal.example/en/terms-and-conditions");
            }
        });

        // The three labels sit in one row, so both links read inline with the word between them.
        Table agreementTable = new Table();
        agreementTable.add(privacyPolicyLabel);
        agreementTable.add(andLabel);
        agreementTable.add(termsOfUseLabel);

        Label note = new Label("We also use cookies or other tracking technologies which are required to" +
                " achieve the purposes illustrated in our Privacy Policy. Unless you change settings " +
                "in our Cookies Settings, by taping \"Next\" you agree to using of cookies on your device. Want to know more? Check out our Privacy Policy.", assets.skin, "light");
        note.setFontScale(0.6f);
        note.setAlignment(Align.center);
        note.setWrap(true);

        TextButton nextButton = new TextButton("Next", assets.skin);
        nextButton.getLabel().setFontScale(1.25f);
        nextButton.padTop(25)
                .padBottom(25)
                .padLeft(150)
                .padRight(150);

        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GamePoke.getPreferences().putBoolean(Constants.PRIVACY_ACCEPTED, true);
                // Without custom settings, both cookie types are stored as enabled and the
                // interface is told of each one.
                if (!customCookiesSettings) {
                    GamePoke.getPreferences().putBoolean(Constants.ANALYTICAL_COOKIES_ENABLED, true);
                    GamePoke.getPreferences().putBoolean(Constants.MARKETING_COOKIES_ENABLED, true);

                    game.appSettingsInterface.onAnalyticalCookiesClicked(true);
                    game.appSettingsInterface.onMarketingCookiesClicked(true);
                }
                GamePoke.getPreferences().putBoolean(Constants.FIRST_APP_START, false);

                // Flushing before switching screens writes all four preference values to storage.
                GamePoke.getPreferences().flush();

                game.setScreen(new MenuScreen(game, false));
            }
        });
        Table cookiesSettingsTable = new Table();

        Label cookiesSettings = new Label("Cookies Settings", assets.skin, "link");
        cookiesSettings.setFontScale(0.65f);
        // The listener is on the table, not the label, so the whole 120-unit-high row accepts
        // taps.
        cookiesSettingsTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.show(stage);
            }
        });
        cookiesSettingsTable.add(cookiesSettings).expandY().fillY().height(120f);

        Table mainTable = new Table();
        mainTable.setFillParent(true);
        // Rows are added top to bottom but the table is anchored to the bottom edge, so the block
        // sits low on the screen.
        mainTable.bottom();

        mainTable.add(agreementLabel).center().row();
        mainTable.add(agreementTable).padTop(5).row();
        mainTable.add(note).width(viewport.getWorldWidth() * 0.9f).pad(40).row();
        mainTable.add(nextButton).padTop(10).row();
        mainTable.add(cookiesSettingsTable);

        // The background is added before the table, so it is drawn underneath it.
        stage.addActor(new Background());
        stage.addActor(mainTable);
    }

    @Override
    public void render(float delta) {
        // While an ad is requested but not yet shown, the stage neither acts nor draws, so the UI
        // stays frozen behind the ad.
        if (!game.isInterstitialAdShown() && showAd) {
            Gdx.gl.glClearColor(32f / 255f, 27f / 255f, 48f / 255f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        } else {
            Gdx.gl.glClearColor(79f / 255f, 195f / 255f, 247f / 255f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the world after each resize.
        viewport.update(width, height, true);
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
        assets.dispose();
        stage.dispose();
        // The stage does not own the batch that it was given.
        stage.getBatch().dispose();
    }

    /**
     * Draws the splash region at full world width, with its height kept to the region's aspect
     * ratio. A 540 by 960 region gives a ratio of about 1.78, so with width 1080 the height is
     * 1920.
     */
    private class Background extends Actor {

        /**
         * Field initializers run before the constructor body, so region, ratio and width are ready
         * for setBounds.
         */
        private TextureAtlas.AtlasRegion region = assets.skinAtlas.findRegion("splash");
        private float aspectRatio = (float) region.getRegionHeight() / (float) region.getRegionWidth();
        private float defaultWidth = viewport.getWorldWidth();

        private Background() {
            setBounds(0f, 0f, defaultWidth, defaultWidth * aspectRatio);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Resets the batch tint to opaque white so an earlier colour does not carry over;
            // parentAlpha is ignored.
            batch.setColor(1, 1, 1, 1f);
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
        }
    }

    public GamePoke getGame() {
        return game;
    }

    public void setCustomCookiesSettings(boolean customCookiesSettings) {
        this.customCookiesSettings = customCookiesSettings;
    }
}
