/*
 * A white obstacle that creates its own body in the constructor, so callers need not call
 * initBody. Its addAction hook adds no actions, so it never moves by actions.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;

public class PhysicsObstacle extends WhiteObstacle {

    public PhysicsObstacle(Texture texture, World world, ObstacleForm form, float x, float y, float width, float height, float rotation) {
        super(texture, world, form, x, y, width, height, rotation);
        initBody();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    protected void addAction() {

    }
}
