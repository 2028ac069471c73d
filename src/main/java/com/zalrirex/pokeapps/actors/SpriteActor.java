/*
 * Scene2D actor that paints one sprite stretched to its own bounds, tinted by the actor's colour.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

//Actor that draws a sprite within its bounds
public class SpriteActor extends Actor {
    private final Sprite sprite;

    public SpriteActor(Sprite sprite, float x, float y, float width, float height) {
        this.sprite = sprite;

        setBounds(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color c = getColor();
        // Multiplying alpha by parentAlpha lets fades on a parent group reach the sprite, e.g.
        // actor alpha 0.5 inside a group at 0.5 draws at 0.25.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        batch.draw(sprite, getX(), getY(), getWidth(), getHeight());
    }
}
