/*
 * A Scene2D button actor whose texture and touch behavior are both chosen by ButtonType. PLAY
 * opens a new game screen and hides the banner ad. SHARE sends a message carrying the saved high
 * score. CONTINUE resumes the game either directly or after a rewarded ad, and GIVE_UP returns to
 * the menu. CONTINUE and GIVE_UP use the screen field, which only setScreen sets, so setScreen
 * must be called before those buttons are touched. The listener uses the constructor's game
 * argument, not the field that setGame sets.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.screens.GameScreen;

public class Button extends Actor {
    /**
     * Set once the rewarded ad's result has been handled, so the polling task acts only once and
     * then cancels itself.
     */
    private boolean rewardedVideoPlayed = false;
    private ButtonType type;
    private Texture texture;
    private GameScreen screen;
    private GamePoke game;
    private Preferences preferences;

    public Button(final ButtonType type, final GamePoke game, float x, float y, float width, float height) {
        this.type = type;
        this.preferences = GamePoke.getPreferences();

        switch (type) {
            case PLAY:
                texture = new Texture(Gdx.files.internal("actors/buttons/play.png"));
                break;
            case SHARE:
                texture = new Texture(Gdx.files.internal("actors/buttons/share.png"));
                break;
            case CONTINUE:
                texture = new Texture(Gdx.files.internal("actors/buttons/continue.png"));
                break;
            case GIVE_UP:
                texture = new Texture(Gdx.files.internal("actors/buttons/give_up.png"));
                break;
        }

        setBounds(x, y, width, height);

        this.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                switch (type) {
                    case PLAY:
                        game.setScreen(new GameScreen(game));
                        game.getUIInterface().hideBannerAd();
                        break;
                    case SHARE:
                        String shareLink = "\nhttps://play.google.com/store/apps/details?id=com.zalrirex.pokeapps";
                        // Preferences.getInteger returns 0 when no highscore has been saved yet,
                        // so the message then shows a score of 0.
                        String message = "Look! I have earned score " + preferences.getInteger("highscore") + " at Klark!\nTry to beat me!" + shareLink;
                        game.getUIInterface().shareData(message);
                        break;
                    case CONTINUE:
                        // If the player bought ad removal, the game resumes at once and no ad is
                        // needed.
                        if (game.removeAdsPurchased) {
                            screen.setTransparentButtonClicked(true);
                            screen.continueGame();
                            break;
                        }

                        // On iOS the game also resumes without an ad.
                        if(Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                            screen.setTransparentButtonClicked(true);
                            screen.continueGame();
                        } else {
                            // The ad is shown only when one is loaded and the overlay is being
                            // drawn; otherwise the touch does nothing.
                            if (game.getUIInterface().isRewardedAdLoaded() && screen.isDrawTransparent()) {
                                screen.getTransparentStage().dispose();
                                screen.setTransparentButtonClicked(true);
                                game.getUIInterface().showRewardedAd();

                                // poll until the rewarded ad is either watched or closed
                                Timer.schedule(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        // The task runs at once and then every 0.001 s. If the ad
                                        // was watched to the end, the game resumes; if it was
                                        // closed early, the player goes to the menu. Whichever
                                        // result is seen first wins, because the flag then blocks
                                        // the other.
                                        if (!rewardedVideoPlayed) {
                                            if (game.getUIInterface().isRewardedAdWatched()) {
                                                screen.continueGame();
                                                rewardedVideoPlayed = true;
                                            } else if (game.getUIInterface().isRewardedAdClosed()) {
                                                screen.goToMenu(false);
                                                rewardedVideoPlayed = true;
                                            }
                                        }
                                        // Polling ends once the ad's result is handled.
                                        if (rewardedVideoPlayed) cancel();
                                    }
                                }, 0, 0.001f);
                            }
                        }
                        break;
                    case GIVE_UP:
                        // Giving up acts only while the overlay is drawn, so touches at any other
                        // time are ignored.
                        if (screen.isDrawTransparent()) {
                            screen.setTransparentButtonClicked(true);
                            screen.goToMenu(true);
                        }
                        break;
                }
                // Passing the touch on keeps ClickListener's pressed state up to date, and its
                // return value decides whether the touch is handled.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Removal disposes the texture, which belongs to this button alone.
     */
    @Override
    public boolean remove() {
        texture.dispose();
        return super.remove();
    }

    public ButtonType getType() {
        return this.type;
    }

    public void setGame(GamePoke game) {
        this.game = game;
    }

    public void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    public enum ButtonType {
        PLAY, SHARE, CONTINUE, GIVE_UP;

        /**
         * Maps a lowercase label to its type. Unknown text falls back to PLAY, and a null text
         * throws, because a switch on a null String throws NullPointerException.
         */
        public static ButtonType getType(String text) {
            switch(text) {
                case "play":
                    return PLAY;
                case "give_up":
                    return GIVE_UP;
                case "share":
                    return SHARE;
                case "continue":
                    return CONTINUE;
            }

            return PLAY;
        }
    }
}
