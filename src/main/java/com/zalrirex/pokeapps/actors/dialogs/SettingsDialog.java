/*
 * Settings dialog offering a cookies button, two web-page buttons and a support email button, plus
 * a purchase button unless ad removal is already recorded as bought. It builds one CookiesDialog
 * up front and shows it on the given stage when asked. The dialog registers itself with the game
 * on construction and clears that registration in hide. removeRemoveAdsButton lets the holder take
 * the purchase button away.
 */
package com.zalrirex.pokeapps.actors.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.utils.Constants;

public class SettingsDialog extends Dialog {
    private final Skin skin;
    private final GamePoke game;
    private final Stage stage;
    /**
     * Built once per SettingsDialog, so its checkboxes are read from preferences at that moment
     * and keep their state across shows.
     */
    private Dialog cookiesDialog;
    private ImageTextButton btnRemoveAds;

    public SettingsDialog(String title, Skin skin, GamePoke game, Stage stage, float width) {
        super(title, skin);
        this.skin = skin;
        this.game = game;
        this.stage = stage;

        cookiesDialog = new CookiesDialog("", skin, game);

        // Cell 0 is the table that CookiesDialog adds to its content table. Its preferred width
        // becomes 90% of the given width, e.g. 1080 gives 972.
        cookiesDialog.getContentTable().getCells().get(0).prefWidth(width * 0.9f);

        createContent();

        // Called after createContent, so the game receives a fully built dialog.
        game.setSettingsDialog(this);
    }

    private void createContent() {
        Label titleLabel = new Label("SETTINGS", skin);
        titleLabel.setFontScale(1.f);

        ImageButton closeButton = new ImageButton(skin);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        ImageTextButton cookies = new ImageTextButton("Cookies settings", skin);
        cookies.getImageCell().size(65).pad(35);
        cookies.getLabelCell().padRight(40);
        cookies.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cookiesDialog.show(stage);
            }
        });

        ImageTextButton privacyPolicy = new ImageTextButton("Privacy policy", skin, "privacy");
        privacyPolicy.getImageCell().size(65).pad(35);
        privacyPolicy.getLabelCell().padRight(40);
        privacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the page through the platform's URI handler.
                Gdx.net.openURI("https://vendor.example/apps/privacy-policy");
            }
        });

        ImageTextButton termsConds = new ImageTextButton("Terms & conditions", skin, "terms");
        termsConds.getImageCell().size(65).pad(35);
        termsConds.getLabelCell().padRight(40);
        termsConds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://vendor.example/en/terms-and-conditions");
            }
        });

        ImageTextButton support = new ImageTextButton("Support", skin, "support");
        support.getImageCell().size(65).pad(35);
        support.getLabelCell().padRight(40);
        support.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A mailto URI hands off to the device's mail app.
                Gdx.net.openURI("mailto:support@vendor.example");
            }
        });

        Table table = new Table();
        table.add(closeButton).size(70).padBottom(75).padRight(20).top().right().row();
        table.add(cookies).pad(20).expandX().fillX().row();
        table.add(privacyPolicy).pad(20).expandX().fillX().row();
        table.add(termsConds).pad(20).expandX().fillX().row();
        table.add(support).pad(20).expandX().fillX().row();

        // Explicit false default: the button appears until the purchase flag is saved, and the
        // check runs only when the dialog is built.
        if(!GamePoke.getPreferences().getBoolean(Constants.REMOVE_ADS_PURCHASED, false)) {
            btnRemoveAds = new ImageTextButton("Remove ads", skin, "ads");
            btnRemoveAds.getImageCell().size(70).pad(30);
            btnRemoveAds.getLabelCell().padRight(40);
            btnRemoveAds.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only starts the purchase of product id remove_ads; this listener neither
                    // updates preferences nor removes the button.
                    game.purchaseManager.purchase("remove_ads");
                }
            });
            table.add(btnRemoveAds).pad(20).expandX().fillX().row();
        }

        getContentTable().add(table);
    }

    public void removeRemoveAdsButton() {
        // btnRemoveAds is null when the purchase was already recorded at build time, so the call
        // does nothing then.
        if(btnRemoveAds != null)
            btnRemoveAds.remove();
    }

    @Override
    public void hide() {
        super.hide();
        // Undoes the registration made in the constructor.
        game.setSettingsDialog(null);
    }
}
