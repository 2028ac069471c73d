/*
 * Holds the state that decides whether ads run: whether the purchase state is known yet, whether
 * the remove-ads purchase is in force, and whether an interstitial has been shown. create starts
 * the ads and hands control to the splash screen. installPurchaseManager connects to the store,
 * restores earlier purchases and sets purchaseManagerHandled when that ends, whether by success or
 * by error. A verified remove-ads transaction is written to the preferences, passed on to the UI
 * interface, and takes the button out of any open settings dialog.
 */
package com.zalrirex.pokeapps;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.zalrirex.pokeapps.actors.dialogs.SettingsDialog;
import com.zalrirex.pokeapps.interfaces.AppSettingsInterface;
import com.zalrirex.pokeapps.interfaces.UIInterface;
import com.zalrirex.pokeapps.screens.SplashScreen;
import com.zalrirex.pokeapps.utils.Constants;

/**
 * The game. The platform's start hands in its UIInterface and sets appSettingsInterface (null
 * where the platform has no consent settings) and purchaseManager before create runs.
 */
public class GamePoke extends Game {
    /**
     * Serves both as the identifier of the store offer and as the identifier a transaction must
     * carry before it counts.
     */
    private static final String REMOVE_ADS = "remove_ads";

    public AppSettingsInterface appSettingsInterface;
    public PurchaseManager purchaseManager;
    /**
     * Stays false while install or restore is pending; GamePokeTest shows the splash screen
     * waiting until it turns true.
     */
    public boolean purchaseManagerHandled = false;
    public boolean removeAdsPurchased = false;

    private final UIInterface uiInterface;
    private boolean interstitialAdShown = false;
    /**
     * Set while a settings dialog is open and null once it closes (PrivacyAndSettingsTest checks
     * this), so handlePurchase only removes a button that is on screen.
     */
    private SettingsDialog settingsDialog;

    public GamePoke(UIInterface uiInterface) {
        this.uiInterface = uiInterface;
    }

    @Override
    public void create() {
        // Loads the first interstitial, which the splash screen waits for.
        uiInterface.initAds();
        setScreen(new SplashScreen(this));
    }

    public static Preferences getPreferences() {
        return Gdx.app.getPreferences("GamePoke");
    }

    /**
     * Taps the actor in its centre: a touch down and a touch up, so its ClickListener runs
     * clicked().
     */
    public static void performClick(Actor actor) {
        // A ClickListener checks on touch up that the point still lies over the actor, and the
        // centre in stage coordinates always does, so clicked() runs.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            // A new event for each type keeps handled or stopped flags set during the touch down
            // from reaching the touch up.
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            actor.fire(event);
        }
    }

    /**
     * Installs the store with the remove-ads offer and restores earlier purchases.
     * purchaseManagerHandled turns true once the purchase state is known, or cannot be.
     */
    public void installPurchaseManager() {
        // Without a store there is nothing to wait for, so the purchase state counts as settled at
        // once.
        if (purchaseManager == null) {
            purchaseManagerHandled = true;
            return;
        }
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        // An entitlement is bought once and kept, which is what lets purchaseRestore bring it back
        // on a later start.
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(REMOVE_ADS));
        purchaseManager.install(new PurchaseObserver() {
            @Override
            public void handleInstall() {
                // Restore starts only after a successful install; its handleRestore or
                // handleRestoreError then ends the wait.
                purchaseManager.purchaseRestore();
            }

            @Override
            public void handleInstallError(Throwable e) {
                purchaseManagerHandled = true;
            }

            @Override
            public void handleRestore(Transaction[] transactions) {
                // An empty array ends the wait and leaves removeAdsPurchased unchanged.
                for (Transaction transaction : transactions) {
                    handlePurchase(transaction);
                }
                purchaseManagerHandled = true;
            }

            @Override
            public void handleRestoreError(Throwable e) {
                purchaseManagerHandled = true;
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                // Both checks must pass. A paid transaction whose data the UI interface does not
                // verify leaves ads in force, as the tests assert.
                if (REMOVE_ADS.equals(transaction.getIdentifier())
                        && uiInterface.verifyPurchase(transaction.getTransactionData(), transaction.getTransactionDataSignature())) {
                    removeAdsPurchased = true;
                    // The put and the flush reach the same values through two getPreferences calls
                    // because libGDX backends keep one Preferences object per name.
                    getPreferences().putBoolean(Constants.REMOVE_ADS_PURCHASED, true);
                    getPreferences().flush();
                    uiInterface.removeAdsPurchased(true);
                    if (settingsDialog != null) {
                        settingsDialog.removeRemoveAdsButton();
                    }
                }
            }

            // Purchase errors and cancellations leave every flag as it was, since
            // purchaseManagerHandled only tracks install and restore.
            @Override
            public void handlePurchaseError(Throwable e) {
            }

            @Override
            public void handlePurchaseCanceled() {
            }
        }, config, true);
    }

    /**
     * True when no ads purchase is in force and an interstitial is ready to show.
     */
    public boolean needToShowInterstitial() {
        return !removeAdsPurchased && uiInterface.interstitialAdLoaded();
    }

    public UIInterface getUIInterface() {
        return uiInterface;
    }

    public boolean isInterstitialAdShown() {
        return interstitialAdShown;
    }

    public void setInterstitialAdShown(boolean interstitialAdShown) {
        this.interstitialAdShown = interstitialAdShown;
    }

    public void setSettingsDialog(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }
}
