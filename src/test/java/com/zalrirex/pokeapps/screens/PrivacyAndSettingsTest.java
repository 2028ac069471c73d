package com.zalrirex.pokeapps.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.GameTestBase;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.dialogs.CookiesDialog;
import com.zalrirex.pokeapps.actors.dialogs.SettingsDialog;
import com.zalrirex.pokeapps.utils.Constants;

import org.junit.Test;

public class PrivacyAndSettingsTest extends GameTestBase {

    /**
     * The first render lets the splash hand over to the privacy screen, and the second renders the
     * privacy screen itself.
     */
    private AcceptPrivacyScreen startAtPrivacy() {
        game.create();
        game.getScreen().render(DELTA);
        AcceptPrivacyScreen screen = (AcceptPrivacyScreen) game.getScreen();
        screen.render(DELTA);
        return screen;
    }

    private static void click(Stage stage, String text) {
        // Labels match on their trimmed text and buttons on their exact text; the first match in a
        // depth-first walk of the stage wins.
        Actor actor = find(stage.getRoot(), Actor.class, a ->
                a instanceof Label && ((Label) a).getText().toString().trim().equals(text)
                        || a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)
                        || a instanceof ImageTextButton && ((ImageTextButton) a).getText().toString().equals(text));
        assertNotNull(text, actor);
        // The privacy screen listens for "Cookies Settings" on the table around the label.
        GamePoke.performClick(actor instanceof Label && text.equals("Cookies Settings") ? actor.getParent() : actor);
    }

    private static CheckBox[] boxes(CookiesDialog dialog) {
        // The first box in the walk is taken as analytics and the next different one as marketing,
        // so the dialog's layout order decides which is which.
        CheckBox analytics = find(dialog, CheckBox.class, box -> true);
        CheckBox marketing = find(dialog, CheckBox.class, box -> box != analytics);
        return new CheckBox[]{analytics, marketing};
    }

    private static void settle(Stage stage) {
        // Sixty acts of DELTA play out one second of actions.
        for (int i = 0; i < 60; i++) stage.act(DELTA);
    }

    @Test
    public void privacyLinksOpenAndNextAcceptsEverythingThenTheMenuComesStraightAway() {
        AcceptPrivacyScreen screen = startAtPrivacy();
        Stage stage = stage(screen);
        screen.resize(540, 1200);
        // A window 1200 pixels high gives a world 2400 high, twice the window's height.
        assertEquals(2400, stage.getViewport().getWorldHeight(), 1);
        click(stage, "Privacy Policy");
        verify(net).openURI("https://app-legal.example/apps/privacy-policy");
        click(stage, "Terms of Use");
        verify(net).openURI("https://app-legal.example/en/terms-and-conditions");

        // Next, without the settings having been opened, accepts both kinds of cookies, stores the
        // acceptance and reports both choices to the consent settings.
        click(stage, "Next");
        Preferences preferences = GamePoke.getPreferences();
        assertTrue(preferences.getBoolean(Constants.PRIVACY_ACCEPTED));
        assertFalse(preferences.getBoolean(Constants.FIRST_APP_START, true));
        assertTrue(preferences.getBoolean(Constants.ANALYTICAL_COOKIES_ENABLED));
        assertTrue(preferences.getBoolean(Constants.MARKETING_COOKIES_ENABLED));
        verify(appSettings).onAnalyticalCookiesClicked(true);
        verify(appSettings).onMarketingCookiesClicked(true);
        assertTrue(game.getScreen() instanceof MenuScreen);

        // A later start with the same preferences skips the privacy screen.
        newGame();
        game.create();
        game.getScreen().render(DELTA);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void savedCookieChoicesFollowTheirRulesAndOutlastNext() {
        AcceptPrivacyScreen screen = startAtPrivacy();
        Stage stage = stage(screen);
        click(stage, "Cookies Settings");
        CookiesDialog dialog = find(stage.getRoot(), CookiesDialog.class, d -> true);
        assertNotNull(dialog);
        CheckBox[] boxes = boxes(dialog);
        // Analytics starts unchecked when no choice has been saved.
        assertFalse(boxes[0].isChecked());

        // marketing on turns analytics on; a tap on the box itself toggles it once
        GamePoke.performClick(boxes[1]);
        assertTrue(boxes[0].isChecked() && boxes[1].isChecked());
        verify(appSettings, atLeastOnce()).onAnalyticalCookiesClicked(true);
        verify(appSettings).onMarketingCookiesClicked(true);

        // analytics off turns marketing off
        GamePoke.performClick(boxes[0]);
        assertFalse(boxes[0].isChecked() || boxes[1].isChecked());
        verify(appSettings).onAnalyticalCookiesClicked(false);
        verify(appSettings).onMarketingCookiesClicked(false);

        // a tap on the analytics row, beside its box
        GamePoke.performClick(boxes[0].getParent());
        click(stage, "Save");
        settle(stage);
        assertNull(dialog.getStage());
        // Forgets the calls made while choosing, so the check below sees only what Next does.
        clearInvocations(appSettings);
        click(stage, "Next");
        // Next keeps the saved choices, unlike the first test, where nothing was saved and it
        // accepted everything.
        verify(appSettings, never()).onMarketingCookiesClicked(true);
        Preferences preferences = GamePoke.getPreferences();
        assertTrue(preferences.getBoolean(Constants.ANALYTICAL_COOKIES_ENABLED));
        assertFalse(preferences.getBoolean(Constants.MARKETING_COOKIES_ENABLED));

        newGame();
        // A new dialog for a new game reads its boxes from the stored preferences.
        CookiesDialog reopened = new CookiesDialog("", dialog.getSkin(), game);
        assertTrue(boxes(reopened)[0].isChecked());
        assertFalse(boxes(reopened)[1].isChecked());
    }

    @Test
    public void theMenuShowsTheHighscoreOpensSettingsAndPlays() {
        GamePoke.getPreferences().putInteger("highscore", 42);
        MenuScreen menu = startAtMenu();
        Stage stage = stage(menu);
        assertTrue(find(stage.getRoot(), TextActor.class, t -> "42".equals(t.getText())) != null);

        // The settings opener is taken to be the first Image in the walk that has a listener.
        Actor settings = find(stage.getRoot(), Actor.class, a -> a instanceof com.zalrirex.pokeapps.actors.Image && a.getListeners().size > 0);
        GamePoke.performClick(settings);
        assertNotNull(find(stage.getRoot(), SettingsDialog.class, d -> true));

        GamePoke.performClick(find(stage.getRoot(), Button.class, b -> b.getType() == Button.ButtonType.PLAY));
        assertTrue(game.getScreen() instanceof GameScreen);
    }

    @Test
    public void withAnInterstitialTheMenuDrawsOnlyOnceItHasBeenShown() {
        startAtMenu();
        // Built with true, this menu waits for the interstitial: render clears with one colour
        // until setScreen marks the interstitial shown, and with another after that.
        MenuScreen menu = new MenuScreen(game, true);
        clearInvocations(Gdx.gl);
        menu.render(DELTA);
        verify(Gdx.gl).glClearColor(0.1254902F, 0.105882354F, 0.1882353F, 1.0F);
        game.setScreen(menu);
        assertTrue(game.isInterstitialAdShown());
        menu.render(DELTA);
        verify(Gdx.gl).glClearColor(0.30980393F, 0.7647059F, 0.96862745F, 1.0F);
    }

    @Test
    public void settingsOpenTheirTargetsAndClose() {
        Stage stage = stage(startAtMenu());
        SettingsDialog dialog = field(game.getScreen(), "settingsDialog");
        dialog.show(stage);
        click(stage, "Privacy policy");
        verify(net).openURI("https://vendor.example/apps/privacy-policy");
        click(stage, "Terms & conditions");
        verify(net).openURI("https://vendor.example/en/terms-and-conditions");
        click(stage, "Support");
        verify(net).openURI("mailto:support@vendor.example");
        click(stage, "Cookies settings");
        assertNotNull(find(stage.getRoot(), CookiesDialog.class, d -> true));

        // The first ImageButton in the dialog closes it; once the hide finishes, the dialog is off
        // the stage and the game no longer holds it.
        GamePoke.performClick(find(dialog, ImageButton.class, b -> true));
        settle(stage);
        assertNull(dialog.getStage());
        assertNull(field(game, "settingsDialog"));
    }

    @Test
    public void removeAdsNeedsAPaidAndVerifiedPurchase() {
        Stage stage = stage(startAtMenu());
        SettingsDialog dialog = field(game.getScreen(), "settingsDialog");
        dialog.show(stage);

        // the store stand-in answers unpaid
        click(stage, "Remove ads");
        assertFalse(game.removeAdsPurchased);
        // paid, but not verified
        store.setPaidTransaction(removeAds());
        click(stage, "Remove ads");
        assertFalse(game.removeAdsPurchased);
        // The button stays because nothing counted as bought.
        assertNotNull(find(dialog, ImageTextButton.class, b -> b.getText().toString().equals("Remove ads")));

        ui.setPurchasesVerified(true);
        // With verification passing, the purchase counts: it is saved, reported to the UI, and its
        // button is removed from the open dialog.
        click(stage, "Remove ads");
        assertTrue(game.removeAdsPurchased);
        assertTrue(GamePoke.getPreferences().getBoolean(Constants.REMOVE_ADS_PURCHASED));
        assertTrue(ui.isRemoveAdsPurchased());
        assertNull(find(dialog, ImageTextButton.class, b -> b.getText().toString().equals("Remove ads")));

        // A dialog built after the purchase leaves the remove-ads button out from the start.
        SettingsDialog rebuilt = new SettingsDialog("", dialog.getSkin(), game, stage, 1080);
        assertNull(find(rebuilt, ImageTextButton.class, b -> b.getText().toString().equals("Remove ads")));
    }
}
