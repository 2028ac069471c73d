/*
 * Draws one texture stretched over fixed bounds, and takes itself out of the stage once it falls
 * far enough below the player circle. Removing it frees the texture and lowers the game screen's
 * actor count by one.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.utils.Constants;

public class Background extends GameActor {
    private Texture texture;

    public Background(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        setBounds(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (getCamera() != null)
            batch.setProjectionMatrix(getCamera().combined);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // This actor's y is in pixels and the circle's y is in meters, so y is divided by
        // PIXEL_PER_METER before the two are compared. A gap of more than 150 meters below the
        // circle triggers removal.
        if (getPlayerCircle() != null && getY() / Constants.PIXEL_PER_METER - getPlayerCircle().getY() < -150)
            this.remove();
    }

    @Override
    public boolean remove() {
        texture.dispose();
        if (getGameScreen() != null)
            getGameScreen().setActorCount(getGameScreen().getActorCount() - 1);

        return super.remove();
    }
}
