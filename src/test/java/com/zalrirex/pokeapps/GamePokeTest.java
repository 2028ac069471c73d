package com.zalrirex.pokeapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.zalrirex.pokeapps.screens.AcceptPrivacyScreen;
import com.zalrirex.pokeapps.screens.MenuScreen;
import com.zalrirex.pokeapps.screens.SplashScreen;
import com.zalrirex.pokeapps.utils.Constants;

import org.junit.Test;

public class GamePokeTest extends GameTestBase {

    @Test
    public void startShowsPrivacyOnAFirstRunAndTheMenuOnceItIsAccepted() {
        game.create();
        assertTrue(game.getScreen() instanceof SplashScreen);
        game.getScreen().render(DELTA);
        assertTrue(game.getScreen() instanceof AcceptPrivacyScreen);
        // By the time the privacy screen is up, the interstitial already counts as shown, even on
        // a first run.
        assertTrue(game.isInterstitialAdShown());

        // newGame keeps the stored preferences, and startAtMenu records the privacy acceptance, so
        // this second start skips the privacy screen.
        newGame();
        assertTrue(startAtMenu() instanceof MenuScreen);
    }

    @Test
    public void splashWaitsForThePurchaseStateAndSkipsPrivacyWithoutConsentSettings() {
        // With no consent settings there is no privacy screen, so once the wait ends the splash
        // goes straight to the menu even though PRIVACY_ACCEPTED was never stored.
        game.appSettingsInterface = null;
        // The install of a Mockito mock never calls the observer, so purchaseManagerHandled stays
        // false and the splash stays up.
        game.purchaseManager = mock(PurchaseManager.class);
        game.create();
        game.getScreen().render(DELTA);
        assertTrue(game.getScreen() instanceof SplashScreen);

        game.purchaseManagerHandled = true;
        game.getScreen().render(DELTA);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void aRestoredPurchaseIsInForceOnlyWhenVerified() {
        // The desktop store answers within installPurchaseManager, so the flags can be checked as
        // soon as it returns. At this point the UI does not verify purchases.
        store.setPaidTransaction(removeAds());
        game.installPurchaseManager();
        assertTrue(game.purchaseManagerHandled);
        assertFalse(game.removeAdsPurchased);
        assertFalse(GamePoke.getPreferences().getBoolean(Constants.REMOVE_ADS_PURCHASED));

        ui.setPurchasesVerified(true);
        // Installing again on the same game repeats the restore, this time with verification
        // passing.
        game.installPurchaseManager();
        assertTrue(game.removeAdsPurchased);
        assertTrue(GamePoke.getPreferences().getBoolean(Constants.REMOVE_ADS_PURCHASED));
        assertTrue(ui.isRemoveAdsPurchased());
    }

    @Test
    public void theSplashMovesOnWhenTheStoreFailsOrIsMissing() {
        PurchaseManager failing = mock(PurchaseManager.class);
        // The mock reports an install error as soon as install is called.
        doAnswer(call -> {
            ((PurchaseObserver) call.getArgument(0)).handleInstallError(new RuntimeException("no store"));
            return null;
        }).when(failing).install(any(), any(), anyBoolean());
        game.purchaseManager = failing;
        game.installPurchaseManager();
        assertTrue(game.purchaseManagerHandled);
        assertFalse(game.removeAdsPurchased);

        newGame();
        game.purchaseManager = null;
        game.installPurchaseManager();
        assertTrue(game.purchaseManagerHandled);
    }

    @Test
    public void anInterstitialIsNeededWhenLoadedAndNoPurchaseIsInForce() {
        // Nothing has loaded an interstitial before initAds runs.
        assertFalse(game.needToShowInterstitial());
        ui.initAds();
        assertTrue(game.needToShowInterstitial());
        game.removeAdsPurchased = true;
        assertFalse(game.needToShowInterstitial());
    }
}
