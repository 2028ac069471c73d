/*
 * Dialog with two linked toggles, analytical and marketing cookies, each shown as a label plus
 * checkbox in a clickable row and seeded from saved preferences. A tap on a row flips its box,
 * writes the preference and reports the choice to the app settings interface. The two rows click
 * each other programmatically so marketing cannot stay on without analytics. Preference writes are
 * flushed only when Save is pressed, which also flags custom settings on the privacy screen if one
 * was given, then hides the dialog.
 */
package com.zalrirex.pokeapps.actors.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.screens.AcceptPrivacyScreen;
import com.zalrirex.pokeapps.utils.Constants;

//Class to show cookies settings dialog in any screen
public class CookiesDialog extends Dialog {
    private final Skin skin;
    private final GamePoke game;
    /**
     * Null when the three-argument constructor is used, which Save checks for.
     */
    private AcceptPrivacyScreen screen;

    public CookiesDialog(String title, Skin skin, GamePoke game, AcceptPrivacyScreen screen) {
        super(title, skin, "cookies");
        this.skin = skin;
        this.game = game;
        this.screen = screen;

        createContent();
    }

    public CookiesDialog(String title, Skin skin, GamePoke game) {
        super(title, skin, "cookies");
        this.skin = skin;
        this.game = game;

        createContent();
    }

    private void createContent() {
        Label titleLabel = new Label("Cookies Settings", skin);
        titleLabel.setColor(Color.valueOf("#39c5f3"));
        titleLabel.setFontScale(1.2f);

        Table tableAnalytics = new Table();
        Label analyticsLabel = new Label("Analytical cookies", skin);
        analyticsLabel.setColor(Color.valueOf("#393939"));
        analyticsLabel.setFontScale(0.95f);
        tableAnalytics.add(analyticsLabel).expandX().fillX().left();
        CheckBox analyticsCheckbox = new CheckBox("", skin);
        analyticsCheckbox.getImage().setScaling(Scaling.fill);
        analyticsCheckbox.getImageCell().size(65);
        // Without its own click listener a box does not toggle itself; a tap on it is left to its row.
        analyticsCheckbox.removeListener(analyticsCheckbox.getClickListener());
        // getBoolean without a default yields false for a missing key, so a fresh install starts
        // with both boxes clear.
        analyticsCheckbox.setChecked(GamePoke.getPreferences().getBoolean(Constants.ANALYTICAL_COOKIES_ENABLED));
        tableAnalytics.add(analyticsCheckbox);

        CheckBox marketingCheckbox = new CheckBox("", skin);
        marketingCheckbox.getImage().setScaling(Scaling.fill);
        marketingCheckbox.getImageCell().size(65);
        marketingCheckbox.removeListener(marketingCheckbox.getClickListener());
        marketingCheckbox.setChecked(GamePoke.getPreferences().getBoolean(Constants.MARKETING_COOKIES_ENABLED));
        // Created before the analytics listener because that listener refers to it; its label and
        // box are added further down.
        Table tableMarketing = new Table();
        tableAnalytics.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turning analytics off while marketing is on clicks the marketing row, whose
                // listener flips marketing off and reports it. The marketing preference is then
                // forced to false in either case.
                analyticsCheckbox.setChecked(!analyticsCheckbox.isChecked());
                GamePoke.getPreferences().putBoolean(Constants.ANALYTICAL_COOKIES_ENABLED, analyticsCheckbox.isChecked());
                if(!analyticsCheckbox.isChecked()) {
                    if (marketingCheckbox.isChecked())
                        GamePoke.performClick(tableMarketing);

                    GamePoke.getPreferences().putBoolean(Constants.MARKETING_COOKIES_ENABLED, false);
                }
                // Runs after any cascaded marketing change, so the interface hears marketing off
                // before analytics off.
                game.appSettingsInterface.onAnalyticalCookiesClicked(analyticsCheckbox.isChecked());
            }
        });

        Label marketingLabel = new Label("Marketing cookies", skin);
        marketingLabel.setFontScale(0.95f);
        marketingLabel.setColor(Color.valueOf("#393939"));
        tableMarketing.add(marketingLabel).expandX().fillX().left();

        tableMarketing.add(marketingCheckbox);
        tableMarketing.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                marketingCheckbox.setChecked(!marketingCheckbox.isChecked());
                GamePoke.getPreferences().putBoolean(Constants.MARKETING_COOKIES_ENABLED, marketingCheckbox.isChecked());
                if(marketingCheckbox.isChecked()) {
                    // Turning marketing on forces analytics on in preferences and reports both. If
                    // the analytics box is still clear, clicking its row flips it on, and that
                    // listener writes true and reports analytics on a second time.
                    GamePoke.getPreferences().putBoolean(Constants.ANALYTICAL_COOKIES_ENABLED, true);
                    game.appSettingsInterface.onAnalyticalCookiesClicked(true);
                    game.appSettingsInterface.onMarketingCookiesClicked(true);
                    if(!analyticsCheckbox.isChecked())
                        GamePoke.performClick(tableAnalytics);
                }
                else {
                    game.appSettingsInterface.onMarketingCookiesClicked(false);
                }
            }
        });

        //Buttons for the popup
        TextButton saveButton = new TextButton("Save", skin);
        saveButton.getLabel().setFontScale(1.1f);
        saveButton.padTop(25);
        saveButton.padBottom(25);
        saveButton.padLeft(50);
        saveButton.padRight(50);
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only set when the dialog was opened with the privacy screen constructor.
                if(screen != null) {
                    screen.setCustomCookiesSettings(true);
                }
                // The putBoolean calls in the row listeners reach storage only through this flush.
                GamePoke.getPreferences().flush();
                hide();
            }
        });

        Table table = new Table();
        table.pad(50);
        table.add(titleLabel).expandX().fillX().left().row();
        table.add(tableAnalytics).expandX().fillX().padTop(75).row();
        table.add(tableMarketing).expandX().fillX().padTop(50).row();
        table.add(saveButton).right().padTop(75);

        // Add the content table to the dialog
        getContentTable().add(table);
    }
}
