/*
 * Draws a texture at fixed bounds, tinted by the actor's color, with alpha multiplied by the
 * parent alpha so fades on the actor or its group show.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
    private final Texture texture;

    public Image(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        setBounds(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = getColor();
        // The tint stays on the batch afterwards, so later draws keep it unless they set their
        // own.
        batch.setColor(color.r, color.g, color.b, parentAlpha * color.a);
        batch.draw(texture, getX(), getY(), this.getWidth(), this.getHeight());
    }
}
