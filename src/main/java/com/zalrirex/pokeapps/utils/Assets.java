/*
 * Loads the UI skin's texture atlas through an AssetManager, then builds a Skin from its JSON over
 * that atlas; dispose releases the skin before the manager that owns the atlas.
 */
package com.zalrirex.pokeapps.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

public class Assets implements Disposable {

    private final AssetManager manager = new AssetManager();
    public TextureAtlas skinAtlas;
    public Skin skin;

    public Assets() {
        manager.load("skins/skin.atlas", TextureAtlas.class);
        // finishLoading blocks until the queued atlas is ready, so the get on the next line can
        // return it.
        manager.finishLoading();
        skinAtlas = manager.get("skins/skin.atlas");

        skin = new Skin(Gdx.files.internal("skins/skin.json"), skinAtlas);
    }

    @Override
    public void dispose() {
        // The skin also releases the fonts that it loaded from its JSON.
        skin.dispose();
        manager.dispose();
    }

}
